/*
 * Shows a horizontal options strip over a parent screen and sends the chosen item back to that
 * parent. The constructor nests the given items in a flowed itemsPanel inside arrowsPanel, within
 * a full-screen frame, then lays out and scrolls so the selected item is at the start. LEFT and
 * RIGHT slide itemsPanel by the gap between neighbouring items. FIRE passes the selected item to
 * the parent's onWidget, and UP returns to the parent. Painting, relayout and messages go to the
 * parent first, so the parent stays drawn beneath the strip and keeps handling its responses.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class OptionsMenu extends Screen {

    private MithrilCanvas app;

    private Panel frame;
    private Panel itemsPanel;
    private Panel arrowsPanel;
    private ImageItem footerBar;
    private ImageItem slider, arrowUp, arrowLeft, arrowRight;
    /**
     * Holds the same objects as itemsPanel.children, in the same order. FIRE reads the selection
     * from this vector, while LEFT and RIGHT read itemsPanel.children.
     */
    private Vector items;

    private SlideAnimation slide;

    /**
     * The menu starts on the second item, so it needs at least two items or elementAt in
     * scrollToSelected throws. RecordingsScreen passes home, cancel, back and sometimes view, so
     * the menu opens on cancel.
     */
    private int selectedIndex = 1;

    public OptionsMenu(MithrilCanvas app, Screen parent, Vector items) {
        super((byte) 13);

        this.app = app;

        this.parent = parent;
        this.items = items;

        frame = new Panel();
        frame.layout = new Alignment();
        // The frame fills the whole screen, and relayout repeats this sizing when the screen
        // changes.
        frame.setSize(app.screenWidth, app.screenHeight);

        footerBar = new ImageItem((Image) app.resources.get("gfx.misc.footer_taskbar_xpart"), true);
        LayoutConstraints footerConstraints = new LayoutConstraints();
        frame.add(footerBar, footerConstraints);

        arrowUp = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.arrow_up"));
        LayoutConstraints arrowUpConstraints = new LayoutConstraints();
        frame.add(arrowUp, arrowUpConstraints);

        arrowLeft = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.arrow_left"));
        LayoutConstraints arrowLeftConstraints = new LayoutConstraints();
        arrowRight = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.arrow_right"));
        LayoutConstraints arrowRightConstraints = new LayoutConstraints();
        frame.add(arrowLeft, arrowLeftConstraints);
        frame.add(arrowRight, arrowRightConstraints);

        arrowsPanel = new Panel();
        arrowsPanel.layout = new Alignment();
        LayoutConstraints arrowsConstraints = new LayoutConstraints();
        frame.add(arrowsPanel, arrowsConstraints);

        slider = new ImageItem((Image) app.resources.get("gfx.sliders.taskbar.slider"));
        LayoutConstraints sliderConstraints = new LayoutConstraints();
        arrowsPanel.add(slider, sliderConstraints);

        itemsPanel = new Panel();
        itemsPanel.layout = new FlowLayout(5, 0);
        LayoutConstraints itemsConstraints = new LayoutConstraints();
        arrowsPanel.add(itemsPanel, itemsConstraints);

        // add menu items to the container
        for (int i = 0; i < items.size(); i++) {
            itemsPanel.add((Item) items.elementAt(i), null);
        }

        // attach the edges of each item to its reference items
        footerConstraints.placements[0] = new Placement(0, 0, frame);
        footerConstraints.placements[2] = new Placement(0, 2, frame);
        footerConstraints.placements[5] = new Placement(0, 5, frame);
        arrowUpConstraints.placements[1] = new Placement(0, 1, footerBar);
        arrowUpConstraints.placements[3] = new Placement(0, 3, footerBar);
        arrowLeftConstraints.placements[0] = new Placement(4, 0, footerBar);
        arrowLeftConstraints.placements[4] = new Placement(0, 4, footerBar);
        arrowRightConstraints.placements[2] = new Placement(-4, 2, footerBar);
        arrowRightConstraints.placements[4] = new Placement(0, 4, footerBar);
        // Each placement names a reference item, so layout resolves along a chain: frame,
        // footerBar, the arrows, arrowsPanel, slider, and then itemsPanel.
        arrowsConstraints.placements[0] = new Placement(0, 2, arrowLeft);
        arrowsConstraints.placements[2] = new Placement(0, 0, arrowRight);
        arrowsConstraints.placements[3] = new Placement(0, 3, footerBar);
        arrowsConstraints.placements[5] = new Placement(0, 5, footerBar);
        sliderConstraints.placements[1] = new Placement(0, 1, arrowsPanel);
        sliderConstraints.placements[4] = new Placement(0, 4, arrowsPanel);
        itemsConstraints.placements[0] = new Placement(0, 0, slider);
        itemsConstraints.placements[4] = new Placement(0, 4, slider);

        // scrollToSelected reads the item x positions, so it has to run after this layout.
        frame.doLayout();
        scrollToSelected();
    }

    public void onKey(int keyCode) {
        // Keys are ignored while an animation runs, so selectedIndex can never get ahead of more
        // than one pending slide.
        if (app.viewport.running) {
            return;
        }
        int action = app.getGameAction(keyCode);
        switch (action) {
            case Canvas.UP:
                app.setScreen(parent);
                break;
            case Canvas.LEFT:
                if (selectedIndex > 0) {
                    // This distance is negative because the left neighbour has the smaller x. With
                    // items at x 0 and 40 and selection 1, distance is -40 and the panel slides
                    // +40.
                    int distance = ((Item) itemsPanel.children.elementAt(selectedIndex - 1)).x - ((Item) itemsPanel.children.elementAt(selectedIndex)).x;
                    slide = new SlideAnimation(itemsPanel, 3, -distance, 0);
                    app.viewport.submit(slide);
                    app.viewport.wakeUp();
                    // The index changes as soon as the slide is submitted, without waiting for the
                    // animation to finish.
                    selectedIndex--;
                }
                break;
            case Canvas.RIGHT:
                // itemsPanel holds only the added items, so its child count equals items.size().
                if (selectedIndex < itemsPanel.children.size() - 1) {
                    int distance = ((Item) itemsPanel.children.elementAt(selectedIndex + 1)).x - ((Item) itemsPanel.children.elementAt(selectedIndex)).x;
                    slide = new SlideAnimation(itemsPanel, 3, -distance, 0);
                    app.viewport.submit(slide);
                    app.viewport.wakeUp();
                    selectedIndex++;
                }
                break;
            case Canvas.DOWN:
                break;
            case Canvas.FIRE:
                // The parent receives the item object itself; RecordingsScreen identifies the
                // choice by comparing references.
                parent.onWidget((Item) items.elementAt(selectedIndex));
                break;
            default:
                break;
        }
    }

    private void scrollToSelected() {
        // Shifting itemsPanel left by the selected item's x lines that item up with the panel's
        // start.
        int offset = ((Item) itemsPanel.children.elementAt(selectedIndex)).x;
        itemsPanel.translate(-offset, 0);
    }

    public void update() {
        // The parent is painted first so the strip is drawn on top of it.
        parent.update();
        frame.paint(app);
    }

    public void relayout() {
        // The scroll is applied again after the new layout so the current selection stays in view.
        parent.relayout();
        frame.setSize(app.screenWidth, app.screenHeight);
        frame.doLayout();
        scrollToSelected();
    }

    /**
     * Nothing happens here because choices are handed to the parent through FIRE in onKey.
     */
    public void onWidget(Item widget) {
    }

    /**
     * Messages pass through, so responses to requests that the parent started still reach it while
     * the menu is open.
     */
    public void onMessage(Message msg) {
        parent.onMessage(msg);
    }
}
