/*
 * Shows one channel's programmes for one day as a list under a header, placing every widget by
 * Alignment constraints that point at the panel or at sibling items. Up and down move the
 * selection with a slide animation, left and right send a request for the adjacent day, and in
 * mode 1 fire opens an options menu whose record and alert buttons send action requests. onMessage
 * takes the replies: kind 0 opens a confirmation dialog over this screen, and kind 3 opens a new
 * guide for the returned day, or a dialog when that day has no programmes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;
import belmeria.dpp4.mithril.Utils;

/**
 * The programme guide of one channel for one day. Mode 1, opened from the set-top-box section,
 * also schedules a recording or an alert of the selected programme on the account.
 */
public final class ProgramGuideScreen extends Screen {

    private MithrilCanvas app;
    private SectionNode guide;
    private byte mode;

    private Panel mainPanel, logoPanel, contentPanel;
    private ImageItem backgroundImage, subheader, footerBackground, scrollSlider;
    private ImageItem meoLogo, tmnLogo;
    private ImageItem recordButton, alertButton, backButton;
    private TextLabel channelLabel;
    private ItemList programList;
    private SlideAnimation transition;

    /**
     * Index shared by guide.programs and the rows of programList; onKey keeps it within the list
     * and onWidget reads the programme at it.
     */
    private int selectedIndex = 0;

    public ProgramGuideScreen(MithrilCanvas app, SectionNode guide, byte mode) {
        super((byte) 5);

        this.app = app;
        this.guide = guide;
        this.mode = mode;
        // the screen it came from
        this.parent = app.currentScreen;

        // The colour property is parsed as hexadecimal, so text such as "1A2B3C" gives 0x1A2B3C;
        // anything that is not hex throws NumberFormatException.
        int backgroundColor = Integer.parseInt((String) app.resources.get("property.color.app_background"), 16);

        recordButton = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.gravar"));
        alertButton = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.alertar"));
        backButton = new ImageItem((Image) app.resources.get("gfx.icons.taskbar.voltar"));

        mainPanel = new Panel();
        mainPanel.layout = new Alignment();
        mainPanel.setSize(app.screenWidth, app.screenHeight);
        mainPanel.setBackground(backgroundColor);

        backgroundImage = new ImageItem((Image) app.resources.get("gfx.misc.background_xpart"), true);
        LayoutConstraints backgroundLayout = new LayoutConstraints();
        mainPanel.add(backgroundImage, backgroundLayout);

        logoPanel = new Panel();
        logoPanel.layout = new Alignment();
        logoPanel.setBackground(0);
        LayoutConstraints logoPanelLayout = new LayoutConstraints();
        mainPanel.add(logoPanel, logoPanelLayout);

        meoLogo = new ImageItem((Image) app.resources.get("gfx.logos.meomobile"), false);
        LayoutConstraints meoLogoLayout = new LayoutConstraints();
        logoPanel.add(meoLogo, meoLogoLayout);

        tmnLogo = new ImageItem((Image) app.resources.get("gfx.logos.tmn"), false);
        LayoutConstraints tmnLogoLayout = new LayoutConstraints();
        logoPanel.add(tmnLogo, tmnLogoLayout);

        subheader = new ImageItem((Image) app.resources.get("gfx.labels.subheader_canaistv"));
        LayoutConstraints subheaderLayout = new LayoutConstraints();
        mainPanel.add(subheader, subheaderLayout);

        channelLabel = new TextLabel(guide.channelName, (Font) app.resources.get("font.medium_bold"), 0xFFFFFF);
        channelLabel.ellipsis = true;
        LayoutConstraints channelLabelLayout = new LayoutConstraints();
        mainPanel.add(channelLabel, channelLabelLayout);

        footerBackground = new ImageItem((Image) app.resources.get("gfx.misc.footer_normal_xpart"), true);
        LayoutConstraints footerLayout = new LayoutConstraints();
        mainPanel.add(footerBackground, footerLayout);

        contentPanel = new Panel();
        contentPanel.layout = new Alignment();
        LayoutConstraints contentPanelLayout = new LayoutConstraints();
        mainPanel.add(contentPanel, contentPanelLayout);

        scrollSlider = new ImageItem((Image) app.resources.get("gfx.sliders.lists.slider"), true);
        LayoutConstraints sliderLayout = new LayoutConstraints();
        contentPanel.add(scrollSlider, sliderLayout);

        programList = new ItemList(50, (Font) app.resources.get("font.small_bold"), 0x260000ff, (Image) app.resources.get("gfx.misc.enter_arrow"));
        LayoutConstraints listLayout = new LayoutConstraints();
        contentPanel.add(programList, listLayout);

        backgroundLayout.placements[0] = new Placement(0, 0, mainPanel);
        backgroundLayout.placements[2] = new Placement(0, 2, mainPanel);
        logoPanelLayout.placements[0] = new Placement(0, 0, mainPanel);
        logoPanelLayout.placements[2] = new Placement(0, 2, mainPanel);
        meoLogoLayout.placements[0] = new Placement(Integer.parseInt((String) app.resources.get("property.logos.meomobile.offsetX")), 0, logoPanel);
        tmnLogoLayout.placements[2] = new Placement(0, 2, logoPanel);
        // Because the target is not the panel being laid out, resolve takes the difference of
        // screen positions, giving tmnLogo's left edge in mainPanel coordinates.
        subheaderLayout.placements[2] = new Placement(0, 0, tmnLogo);
        subheaderLayout.placements[3] = new Placement(0, 5, logoPanel);
        // With offsets 5 and -5 the label keeps 5 pixels from the left and right edges of
        // mainPanel.
        channelLabelLayout.placements[0] = new Placement(5, 0, mainPanel);
        channelLabelLayout.placements[2] = new Placement(-5, 2, mainPanel);
        channelLabelLayout.placements[3] = new Placement(5, 5, subheader);
        footerLayout.placements[0] = new Placement(0, 0, mainPanel);
        footerLayout.placements[2] = new Placement(0, 2, mainPanel);
        footerLayout.placements[5] = new Placement(0, 5, mainPanel);
        contentPanelLayout.placements[0] = new Placement(0, 0, mainPanel);
        contentPanelLayout.placements[2] = new Placement(0, 2, mainPanel);
        // The content panel spans from 5 pixels below the label's bottom to the top of the footer.
        contentPanelLayout.placements[3] = new Placement(5, 5, channelLabel);
        contentPanelLayout.placements[5] = new Placement(0, 3, footerBackground);
        sliderLayout.placements[0] = new Placement(0, 0, contentPanel);
        sliderLayout.placements[2] = new Placement(0, 2, contentPanel);
        listLayout.placements[0] = new Placement(0, 0, contentPanel);
        listLayout.placements[2] = new Placement(0, 2, contentPanel);

        // one "HH:MI name" row a programme
        for (int i = 0; i < guide.programs.size(); i++) {
            Command program = (Command) guide.programs.elementAt(i);
            // Characters 8 to 9 and 10 to 11 of startTime become "HH:MI"; a start whose characters
            // 8 to 11 are "2045" gives "20:45 " followed by the name.
            programList.addItem(program.startTime.substring(8, 10) + ":" + program.startTime.substring(10, 12) + " " + program.name, null);
        }

        // Layout runs only after all items and placements exist, because placements refer to other
        // items.
        mainPanel.doLayout();
    }

    public final void onKey(int keyCode) {
        // Keys are ignored while an animation runs, so the slider's y is final before the next
        // move is chosen.
        if (app.viewport.running) {
            return;
        }

        // The raw code -8 and the star key both return to the parent before any game action is
        // checked.
        if (keyCode == -8 || keyCode == Canvas.KEY_STAR) {
            app.setScreen(parent);
            return;
        }

        switch (app.getGameAction(keyCode)) {
            case Canvas.UP:
                if (selectedIndex > 0) {
                    // The slider's height serves as the row step: the slider moves up one step
                    // while it is below the top, and otherwise the list slides down one step.
                    if (scrollSlider.y > 0)
                        transition = new SlideAnimation(scrollSlider, 2, 0, -scrollSlider.height);
                    else
                        transition = new SlideAnimation(programList, 2, 0, scrollSlider.height);
                    // The selection changes at once; the animation is queued and the task runner
                    // is woken so the slide is shown.
                    programList.setSelected(--selectedIndex);
                    app.viewport.submit(transition);
                    app.viewport.wakeUp();
                }
                return;

            case Canvas.DOWN:
                if (selectedIndex < programList.itemCount - 1) {
                    // The slider moves down only if a whole further step fits: with y 100, height
                    // 50 and content height 200, 100 + 100 <= 200 so it moves to 150; at 150, 250
                    // > 200 and the list slides up instead.
                    if (scrollSlider.y + (scrollSlider.height << 1) <= contentPanel.height)
                        transition = new SlideAnimation(scrollSlider, 2, 0, scrollSlider.height);
                    else
                        transition = new SlideAnimation(programList, 2, 0, -scrollSlider.height);
                    programList.setSelected(++selectedIndex);
                    app.viewport.submit(transition);
                    app.viewport.wakeUp();
                }
                return;

            case Canvas.LEFT:
                requestDay(-1);
                return;

            case Canvas.RIGHT:
                requestDay(1);
                return;

            case Canvas.FIRE:
                // Outside mode 1 fire does nothing; the options are offered as back, record,
                // alert.
                if (mode == 1) {
                    Vector options = new Vector();
                    options.addElement(backButton);
                    options.addElement(recordButton);
                    options.addElement(alertButton);
                    app.setScreen(new OptionsMenu(app, this, options));
                }
                return;
        }
    }

    // asks for the guide of the day before (-1) or after (1)
    private void requestDay(int days) {
        // The account id is sent only in mode 1 and is null otherwise.
        String account = (mode == 1) ? app.menuModel.account.id : null;
        // The request for the shifted date comes back through onMessage as kind 3.
        app.pushScreen(new ProgramDetailScreen(guide.channelId, Utils.shiftDate(guide.date, days), mode == 1, account));
    }

    public final void update() {
        mainPanel.paint(app);
    }

    public final void relayout() {
        mainPanel.setSize(app.screenWidth, app.screenHeight);
        mainPanel.doLayout();
    }

    public final void onWidget(Item widget) {
        // The programme at the current selection is what record and alert act on.
        Command program = (Command) guide.programs.elementAt(selectedIndex);
        if (widget == recordButton) {
            app.pushScreen(new ActionRequest("record", true, app.menuModel.account.id, guide.date, null, program.id));
        } else if (widget == alertButton) {
            app.pushScreen(new ActionRequest("alert", true, app.menuModel.account.id, guide.date, null, program.id));
        } else {
            // Any other widget, such as the back button, returns to the parent.
            app.setScreen(parent);
        }
    }

    public final void onMessage(Message msg) {
        if (msg.kind == 0) {
            // This screen is the dialog's parent, so closing the dialog comes back to this same
            // guide.
            app.setScreen(new ConfirmDialog(app, this, (DataResponse) msg));
        } else if (msg.kind == 3) {
            SectionNode day = (SectionNode) msg;
            if (day.programs.isEmpty()) {
                // An empty day keeps this screen and shows dialog 10 over it.
                app.setScreen(new ConfirmDialog(app, this, (byte) 10));
            } else {
                // the new day's guide returns to the same screen as this one
                ProgramGuideScreen next = new ProgramGuideScreen(app, day, mode);
                // The constructor takes app.currentScreen as parent, which here need not be the
                // screen the guide came from; copying parent lets back from any day reach that
                // screen in one step.
                next.parent = parent;
                app.setScreen(next);
            }
        }
    }
}
