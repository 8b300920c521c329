/*
 * Builds Panels of fixed-size box items, calls doLayout once on the root and reads back the boxes
 * that Alignment and FlowLayout give. It also checks that getPosition adds parent offsets up to a
 * screen position.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import belmeria.dpp4.mithril.MithrilCanvas;

public class LayoutTest {

	/** An item of a fixed minimum size. */
	private static Item box(final int minWidth, final int minHeight) {
		return new Item() {
			public int[] getMinSize() {
				return new int[] { minWidth, minHeight };
			}

			public void paint(MithrilCanvas app) {
			}
		};
	}

	private static LayoutConstraints add(Panel panel, Item item) {
		LayoutConstraints constraints = new LayoutConstraints();
		panel.add(item, constraints);
		return constraints;
	}

	@Test
	public void alignmentPlacesSidesAgainstThePanelAndSiblings() {
		Panel root = new Panel();
		root.layout = new Alignment();
		root.setSize(240, 320);

		Item header = box(10, 30);
		LayoutConstraints h = add(root, header);
		// The expected boxes fix the side indices: 0 left, 1 horizontal centre, 2 right, 3 top, 4
		// vertical centre, 5 bottom. A Placement puts that side at the named side of its target,
		// plus the offset.
		h.placements[0] = new Placement(0, 0, root);
		h.placements[2] = new Placement(0, 2, root);

		Item footer = box(10, 40);
		LayoutConstraints f = add(root, footer);
		f.placements[1] = new Placement(0, 1, root);
		f.placements[5] = new Placement(-5, 5, root);

		Item body = box(10, 10);
		LayoutConstraints b = add(root, body);
		b.placements[0] = new Placement(10, 0, root);
		b.placements[2] = new Placement(-10, 2, root);
		// The body's top is the header's bottom plus 2, which is 32. Its bottom is the footer's
		// top, 320 - 5 - 40 = 275, giving height 243. Left 10 and right 230 give width 220.
		b.placements[3] = new Placement(2, 5, header);
		b.placements[5] = new Placement(0, 3, footer);

		// the far side and the centre stretch it to twice their gap, against the far side
		Item corner = box(10, 10);
		LayoutConstraints c = add(root, corner);
		// A centre at 120 + 60 = 180 and a right side at 240 give width 120 and x 120. A centre at
		// 160 + 80 = 240 and a bottom at 320 give height 160 and y 160.
		c.placements[1] = new Placement(60, 1, root);
		c.placements[2] = new Placement(0, 2, root);
		c.placements[4] = new Placement(80, 4, root);
		c.placements[5] = new Placement(0, 5, root);

		root.doLayout();

		// left and right stretch the header; bottom alone keeps the minimum height
		assertArrayEquals(new int[] { 0, 0, 240, 30 }, new int[] { header.x, header.y, header.width, header.height });
		assertArrayEquals(new int[] { 115, 275, 10, 40 }, new int[] { footer.x, footer.y, footer.width, footer.height });
		assertArrayEquals(new int[] { 10, 32, 220, 243 }, new int[] { body.x, body.y, body.width, body.height });
		assertArrayEquals(new int[] { 120, 160, 120, 160 }, new int[] { corner.x, corner.y, corner.width, corner.height });
	}

	@Test
	public void nestedPanelsTakeTheirContentSizeAndResolveTargetsOnScreen() {
		Panel root = new Panel();
		root.layout = new Alignment();
		root.setSize(240, 320);

		Panel logos = new Panel();
		logos.layout = new Alignment();
		LayoutConstraints l = add(root, logos);
		l.placements[0] = new Placement(0, 0, root);
		l.placements[2] = new Placement(0, 2, root);
		l.placements[3] = new Placement(20, 3, root);

		Item logo = box(70, 30);
		LayoutConstraints lo = add(logos, logo);
		lo.placements[2] = new Placement(0, 2, logos);

		// a sibling of the panel placed against an item inside it
		Item label = box(50, 20);
		LayoutConstraints la = add(root, label);
		// The target sits inside the nested panel, so its side is taken on screen. The logo's left
		// is 240 - 70 = 170, which puts the 50-wide label at x 120. The label's top is the logos
		// panel's bottom, 20 + 30 = 50.
		la.placements[2] = new Placement(0, 0, logo);
		la.placements[3] = new Placement(0, 5, logos);

		root.doLayout();

		assertEquals(30, logos.height);
		assertArrayEquals(new int[] { 170, 20 }, logo.getPosition());
		assertArrayEquals(new int[] { 120, 50 }, new int[] { label.x, label.y });
	}

	@Test
	public void flowLayoutFillsRowsAndCountsColumns() {
		Panel grid = new Panel();
		grid.layout = new FlowLayout(5, 9);
		grid.setSize(100, 200);
		Item[] slots = new Item[4];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = box(30, 20);
			grid.add(slots[i], null);
		}

		// Four 30-wide items need three gaps of 5, so the first FlowLayout argument is the
		// horizontal gap.
		assertArrayEquals(new int[] { 30 * 4 + 5 * 3, 20 }, grid.getMinSize());

		grid.doLayout();

		// Three items fit the width of 100 exactly (3 * 30 + 2 * 5), so the fourth wraps to a new
		// row. Rows of 20 with a gap of 9 put it at y 29 and make the content 49 high.
		assertEquals(3, grid.columns);
		assertArrayEquals(new int[] { 70, 0 }, new int[] { slots[2].x, slots[2].y });
		assertArrayEquals(new int[] { 0, 29 }, new int[] { slots[3].x, slots[3].y });
		assertArrayEquals(new int[] { 100, 49 }, grid.getContentSize());
	}

	@Test
	public void positionOnScreenAddsTheParentOffsets() {
		Panel root = new Panel();
		Panel inner = new Panel();
		Item item = box(1, 1);
		root.add(inner, null);
		inner.add(item, null);
		inner.setPosition(9, 40);
		item.setPosition(3, 4);
		// translate moves the panel to (9, 30), so the item ends up on screen at (9 + 3, 30 + 4).
		inner.translate(0, -10);

		assertArrayEquals(new int[] { 12, 34 }, item.getPosition());
	}
}
