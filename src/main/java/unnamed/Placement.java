package unnamed;

/**
 * One side of a target item plus an offset. Sides: 0 left, 1 horizontal centre, 2 right, 3 top,
 * 4 vertical centre, 5 bottom.
 */
public final class Placement {

	private int offset;
	private int side;
	private Item target;

	public Placement(int offset, int side, Item target) {
		this.offset = offset;
		this.side = side;
		this.target = target;
	}

	// the side in the coordinates of the panel being laid out
	public final int resolve(Panel panel) {
		int left = 0, top = 0;
		// The panel's own sides are measured from its origin, so left and top stay 0.
		if (target != panel) {
			// Screen positions are subtracted, so the target must be linked to the screen through
			// its parents. Target at 30 and panel at 10 give left 20.
			int[] targetPosition = target.getPosition();
			int[] panelPosition = panel.getPosition();
			left = targetPosition[0] - panelPosition[0];
			top = targetPosition[1] - panelPosition[1];
		}

		switch (side) {
			case 0: return left + offset;
			case 1: return left + target.width / 2 + offset;
			case 2: return left + target.width + offset;
			case 3: return top + offset;
			case 4: return top + target.height / 2 + offset;
			// Any side other than 0 to 4 counts as the bottom.
			default: return top + target.height + offset;
		}
	}
}
