package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class OptionsMenu extends Screen {

    private MithrilCanvas app;

    private Container frame;
    private Container itemsPanel;
    private Container arrowsPanel;
    private ImageItem footerBar;
    private ImageItem slider, arrowUp, arrowLeft, arrowRight;
    private Vector items;

    private MenuTransition slide;

    /**
     * Starts on the second item, so at least two items must be passed in or scrollToSelected
     * throws.
     */
    private int selectedIndex = 1;

    public OptionsMenu(MithrilCanvas app, Screen parent, Vector items) {
        super((byte) 13);

        this.app = app;

        this.parent = parent;
        this.items = items;

        frame = new Container();
        frame.layout = new Alignment();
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

        arrowsPanel = new Container();
        arrowsPanel.layout = new Alignment();
        LayoutConstraints arrowsConstraints = new LayoutConstraints();
        frame.add(arrowsPanel, arrowsConstraints);

        slider = new ImageItem((Image) app.resources.get("gfx.sliders.taskbar.slider"));
        LayoutConstraints sliderConstraints = new LayoutConstraints();
        arrowsPanel.add(slider, sliderConstraints);

        itemsPanel = new Container();
        itemsPanel.layout = new FlowLayout(5, 0);
        LayoutConstraints itemsConstraints = new LayoutConstraints();
        arrowsPanel.add(itemsPanel, itemsConstraints);

        // add menu items to the container
        for (int i = 0; i < items.size(); i++) {
            // The items are added in order without constraints, so itemsPanel.children indices
            // match the indices of items, which FIRE relies on.
            itemsPanel.add((MenuItem) items.elementAt(i), null);
        }

        // attach the edges of each item to its reference items
        footerConstraints.anchors[0] = new Anchor(0, 0, frame);
        footerConstraints.anchors[2] = new Anchor(0, 2, frame);
        footerConstraints.anchors[5] = new Anchor(0, 5, frame);
        arrowUpConstraints.anchors[1] = new Anchor(0, 1, footerBar);
        arrowUpConstraints.anchors[3] = new Anchor(0, 3, footerBar);
        arrowLeftConstraints.anchors[0] = new Anchor(4, 0, footerBar);
        arrowLeftConstraints.anchors[4] = new Anchor(0, 4, footerBar);
        arrowRightConstraints.anchors[2] = new Anchor(-4, 2, footerBar);
        arrowRightConstraints.anchors[4] = new Anchor(0, 4, footerBar);
        // The items strip sits between the two arrows: from the right edge of the left arrow to
        // the left edge of the right arrow.
        arrowsConstraints.anchors[0] = new Anchor(0, 2, arrowLeft);
        arrowsConstraints.anchors[2] = new Anchor(0, 0, arrowRight);
        arrowsConstraints.anchors[3] = new Anchor(0, 3, footerBar);
        arrowsConstraints.anchors[5] = new Anchor(0, 5, footerBar);
        sliderConstraints.anchors[1] = new Anchor(0, 1, arrowsPanel);
        sliderConstraints.anchors[4] = new Anchor(0, 4, arrowsPanel);
        // The items panel is pinned to the slider's left edge, so scrolling shifts item x
        // positions relative to the fixed slider.
        itemsConstraints.anchors[0] = new Anchor(0, 0, slider);
        itemsConstraints.anchors[4] = new Anchor(0, 4, slider);

        frame.doLayout();
        // This runs after doLayout because it reads the item x positions that layout assigns.
        scrollToSelected();
    }

    public void onKey(int keyCode) {
        if (app.viewport.active) {
            return;
        }
        int action = app.getGameAction(keyCode);
        switch (action) {
            case Canvas.UP:
                app.setScreen(parent);
                break;
            case Canvas.LEFT:
                if (selectedIndex > 0) {
                    // The distance is the gap between neighbouring item x positions, and the panel
                    // slides by its negative, so the target item lands under the slider.
                    int distance = ((MenuItem) itemsPanel.children.elementAt(selectedIndex - 1)).x - ((MenuItem) itemsPanel.children.elementAt(selectedIndex)).x;
                    slide = new MenuTransition(itemsPanel, 3, -distance, 0);
                    app.viewport.start(slide);
                    app.viewport.update();
                    // The index changes only after the slide has started, and the start is gated
                    // by the viewport-active check above.
                    selectedIndex--;
                }
                break;
            case Canvas.RIGHT:
                if (selectedIndex < itemsPanel.children.size() - 1) {
                    int distance = ((MenuItem) itemsPanel.children.elementAt(selectedIndex + 1)).x - ((MenuItem) itemsPanel.children.elementAt(selectedIndex)).x;
                    slide = new MenuTransition(itemsPanel, 3, -distance, 0);
                    app.viewport.start(slide);
                    app.viewport.update();
                    selectedIndex++;
                }
                break;
            case Canvas.DOWN:
                break;
            case Canvas.FIRE:
                parent.onWidget((MenuItem) items.elementAt(selectedIndex));
                break;
            default:
                break;
        }
    }

    private void scrollToSelected() {
        int offset = ((MenuItem) itemsPanel.children.elementAt(selectedIndex)).x;
        // The panel is scrolled by the item's negative x, so that item lines up with the slider.
        itemsPanel.scrollTo(-offset, 0);
    }

    public void update() {
        parent.update();
        frame.paint(app);
    }

    public void relayout() {
        // The parent is laid out again first because this menu paints over it.
        parent.relayout();
        frame.setSize(app.screenWidth, app.screenHeight);
        frame.doLayout();
        scrollToSelected();
    }

    public void onWidget(MenuItem widget) {
    }

    public void onMessage(Message msg) {
        // Replies are passed on, so a cancel response reaches the screen that sent it.
        parent.onMessage(msg);
    }
}
