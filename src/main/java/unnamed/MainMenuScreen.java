/*
 * Shows the channel list from the menu model as a scrolling list with a highlight slider, beneath
 * logos and a subheader and above a footer. The constructor builds the panel tree, fills in the
 * layout constraints once every item exists, and lays out once at the end. Up and down move the
 * selection by animating either the slider or the whole list through the canvas's task runner.
 * Fire opens an options menu with the home, programs and back icons, and onWidget acts on those
 * icons. onMessage turns a programme guide reply into either a guide screen or a dialog.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class MainMenuScreen extends Screen {

    private MithrilCanvas app;
    private Panel rootPanel;
    private Panel logoPanel;
    private Panel listPanel;
    private ImageItem backgroundImage;
    private ImageItem brandLogo;
    private ImageItem operatorLogo;
    private ImageItem footerImage;
    private ImageItem sliderImage;
    private ImageItem subheaderImage;
    private ImageItem programsIcon;
    private ImageItem homeIcon;
    private ImageItem backIcon;
    private SlideAnimation slideAnimation;
    private ItemList enterArrow;
    /**
     * Index into both items and the list labels, kept equal to the list's selected row.
     */
    private int selectedIndex = 0;
    private int backgroundColor;
    private int scrollOffset;
    private RecordingItem selectedItem;
    private MenuModel menuModel;
    private Vector items;
    private ImageItem channelsLabel;

    public MainMenuScreen(MithrilCanvas app) {
        // Type 10 identifies this screen.
        super((byte) 10);
        this.app = app;
        menuModel = app.menuModel;
        items = menuModel.channels;
        // Needs at least one channel. An empty vector makes elementAt(0) throw
        // ArrayIndexOutOfBoundsException.
        selectedItem = (RecordingItem) items.elementAt(0);
        // set background color
        backgroundColor = Integer.parseInt((String) this.app.resources.get("property.color.app_background"), 16);
        // initialize scrolling
        scrollOffset = 0;
        // load taskbar icons for later use
        programsIcon = new ImageItem((Image) this.app.resources.get("gfx.icons.taskbar.programas"));
        homeIcon = new ImageItem((Image) this.app.resources.get("gfx.icons.taskbar.inicio"));
        backIcon = new ImageItem((Image) this.app.resources.get("gfx.icons.taskbar.voltar"));
        // create root panel layout
        rootPanel = new Panel();
        rootPanel.layout = new Alignment();
        rootPanel.setSize(this.app.screenWidth, this.app.screenHeight);
        rootPanel.setBackground(backgroundColor);
        // draw background image
        backgroundImage = new ImageItem((Image) this.app.resources.get("gfx.misc.background_xpart"), true);
        LayoutConstraints backgroundConstraints = new LayoutConstraints();
        rootPanel.add(backgroundImage, backgroundConstraints);
        // create logos panel
        logoPanel = new Panel();
        logoPanel.layout = new Alignment();
        logoPanel.setBackground(0);
        LayoutConstraints logoPanelConstraints = new LayoutConstraints();
        rootPanel.add(logoPanel, logoPanelConstraints);
        // draw main logo
        brandLogo = new ImageItem((Image) this.app.resources.get("gfx.logos.meomobile"), false);
        LayoutConstraints brandLogoConstraints = new LayoutConstraints();
        logoPanel.add(brandLogo, brandLogoConstraints);
        // draw operator logo in the same panel
        operatorLogo = new ImageItem((Image) this.app.resources.get("gfx.logos.tmn"), false);
        LayoutConstraints operatorLogoConstraints = new LayoutConstraints();
        logoPanel.add(operatorLogo, operatorLogoConstraints);
        // draw subheader
        subheaderImage = new ImageItem((Image) this.app.resources.get("gfx.labels.subheader_canaistv"));
        LayoutConstraints subheaderConstraints = new LayoutConstraints();
        rootPanel.add(subheaderImage, subheaderConstraints);
        // draw footer
        footerImage = new ImageItem((Image) this.app.resources.get("gfx.misc.footer_normal_xpart"), true);
        LayoutConstraints footerConstraints = new LayoutConstraints();
        rootPanel.add(footerImage, footerConstraints);
        // draw channels label
        channelsLabel = new ImageItem((Image) this.app.resources.get("gfx.labels.canais_meo"), false);
        LayoutConstraints channelsLabelConstraints = new LayoutConstraints();
        rootPanel.add(channelsLabel, channelsLabelConstraints);
        // create list panel
        listPanel = new Panel();
        listPanel.layout = new Alignment();
        LayoutConstraints listPanelConstraints = new LayoutConstraints();
        rootPanel.add(listPanel, listPanelConstraints);
        // draw slider
        sliderImage = new ImageItem((Image) this.app.resources.get("gfx.sliders.lists.slider"), true);
        LayoutConstraints sliderConstraints = new LayoutConstraints();
        listPanel.add(sliderImage, sliderConstraints);
        // draw items
        Font listFont = (Font) this.app.resources.get("font.small_bold");
        enterArrow = new ItemList(50, listFont, 0x260000ff, (Image) this.app.resources.get("gfx.misc.enter_arrow"));
        LayoutConstraints enterArrorwConstraints = new LayoutConstraints();
        listPanel.add(enterArrow, enterArrorwConstraints);
        // declare layout constraints
        backgroundConstraints.placements[0] = new Placement(0, 0, rootPanel);
        backgroundConstraints.placements[2] = new Placement(0, 2, rootPanel);
        logoPanelConstraints.placements[0] = new Placement(0, 0, rootPanel);
        logoPanelConstraints.placements[2] = new Placement(0, 2, rootPanel);
        brandLogoConstraints.placements[0] = new Placement(Integer.parseInt((String) this.app.resources.get("property.logos.meomobile.offsetX")), 0, logoPanel);
        operatorLogoConstraints.placements[2] = new Placement(0, 2, logoPanel);
        subheaderConstraints.placements[2] = new Placement(0, 0, operatorLogo);
        subheaderConstraints.placements[3] = new Placement(0, 5, logoPanel);
        footerConstraints.placements[0] = new Placement(0, 0, rootPanel);
        footerConstraints.placements[2] = new Placement(0, 2, rootPanel);
        footerConstraints.placements[5] = new Placement(0, 5, rootPanel);
        channelsLabelConstraints.placements[3] = new Placement(2, 3, footerImage);
        channelsLabelConstraints.placements[0] = new Placement(5, 0, footerImage);
        listPanelConstraints.placements[0] = new Placement(0, 0, rootPanel);
        listPanelConstraints.placements[2] = new Placement(0, 2, rootPanel);
        listPanelConstraints.placements[3] = new Placement(10, 5, subheaderImage);
        listPanelConstraints.placements[5] = new Placement(0, 3, footerImage);
        sliderConstraints.placements[0] = new Placement(0, 0, listPanel);
        sliderConstraints.placements[2] = new Placement(0, 2, listPanel);
        enterArrorwConstraints.placements[0] = new Placement(0, 0, listPanel);
        enterArrorwConstraints.placements[2] = new Placement(0, 2, listPanel);
        // list channel names
        for (int i = 0; i < items.size(); i++) {
            RecordingItem item = (RecordingItem) items.elementAt(i);
            enterArrow.addItem(item.name, null);
        }
        // do layout (relayout is required after the entire root panel structure is loaded)
        rootPanel.doLayout();
    }

    public final void onKey(int keycode) {
        // if still animating, do not process input
        if (app.viewport.running) {
            return;
        }
        // these key codes also lead to the home screen
        if (keycode == -8 || keycode == Canvas.KEY_STAR) {
            onWidget(homeIcon);
        }
        int gameAction = app.getGameAction(keycode);
        switch (gameAction) {
            case Canvas.UP:
                // While the slider is below the top row (y > 0), the slider moves up one row. At
                // the top, the list moves down one row instead, so the slider stays put. With a
                // 20-pixel row at y 0, the list shifts +20.
                if (selectedIndex > 0) {
                    if (sliderImage.y > 0) {
                        slideAnimation = new SlideAnimation(sliderImage, 2, 0, -sliderImage.height);
                    } else {
                        slideAnimation = new SlideAnimation(enterArrow, 2, 0, sliderImage.height);
                    }
                    selectedIndex--;
                    enterArrow.setSelected(selectedIndex);
                    selectedItem = (RecordingItem) items.elementAt(selectedIndex);
                    // submit animation event to animator
                    app.viewport.submit(slideAnimation);
                    app.viewport.wakeUp();
                }
                break;
            case Canvas.DOWN:
                if (selectedIndex < enterArrow.itemCount - 1) {
                    // The slider moves down only if its bottom still fits in the panel afterwards,
                    // that is y + 2 × height ≤ panel height. Otherwise the list scrolls up.
                    // Example: height 20 in a 100-high panel: from y 60, 60 + 40 = 100 fits and
                    // the slider moves to 80; from y 80, 120 > 100, so the list scrolls.
                    if (sliderImage.y + (sliderImage.height << 1) <= listPanel.height) {
                        slideAnimation = new SlideAnimation(sliderImage, 2, 0, sliderImage.height);
                    } else {
                        slideAnimation = new SlideAnimation(enterArrow, 2, 0, -sliderImage.height);
                    }
                    selectedIndex++;
                    enterArrow.setSelected(selectedIndex);
                    selectedItem = (RecordingItem) items.elementAt(selectedIndex);
                    // submit animation event to animator
                    app.viewport.submit(slideAnimation);
                    app.viewport.wakeUp();
                }
                break;
            case Canvas.LEFT:
                break;
            case Canvas.RIGHT:
                break;
            case Canvas.FIRE:
                // This screen becomes the parent of the options menu, with the three taskbar icons
                // as its entries.
                Vector vector = new Vector();
                vector.addElement(homeIcon);
                vector.addElement(programsIcon);
                vector.addElement(backIcon);
                app.setScreen(new OptionsMenu(app, this, vector));
                break;
            default:
                break;
        }
    }

    /**
     * Painting the root panel paints every panel and item added beneath it.
     */
    public final void update() {
        rootPanel.paint(app);
    }

    /**
     * Called after a resize: the root panel takes the new screen size and every constraint is
     * applied again.
     */
    public final void relayout() {
        rootPanel.setSize(app.screenWidth, app.screenHeight);
        rootPanel.doLayout();
    }

    public final void onWidget(Item widget) {
        if (widget == programsIcon) {
            // Goes through pushScreen, so a loading screen is shown while the detail for the
            // selected channel is requested.
            app.pushScreen(new ProgramDetailScreen(selectedItem.id, null, true, menuModel.account.id));
        } else if (widget == backIcon) {
            app.setScreen(new MainMenuScreen2(app));
        } else {
            app.setScreen(app.homeScreen);
        }
    }

    public final void onMessage(Message message) {
        // Only kind 3 messages, which are SectionNode guides, are handled. Other kinds are
        // ignored.
        if (message.kind == 3) {
            SectionNode progGuide = (SectionNode) message;
            Screen screen;
            // An empty guide gets dialog code 10 over this screen instead of an empty guide
            // screen.
            if (progGuide.programs.isEmpty()) {
                screen = new ConfirmDialog(app, this, (byte) 10);
            } else {
                screen = new ProgramGuideScreen(app, progGuide, (byte) 1);
            }
            app.setScreen(screen);
        }
    }
}
