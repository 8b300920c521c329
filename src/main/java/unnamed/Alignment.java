/*
 * Places each registered child of a panel from its LayoutConstraints, handling each axis on its
 * own. If two sides of an axis are set, the child gets a resolved position and a stretched size;
 * if one is set, its minimum size is placed against that side. Children are laid out in the order
 * they were added, and each runs its own doLayout right after it is placed. A child panel is then
 * shrunk to its content size on any axis that was not stretched.
 */
package unnamed;

import java.util.Vector;

/** Lays out the children of a Panel by placing the sides of each item
    according to its LayoutConstraints.
*/
public final class Alignment extends LayoutManager {

    /**
     * Holds the constraints in the order they were added, which is also the layout order.
     */
    private Vector entries;

    public Alignment() {
        entries = new Vector();
    }

    public final void add(Item item, Object constraints) {
        LayoutConstraints constr = (LayoutConstraints)constraints;

        // Binding writes into the constraints object, so one LayoutConstraints object cannot serve
        // two items.
        constr.component = item;

        entries.addElement(constraints);
    }

    public final void layout(Panel panel) {
        for (int i = 0; i < entries.size(); i++) {
            LayoutConstraints constr = (LayoutConstraints)entries.elementAt(i);

            boolean enableWidth = false, enableHeight = false;
            int x = constr.component.x,
                y = constr.component.y,
                width, height;

            // The minimum size is the default on each axis, and it is kept when fewer than two
            // sides are set.
            int[] s = constr.component.getMinSize();

            width = s[0];
            height = s[1];

            if (constr.placements[0] != null) {
                x = constr.placements[0].resolve(panel);

                if (constr.placements[2] != null) {
                    enableWidth = true;
                    // For example, left 10 and right 110 give a width of 100.
                    width = constr.placements[2].resolve(panel) - x;
                } else if (constr.placements[1] != null) {
                    enableWidth = true;
                    // Left and centre make the width twice their distance; left 10 and centre 60
                    // give 100.
                    width = (constr.placements[1].resolve(panel) -
                                constr.placements[0].resolve(panel)) << 1;
                }
            } else if (constr.placements[2] != null) {
                if (constr.placements[1] != null) {
                    enableWidth = true;
                    width = (constr.placements[2].resolve(panel) -
                                constr.placements[1].resolve(panel)) << 1;
                }
                // Right only: the child ends at the right side, so right 200 with a width of 40
                // gives x 160.
                x = constr.placements[2].resolve(panel) - width;
            } else if (constr.placements[1] != null) {
                // Centre only: the child keeps its width and is centred on that point.
                x = constr.placements[1].resolve(panel) - width / 2;
            }

            // The vertical axis follows the same rules, using top, centre and bottom.
            if (constr.placements[3] != null) {
                y = constr.placements[3].resolve(panel);

                if (constr.placements[5] != null) {
                    enableHeight = true;
                    height = constr.placements[5].resolve(panel) - y;
                } else if (constr.placements[4] != null) {
                    enableHeight = true;
                    height = (constr.placements[4].resolve(panel) -
                                constr.placements[3].resolve(panel)) << 1;
                }
            } else if (constr.placements[5] != null) {
                if (constr.placements[4] != null) {
                    enableHeight = true;
                    height = (constr.placements[5].resolve(panel) -
                                constr.placements[4].resolve(panel)) << 1;
                }

                y = constr.placements[5].resolve(panel) - height;
            } else if (constr.placements[4] != null) {
                y = constr.placements[4].resolve(panel) - height / 2;
            }

            constr.component.setPosition(x, y);

            constr.component.resize(width, height);
            constr.component.doLayout();

            // A panel only now knows its content size, so any axis that was not stretched shrinks
            // to it.
            if (constr.component instanceof Panel) {
                int[] size = constr.component.getContentSize();

                constr.component.resize(enableWidth ? width : size[0], enableHeight ? height : size[1]);

                if (constr.placements[5] != null &&
                    constr.placements[3] == null) {
                    // Shrinking changed the height, so a panel anchored only at the bottom is
                    // moved again to keep its bottom edge in place.
                    constr.component.y = constr.placements[5].resolve(panel) - constr.component.height;
                }
            }
        }
    }

    /**
     * Always returns {0, 0}.
     */
    public final int[] preferredSize(Panel panel) {
        int[] size = new int[2];

        return size;
    }

}
