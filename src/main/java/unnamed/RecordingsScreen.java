/*
 * Lists recordings with a moving selection bar and offers actions on the selected one through an
 * OptionsMenu. The constructor builds a panel tree: a background, logos, a subheader, and a footer
 * with a label. footerPanel stacks the slider over an ItemList filled with one text line per
 * recording, in the order of recordings.items. UP and DOWN move the selection one row, animating
 * either the slider or the list by one slider height. FIRE opens the options menu with this screen
 * as its parent, and the icon chosen there comes back through onWidget. Server replies reach
 * onMessage: kind 0 answers a cancel request, and kind 1 delivers the session catalog.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class RecordingsScreen extends Screen {

    private MithrilCanvas app;

    private Panel mainPanel;
    private Panel listPanel;
    private Panel footerPanel;
    private ImageItem backgroundBar;
    private ImageItem meoLogo;
    private ImageItem tmnLogo;
    private ImageItem footerBar;
    private ImageItem slider;
    private ImageItem subheader;

    private ImageItem cancelIcon;
    private ImageItem viewIcon;
    private ImageItem homeIcon;
    private ImageItem backIcon;

    /**
     * This field holds the most recent slide; onKey submits it to the viewport right after
     * creating it.
     */
    private SlideAnimation pendingAction;

    /**
     * Kept in step with selectedIndex so that cancel requests and local removal both act on the
     * highlighted recording.
     */
    private MenuEntry selectedRecording;
    private ItemList scrollList;
    private RecordingList recordings;
    /**
     * The index is shared by scrollList, recordings.items and selectedRecording; the list lines
     * are added in the same order as the items.
     */
    private int selectedIndex = 0;
    private int backgroundColor;
    private int focusIndex;
    private ImageItem recordingsLabel;


    public RecordingsScreen(MithrilCanvas app, Screen parent, RecordingList recordings) {
        super((byte) 11);
        this.app = app;
        this.parent = parent;
        this.recordings = recordings;
        // Reading index 0 here means recordings.items must not be empty, or elementAt throws.
        selectedRecording = (MenuEntry) recordings.items.elementAt(selectedIndex);
        // The colour property is parsed as hexadecimal, so a value such as "1A2B3C" becomes
        // 0x1A2B3C. A non-hex string throws NumberFormatException.
        backgroundColor = Integer.parseInt((String) app.resources.get("property.color.app_background"), 16);

        // buttons' declaration
        focusIndex = 0;

        cancelIcon = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.cancelar_gravacao"));
        viewIcon = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.vertv"));
        backIcon = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.voltar"));
        homeIcon = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.inicio"));

        mainPanel = new Panel();
        mainPanel.layout = new Alignment();
        mainPanel.setSize(app.screenWidth, app.screenHeight);
        mainPanel.setBackground(backgroundColor);

        backgroundBar = new ImageItem((Image) app.resources.get("gfx.misc.background_xpart"), true);
        LayoutConstraints backgroundConstraints = new LayoutConstraints();
        mainPanel.add(backgroundBar, backgroundConstraints);

        // listPanel with transparent background, only used for positioning logos
        listPanel = new Panel();
        listPanel.layout = new Alignment();
        listPanel.setBackground(0x00000000);
        LayoutConstraints listConstraints = new LayoutConstraints();
        mainPanel.add(listPanel, listConstraints);

        meoLogo = new ImageItem((Image) app.resources.get("gfx.logos.meomobile"), false);
        LayoutConstraints meoLogoConstraints = new LayoutConstraints();
        listPanel.add(meoLogo, meoLogoConstraints);

        tmnLogo = new ImageItem((Image) app.resources.get("gfx.logos.tmn"), false);
        LayoutConstraints tmnLogoConstraints = new LayoutConstraints();
        listPanel.add(tmnLogo, tmnLogoConstraints);

        subheader = new ImageItem((Image) app.resources.get("gfx.labels.subheader_agenda"));
        LayoutConstraints subheaderConstraints = new LayoutConstraints();
        mainPanel.add(subheader, subheaderConstraints);

        footerBar = new ImageItem((Image) app.resources.get("gfx.misc.footer_normal_xpart"), true);
        LayoutConstraints footerBarConstraints = new LayoutConstraints();
        mainPanel.add(footerBar, footerBarConstraints);

        recordingsLabel = new ImageItem((Image) app.resources.get("gfx.labels.gravacoes_meo"), false);
        LayoutConstraints labelConstraints = new LayoutConstraints();
        mainPanel.add(recordingsLabel, labelConstraints);

        footerPanel = new Panel();
        footerPanel.layout = new Alignment();
        LayoutConstraints footerConstraints = new LayoutConstraints();
        mainPanel.add(footerPanel, footerConstraints);

        slider = new ImageItem((Image) app.resources.get("gfx.sliders.lists.slider"), true);
        LayoutConstraints sliderConstraints = new LayoutConstraints();
        footerPanel.add(slider, sliderConstraints);

        Font font = (Font) app.resources.get("font.small_bold");
        scrollList = new ItemList(50, font, 0x260000FF,
                (Image) app.resources.get("gfx.misc.enter_arrow"));
        LayoutConstraints scrollListConstraints = new LayoutConstraints();
        footerPanel.add(scrollList, scrollListConstraints);

        // attach the edges of each item to its reference items
        backgroundConstraints.placements[0] = new Placement(0, 0, mainPanel);
        backgroundConstraints.placements[2] = new Placement(0, 2, mainPanel);
        listConstraints.placements[0] = new Placement(0, 0, mainPanel);
        listConstraints.placements[2] = new Placement(0, 2, mainPanel);
        // The horizontal offset comes from a decimal property string, so a value of "4" places the
        // logo 4 pixels in from its reference.
        meoLogoConstraints.placements[0] = new Placement(Integer.parseInt((String) app.resources.get("property.logos.meomobile.offsetX")), 0, listPanel);
        tmnLogoConstraints.placements[2] = new Placement(0, 2, listPanel);
        subheaderConstraints.placements[2] = new Placement(0, 0, tmnLogo);
        subheaderConstraints.placements[3] = new Placement(0, 5, listPanel);
        footerBarConstraints.placements[0] = new Placement(0, 0, mainPanel);
        footerBarConstraints.placements[2] = new Placement(0, 2, mainPanel);
        footerBarConstraints.placements[5] = new Placement(0, 5, mainPanel);
        labelConstraints.placements[3] = new Placement(2, 3, footerBar);
        labelConstraints.placements[0] = new Placement(5, 0, footerBar);
        footerConstraints.placements[0] = new Placement(0, 0, mainPanel);
        footerConstraints.placements[2] = new Placement(0, 2, mainPanel);
        // footerPanel is anchored between subheader and footerBar, and its height is the bound
        // that DOWN checks before moving the slider.
        footerConstraints.placements[3] = new Placement(10, 5, subheader);
        footerConstraints.placements[5] = new Placement(0, 3, footerBar);
        sliderConstraints.placements[0] = new Placement(0, 0, footerPanel);
        sliderConstraints.placements[2] = new Placement(0, 2, footerPanel);
        scrollListConstraints.placements[0] = new Placement(0, 0, footerPanel);
        scrollListConstraints.placements[2] = new Placement(0, 2, footerPanel);

        // add items to the scrollList
        MenuEntry recording;
        // Each line uses characters 6–7 of startTime as the day, 4–5 as the month, 8–9 as the hour
        // and 10–11 as the minute. startTime therefore needs at least 12 characters, or substring
        // throws.
        for (int i = 0; i < recordings.items.size(); i++) {
            recording = (MenuEntry) recordings.items.elementAt(i);
            // append description - day/month hour:minute date
            scrollList.addItem(recording.channelName + " - " +
                    recording.program.startTime.substring(6, 8) + "/" + recording.program.startTime.substring(4, 6) + " " +
                    recording.program.startTime.substring(8, 10) + ":" + recording.program.startTime.substring(10, 12) + " " +
                    recording.program.name, null);
        }

        // This first layout sets footerPanel.height and slider.y, which the slider tests in onKey
        // depend on.
        mainPanel.doLayout();
    }

    public void onKey(int keyCode) {
        // While a slide runs, all keys are dropped, including back, so slider.y is never read in
        // the middle of a move.
        if (app.viewport.running) {
            return;
        }
        // key codes -8 and '*' act as the back key
        if (keyCode != -8 && keyCode != Canvas.KEY_STAR) {
            int gameAction = app.getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.UP:
                    if (selectedIndex > 0) {
                        // If the slider is below the top it moves up one row. At y 0 the list
                        // slides down instead to reveal the previous line. With a height of 20, a
                        // slider at y 40 goes to 20.
                        if (slider.y > 0) {
                            pendingAction = new SlideAnimation(slider, 2, 0, -slider.height);
                        } else {
                            pendingAction = new SlideAnimation(scrollList, 2, 0, slider.height);
                        }
                        selectedIndex--;
                        scrollList.setSelected(selectedIndex);
                        selectedRecording = (MenuEntry) recordings.items.elementAt(selectedIndex);
                        app.viewport.submit(pendingAction);
                        app.viewport.wakeUp();
                    }
                    break;
                case Canvas.LEFT:
                    break;
                case Canvas.RIGHT:
                    break;
                case Canvas.DOWN:
                    // itemCount equals recordings.items.size() because the constructor adds one
                    // line per recording.
                    if (selectedIndex < scrollList.itemCount - 1) {
                        // The slider moves only if the row below it lies fully inside footerPanel.
                        // With a height of 20 and a panel height of 100, a slider at y 60 gives 60
                        // + 40 ≤ 100, so it moves to 80. At y 80 the sum is 120, so the list
                        // scrolls up 20 instead.
                        if (slider.y + (slider.height << 1) <= footerPanel.height) {
                            pendingAction = new SlideAnimation(slider, 2, 0, slider.height);
                        } else {
                            pendingAction = new SlideAnimation(scrollList, 2, 0, -slider.height);
                        }
                        selectedIndex++;
                        scrollList.setSelected(selectedIndex);
                        selectedRecording = (MenuEntry) recordings.items.elementAt(selectedIndex);
                        app.viewport.submit(pendingAction);
                        app.viewport.wakeUp();
                    }
                    break;
                case Canvas.FIRE: {
                    // The options are added in this order, and OptionsMenu starts at index 1, so
                    // the cancel icon is preselected.
                    Vector options = new Vector();
                    options.addElement(homeIcon);
                    options.addElement(cancelIcon);
                    options.addElement(backIcon);
                    // The view option is offered only when the device plays RTSP video, so
                    // onWidget(viewIcon) is reached only in that state.
                    if (app.deviceInfo.supportsRtspVideo()) {
                        options.addElement(viewIcon);
                    }
                    // This screen becomes the menu's parent, so the menu paints it underneath and
                    // returns its choice through onWidget.
                    app.setScreen(new OptionsMenu(app, this, options));
                    break;
                }
                default:
                    break;
            }
            return;
        }
        // This is reached only for the two back keys; it takes the same path as choosing the back
        // icon in the options menu.
        onWidget(backIcon);
    }

    public void update() {
        // Only this screen's tree is painted here; an open OptionsMenu draws this screen before
        // itself.
        mainPanel.paint(app);
    }

    public void relayout() {
        // The list lines are kept across relayout, and only sizes and positions are recomputed.
        mainPanel.setSize(app.screenWidth, app.screenHeight);
        mainPanel.doLayout();
    }

    public void onWidget(Item widget) {
        // The icons are matched by reference against the objects placed in the options vector in
        // onKey.
        if (widget == cancelIcon) {
            // The request carries the account id and the selected recording's eventId, and its
            // reply arrives in onMessage as kind 0.
            app.pushScreen(
                    new ActionRequest("recordcancel", true, app.menuModel.account.id, null, selectedRecording.eventId, null));
        } else if (widget == viewIcon) {
            // With no session yet, a version check is pushed. The kind 1 branch of onMessage then
            // makes the same channel test as the branches below.
            if (app.session == null) {
                app.pushScreen(new VersionCheckScreen(app.midlet.appVersion));
            } else if (app.session.hasEnabledChannels()) {
                app.setScreen(new Dialog(app, app.homeScreen, (byte) 0));
            } else {
                app.setScreen(new ErrorScreen(app));
            }
        } else if (widget == backIcon) {
            // Back always opens a new MainMenuScreen2 rather than returning to the stored parent.
            app.setScreen(new MainMenuScreen2(app));
        } else if (widget == homeIcon) {
            app.setScreen(app.homeScreen);
        }
    }

    public void onMessage(Message msg) {
        // The message kind decides which cast follows, so a kind 0 message must be a DataResponse
        // and a kind 1 message an OptionCatalog.
        if (msg.kind == 0) {
            DataResponse response = (DataResponse) msg;
            // A code of "500" removes the current entry locally and pushes the shortened list to
            // the parent; any other value shows a confirmation dialog. The parent must be a
            // MainMenuScreen2, or the cast throws.
            if (!response.code.equals("500")) {
                app.setScreen(new ConfirmDialog(app, this, response));
            } else {
                // The removal uses the current selectedIndex, so it assumes the selection has not
                // moved since the cancel request was sent.
                recordings.items.removeElementAt(selectedIndex);
                ((MainMenuScreen2) parent).onMessage(recordings);
            }
        } else if (msg.kind == 1) {
            // Storing the catalog lets later choices of the view icon skip the version check and
            // go straight to the channel test.
            app.session = (OptionCatalog) msg;
            if (app.session.hasEnabledChannels()) {
                app.setScreen(new Dialog(app, app.homeScreen, (byte) 0));
            } else {
                app.setScreen(new ErrorScreen(app));
            }
        }
    }
}
