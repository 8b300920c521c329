/*
 * Shows the entries of an agenda message as rows of a scrollable list and lets the user move
 * through them, open an options menu, and act on the highlighted entry. The constructor builds a
 * tree of panels and image items, pins each one with LayoutConstraints, and lays the tree out once
 * through Alignment. onKey keeps selectedIndex, the list's selection and selectedItem in step, and
 * submits a slide animation to the viewport. Button choices arrive in onWidget, and replies in
 * onMessage, which also edits the shared agenda and hands it back to the parent screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class AgendaScreen extends Screen {

    /* Local state */
    private ItemList appointmentList;
    /**
     * Shared with the parent screen: onMessage removes entries from this object in place and then
     * passes it back.
     */
    private ItemsMessage agenda;

    private MithrilCanvas app;
    /**
     * Holds the last animation built by onKey, which is submitted to app.viewport.
     */
    private SlideAnimation transition;

    // Panels / Layout Manager instances
    private Panel mainPanel, logoPanel, contentPanel;
    private ImageItem backgroundImage, subheader;
    private ImageItem meoLogo, tmnLogo, footerBackground, alertsFooter;
    private ImageItem cancelButton, versionButton, homeButton, backButton;
    private ImageItem scrollSlider;

    /**
     * Always the agenda entry at selectedIndex, and it starts at entry 0; onWidget and onMessage
     * act on the highlighted entry through these two fields.
     */
    private MenuEntry selectedItem;
    private int selectedIndex = 0;

    /**
     * Parsed from a hex string property; for example "ff0000" gives 0xFF0000.
     */
    private int backgroundColor;
    private int scrollOffset;

    public AgendaScreen(MithrilCanvas app, Screen prev, ItemsMessage agenda) {
        super((byte)11);

        this.app = app;
        this.parent = prev;
        this.agenda = agenda;

        // elementAt(0) throws if the agenda has no items, so this screen needs at least one entry.
        selectedItem = (MenuEntry)agenda.items.elementAt(selectedIndex);
        backgroundColor = Integer.parseInt((String)app.resources.get("property.color.app_background"), 16);

        scrollOffset = 0;

        cancelButton = new ImageItem((Image)app.resources.get("gfx.icons.taskbar.cancelar_alertas"));
        versionButton = new ImageItem((Image)app.resources.get("gfx.icons.taskbar.vertv"));
        backButton = new ImageItem((Image)app.resources.get("gfx.icons.taskbar.voltar"));
        homeButton = new ImageItem((Image)app.resources.get("gfx.icons.taskbar.inicio"));

        mainPanel = new Panel();
        mainPanel.layout = new Alignment();
        // relayout repeats this resize with the current screen size.
        mainPanel.resize(app.screenWidth, app.screenHeight);
        mainPanel.setBackground(backgroundColor);

        backgroundImage = new ImageItem((Image)app.resources.get("gfx.misc.background_xpart"), true);
        LayoutConstraints backgroundLayout = new LayoutConstraints();
        mainPanel.add(backgroundImage, backgroundLayout);

        logoPanel = new Panel();
        logoPanel.layout = new Alignment();
        logoPanel.setBackground(0);
        LayoutConstraints logoPanelLayout = new LayoutConstraints();
        mainPanel.add(logoPanel, logoPanelLayout);

        meoLogo = new ImageItem((Image)app.resources.get("gfx.logos.meomobile"), false);
        LayoutConstraints meoLogoLayout = new LayoutConstraints();
        logoPanel.add(meoLogo, meoLogoLayout);

        tmnLogo = new ImageItem((Image)app.resources.get("gfx.logos.tmn"), false);
        LayoutConstraints tmnLogoLayout = new LayoutConstraints();
        logoPanel.add(tmnLogo, tmnLogoLayout);

        subheader = new ImageItem((Image)app.resources.get("gfx.labels.subheader_agenda"));
        LayoutConstraints subheaderLayout = new LayoutConstraints();
        mainPanel.add(subheader, subheaderLayout);

        footerBackground = new ImageItem((Image)app.resources.get("gfx.misc.footer_normal_xpart"), true);
        LayoutConstraints footerLayout = new LayoutConstraints();
        mainPanel.add(footerBackground, footerLayout);

        alertsFooter = new ImageItem((Image)app.resources.get("gfx.labels.footer_alertas"), false);
        LayoutConstraints alertsFooterLayout = new LayoutConstraints();
        mainPanel.add(alertsFooter, alertsFooterLayout);

        contentPanel = new Panel();
        contentPanel.layout = new Alignment();
        LayoutConstraints contentPanelLayout = new LayoutConstraints();
        mainPanel.add(contentPanel, contentPanelLayout);

        scrollSlider = new ImageItem((Image)app.resources.get("gfx.sliders.lists.slider"), true);
        LayoutConstraints sliderLayout = new LayoutConstraints();
        contentPanel.add(scrollSlider, sliderLayout);

        Font smallBold = (Font)app.resources.get("font.small_bold");

        appointmentList = new ItemList(50, smallBold, 0x260000ff, (Image)app.resources.get("gfx.misc.enter_arrow"));
        LayoutConstraints listLayout = new LayoutConstraints();
        contentPanel.add(appointmentList, listLayout);

        // Sides: 0 left, 1 horizontal centre, 2 right, 3 top, 4 vertical centre, 5 bottom

        // backgroundImage
        backgroundLayout.placements[0] = new Placement(0, 0, mainPanel);
        // With both left and right set, Alignment sets the width to right minus left, so this item
        // spans whatever the two placements resolve to.
        backgroundLayout.placements[2] = new Placement(0, 2, mainPanel);

        // logoPanel
        logoPanelLayout.placements[0] = new Placement(0, 0, mainPanel);
        logoPanelLayout.placements[2] = new Placement(0, 2, mainPanel);

        // meoLogo
        meoLogoLayout.placements[0] = new Placement(Integer.parseInt((String)app.resources.get("property.logos.meomobile.offsetX")), 0, logoPanel);

        // tmnLogo
        tmnLogoLayout.placements[2] = new Placement(0, 2, logoPanel);

        // Subheader
        subheaderLayout.placements[2] = new Placement(0, 0, tmnLogo);
        // Alignment lays items out in the order they were added, and every item that is anchored
        // to another item is added after that item.
        subheaderLayout.placements[3] = new Placement(0, 5, logoPanel);

        footerLayout.placements[0] = new Placement(0, 0, mainPanel);
        footerLayout.placements[2] = new Placement(0, 2, mainPanel);
        footerLayout.placements[5] = new Placement(0, 5, mainPanel);

        // Only top and left are set, so this label keeps its minimum size.
        alertsFooterLayout.placements[3] = new Placement(2, 3, footerBackground);
        alertsFooterLayout.placements[0] = new Placement(5, 0, footerBackground);

        contentPanelLayout.placements[0] = new Placement(0, 0, mainPanel);
        contentPanelLayout.placements[2] = new Placement(0, 2, mainPanel);
        // Top and bottom are both set, so the content panel's height is the gap between the
        // subheader and the footer.
        contentPanelLayout.placements[3] = new Placement(10, 5, subheader);
        contentPanelLayout.placements[5] = new Placement(0, 3, footerBackground);

        // The slider sets only its horizontal sides, so its height stays its minimum height, and
        // that height serves as the one-row scroll step.
        sliderLayout.placements[0] = new Placement(0, 0, contentPanel);
        sliderLayout.placements[2] = new Placement(0, 2, contentPanel);

        listLayout.placements[0] = new Placement(0, 0, contentPanel);
        listLayout.placements[2] = new Placement(0, 2, contentPanel);

        // Each row reads startTime characters 4 to 12, so a startTime needs at least 12
        // characters. For example, "abcdefghijkl" shows as "gh/ef ij:kl".
        for (int i = 0; i < agenda.items.size(); i++) {
            // Each entry becomes one list row, added in agenda order, so row indices match
            // agenda.items indices.
            MenuEntry entry = (MenuEntry)agenda.items.elementAt(i);

            appointmentList.addItem(
                entry.channelName
                    + " - " + entry.program.startTime.substring(6, 8)
                    + "/" + entry.program.startTime.substring(4, 6)
                    + " " + entry.program.startTime.substring(8, 10)
                    + ":" + entry.program.startTime.substring(10, 12)
                    + " " + entry.program.name, null);
        }

        // Positions every item before the first paint; relayout repeats this when the screen size
        // changes.
        mainPanel.doLayout();
    }

    public final void onKey(int k) {
        // Keys are dropped while an animation runs, so the selection and the visible movement
        // cannot drift apart.
        if (app.viewport.running) {
            return;
        }

        switch (k) {
            // These raw key codes are checked before the game-action mapping and act like the back
            // button.
            case -8:
            case '*':
                onWidget(backButton);

                return;
        }

        int key = app.getGameAction(k);

        switch (key) {
            case Canvas.UP:
                if (selectedIndex > 0) {
                    // If the slider is below the top, it moves up one row; if it is already at the
                    // top, the list slides down one row instead.
                    if (scrollSlider.y > 0)
                        transition = new SlideAnimation(scrollSlider, 2, 0, -scrollSlider.height);
                    else
                        transition = new SlideAnimation(appointmentList, 2, 0, scrollSlider.height);

                    // The index, the list highlight and selectedItem change together, so they
                    // always point at the same entry.
                    selectedIndex--;

                    appointmentList.setSelected(selectedIndex);

                    selectedItem = (MenuEntry)agenda.items.elementAt(selectedIndex);

                    app.viewport.submit(transition);
                    // The animation is submitted before the viewport is woken, so the woken
                    // viewport has it queued.
                    app.viewport.wakeUp();
                }

                return;

            case Canvas.DOWN:
                // itemCount equals the agenda size set in the constructor, so the index stays
                // within agenda.items.
                if (selectedIndex < appointmentList.itemCount - 1) {
                    // The slider moves down only if a second slider height still fits. With a
                    // height of 20 and a panel height of 100, y=60 gives 100<=100, so the slider
                    // moves; y=80 gives 120>100, so the list scrolls.
                    if (scrollSlider.y + (scrollSlider.height << 1) <= contentPanel.height)
                        transition = new SlideAnimation(scrollSlider, 2, 0, scrollSlider.height);
                    else
                        transition = new SlideAnimation(appointmentList, 2, 0, -scrollSlider.height);

                    selectedIndex++;

                    appointmentList.setSelected(selectedIndex);

                    selectedItem = (MenuEntry)agenda.items.elementAt(selectedIndex);

                    app.viewport.submit(transition);
                    app.viewport.wakeUp();
                }

                return;
            case Canvas.FIRE:
                // onWidget compares these same button objects by identity.
                Vector options = new Vector();
                options.addElement(homeButton);
                options.addElement(cancelButton);
                options.addElement(backButton);

                // The version button is offered only when the device supports RTSP video.
                if (app.deviceInfo.supportsRtspVideo()) {
                    options.addElement(versionButton);
                }

                app.setScreen(new OptionsMenu(app, this, options));
                return;
        }
    }

    public final void update() {
        mainPanel.paint(app);
    }

    public final void relayout() {
        mainPanel.resize(app.screenWidth, app.screenHeight);
        mainPanel.doLayout();
    }

    public final void onWidget(Item item) {
        if (item == cancelButton) {
            // Targets the highlighted entry through selectedItem.eventId, together with the
            // account id.
            app.pushScreen(new ActionRequest("alertcancel", true, app.menuModel.account.id, null, selectedItem.eventId, null));
        } else if (item == versionButton) {
            // With no session, a version check is pushed; otherwise the choice between screens is
            // the same as in onMessage for kind 1.
            if (app.session == null) {
                app.pushScreen(new VersionCheckScreen(app.midlet.appVersion));
            } else {
                if (app.session.hasEnabledChannels()) {
                    app.setScreen(new Dialog(app, app.homeScreen, (byte)0));
                } else {
                    app.setScreen(new ErrorScreen(app));
                }
            }
        } else if (item == backButton) {
            // Opens a new main menu instead of returning to the parent screen.
            app.setScreen(new MainMenuScreen2(app));
        } else if (item == homeButton) {
            app.setScreen(app.homeScreen);
        }
    }

    public final void onMessage(Message msg) {
        // Kind 0 is read as a DataResponse and kind 1 as an OptionCatalog; other kinds are
        // ignored.
        if (msg.kind == 0) {
            DataResponse response = (DataResponse)msg;

            // Any code other than "600" is shown in a dialog. "600" removes the highlighted entry
            // and passes the shorter agenda to the parent, which must be a MainMenuScreen2.
            if (! response.code.equals("600")) {
                app.setScreen(new ConfirmDialog(app, this, response));
            } else {
                // selectedIndex still matches selectedItem here, so the entry removed is the
                // highlighted one.
                agenda.items.removeElementAt(selectedIndex);

                ((MainMenuScreen2)parent).onMessage(agenda);
            }
        } else if (msg.kind == 1) {
            // Storing the catalog as the session means later version-button presses skip the
            // version check.
            app.session = (OptionCatalog)msg;

            if (app.session.hasEnabledChannels()) {
                app.setScreen(new Dialog(app, app.homeScreen, (byte)0));
            } else {
                app.setScreen(new ErrorScreen(app));
            }
        }
    }

}
