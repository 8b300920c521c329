/*
 * Groups child items whose x and y are relative to the panel, and hands placement and minimum size
 * to an optional layout manager. paint draws the background and the children inside the panel's
 * clipped and translated area, then puts the caller's translation and clip back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Item holding other items, whose positions are relative to it; its layout manager places them.
 */
public class Panel extends Item {

	public LayoutManager layout;
	public Vector children = new Vector();

	// children per row, set by FlowLayout
	public int columns;

	private int background;
	private boolean hasBackground = false;

	public final void add(Item item, Object constraints) {
		// The layout manager is given the constraints before the child is stored; without a layout
		// the constraints are dropped.
		if (layout != null)
			layout.add(item, constraints);
		item.parent = this;
		children.addElement(item);
	}

	public final void setBackground(int color) {
		background = color;
		hasBackground = true;
	}

	public final void doLayout() {
		if (layout != null)
			layout.layout(this);
	}

	public final int[] getMinSize() {
		if (layout == null)
			return new int[2];
		return layout.preferredSize(this);
	}

	public final int[] getContentSize() {
		int[] size = new int[2];
		for (int i = 0; i < children.size(); i++) {
			Item child = (Item) children.elementAt(i);
			// The extent runs from the panel origin to the farthest child edge, hidden children
			// included: a child at x 10 with width 30 gives 40.
			size[0] = Math.max(size[0], child.x + child.width);
			size[1] = Math.max(size[1], child.y + child.height);
		}
		return size;
	}

	public final void paint(MithrilCanvas app) {
		if (!visible)
			return;

		Graphics g = app.graphics;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();

		// The clip is narrowed to the panel's bounds, and the origin then moves so children's
		// relative coordinates land inside it.
		g.clipRect(x, y, width, height);
		g.translate(x, y);
		int ownX = g.getClipX(), ownY = g.getClipY(), ownWidth = g.getClipWidth(), ownHeight = g.getClipHeight();

		if (hasBackground) {
			g.setColor(background);
			g.fillRect(0, 0, width, height);
		}

		for (int i = 0; i < children.size(); i++) {
			Item child = (Item) children.elementAt(i);
			if (child.visible) {
				child.paint(app);
				// Each child may narrow the clip while painting, so the panel's own clip is
				// restored before the next child.
				g.setClip(ownX, ownY, ownWidth, ownHeight);
			}
		}

		// Undoing the translation and the clip leaves the parent's later painting unaffected.
		g.translate(-x, -y);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
