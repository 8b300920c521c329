package unnamed;

/** Places the children left to right in rows within the panel's width. */
public final class FlowLayout extends LayoutManager {

	private int hgap, vgap;

	public FlowLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/**
	 * Constraints are ignored, since every child is placed by order alone.
	 */
	public final void add(Item item, Object constraints) {
	}

	public final void layout(Panel panel) {
		int x = 0, y = 0, rowHeight = 0;
		// Reset on each layout, because it is counted again below.
		panel.columns = 0;

		for (int i = 0; i < panel.children.size(); i++) {
			Item item = (Item) panel.children.elementAt(i);
			// Each child is shrunk or grown to its minimum size before it is placed.
			item.resize(item.getMinSize()[0], item.getMinSize()[1]);

			// start a new row when this item does not fit
			if (x > 0 && x + item.width > panel.width) {
				x = 0;
				y += rowHeight + vgap;
				rowHeight = 0;
			}
			// Only first-row items are counted, so columns is how many items fit in that row.
			if (y == 0)
				panel.columns++;

			item.setPosition(x, y);
			item.doLayout();
			x += item.width + hgap;
			rowHeight = Math.max(rowHeight, item.height);
		}
	}

	// one row of all the children
	public final int[] preferredSize(Panel panel) {
		int[] size = new int[2];
		for (int i = 0; i < panel.children.size(); i++) {
			int[] s = ((Item) panel.children.elementAt(i)).getMinSize();
			// Gaps go only between items: widths 10 and 20 with hgap 4 give 34.
			size[0] += (i > 0 ? hgap : 0) + s[0];
			size[1] = Math.max(size[1], s[1]);
		}
		return size;
	}
}
