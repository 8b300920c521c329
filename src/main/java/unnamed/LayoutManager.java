package unnamed;

/** Places the children of a Panel. */
public abstract class LayoutManager {

	/**
	 * Panel.add calls this before the item's parent is set and before it joins the children.
	 */
	public abstract void add(Item item, Object constraints);

	public abstract void layout(Panel panel);

	/**
	 * Returns {width, height}.
	 */
	public abstract int[] preferredSize(Panel panel);
}
