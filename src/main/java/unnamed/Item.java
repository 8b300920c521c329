package unnamed;

import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Base of every widget. x and y are relative to the parent panel; getPosition gives the position
 * on screen.
 */
public abstract class Item {

	public int x, y;
	public int width, height;
	public boolean visible = true;
	public boolean selectable;

	// The panel holding this item, set by Panel.add.
	public Panel parent;

	/**
	 * Drawn in the parent's coordinates: Panel.paint translates to the panel's origin first.
	 */
	public abstract void paint(MithrilCanvas app);

	public void doLayout() {
	}

	public int[] getSize() {
		int[] size = new int[2];
		size[0] = width;
		size[1] = height;
		return size;
	}

	/**
	 * Defaults to the current size; FlowLayout resizes children to this value.
	 */
	public int[] getMinSize() {
		return getSize();
	}

	public int[] getContentSize() {
		return getSize();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Goes through the overridable setSize(int, int).
	 */
	public final void setSize(int[] size) {
		setSize(size[0], size[1]);
	}

	/**
	 * Called by FlowLayout.layout; subclasses may override it to react to the new size.
	 */
	public void resize(int width, int height) {
		setSize(width, height);
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setPosition(int[] position) {
		setPosition(position[0], position[1]);
	}

	public final void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	// position on screen: the offsets of the parent chain added
	public final int[] getPosition() {
		// A new array is built at the root and filled on the way back, so callers may change the
		// result. With no parent, x and y are already screen coordinates.
		int[] position = (parent == null) ? new int[2] : parent.getPosition();
		position[0] += x;
		position[1] += y;
		return position;
	}

	// clips the graphics to this item
	protected final void prepare(MithrilCanvas app) {
		// clipRect only narrows the current clip, so the item never draws outside its parent.
		app.graphics.clipRect(x, y, width, height);
	}
}
