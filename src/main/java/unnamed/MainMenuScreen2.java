/*
 * Builds a menu screen of four section icons in two rows, with a slider image that marks the
 * selected icon and a footer strip whose frame follows the selection. The constructor creates the
 * widget tree, fills in each child's placements, runs one layout pass and then snaps the slider
 * onto the first icon. Arrow keys change selectedIndex and animate the slider through
 * context.viewport. FIRE opens the chosen section's screen, a dialog or a request. Messages of
 * kinds 6 and 7 that reach onMessage become a list screen, or a dialog when the list is empty.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class MainMenuScreen2 extends Screen {
	
	private MithrilCanvas context;
	
	private Panel rootLayout;
	
	private Panel logosLayout;
	
	private Panel iconRowLeft;
	
	private Panel iconRowRight;
	
	private ImageItem backgroundImage;
	
	private ImageItem meoLogo;
	
	private ImageItem tmnLogo;
	
	private ImageItem guiaTvIcon;
	
	private ImageItem inicioIcon;
	
	private ImageItem gravacaoIcon;
	
	private ImageItem alertasIcon;
	
	private ImageItem footerImage;
	
	private ImageItem sliderImage;
	
	private SpriteFrames footerBar;
	
	/**
	 * Holds the four icons in selection order: indices 0 and 1 are the icons in iconRowLeft, and 2
	 * and 3 are those in iconRowRight. The arrow-key arithmetic in onKey depends on this order.
	 */
	private Vector sections;
	
	private SlideAnimation transition;
	
	/**
	 * Stays within 0 to 3, because every key branch checks its bound before changing the value.
	 */
	private int selectedIndex = 0;
	
	private int backgroundColor;
	
	private int focusState;
	
	private MenuModel dataModel;
	
	private ImageItem subheaderImage;
	
	public MainMenuScreen2(MithrilCanvas context) {
		super((byte) 9);
		this.context = context;
		dataModel = context.menuModel;
		sections = new Vector();
		// The color resource is a hex string parsed in base 16, so "1A2B3C" becomes 0x1A2B3C. A
		// value that is not hex throws NumberFormatException.
		backgroundColor = Integer.parseInt((String) context.resources.get("property.color.app_background"), 16);
		focusState = 0;
		rootLayout = new Panel();
		rootLayout.layout = new Alignment();
		rootLayout.setSize(context.screenWidth, context.screenHeight);
		rootLayout.setBackground(backgroundColor);
		backgroundImage = new ImageItem((Image) context.resources.get("gfx.misc.background_xpart"), true);
		LayoutConstraints backgroundConstraints = new LayoutConstraints();
		rootLayout.add(backgroundImage, backgroundConstraints);
		logosLayout = new Panel();
		logosLayout.layout = new Alignment();
		logosLayout.setBackground(0);
		LayoutConstraints logosConstraints = new LayoutConstraints();
		rootLayout.add(logosLayout, logosConstraints);
		meoLogo = new ImageItem((Image) context.resources.get("gfx.logos.meomobile"), false);
		LayoutConstraints meoLogoConstraints = new LayoutConstraints();
		logosLayout.add(meoLogo, meoLogoConstraints);
		tmnLogo = new ImageItem((Image) context.resources.get("gfx.logos.tmn"), false);
		LayoutConstraints tmnLogoConstraints = new LayoutConstraints();
		logosLayout.add(tmnLogo, tmnLogoConstraints);
		subheaderImage = new ImageItem((Image) context.resources.get("gfx.labels.subheader_meobox"));
		LayoutConstraints subheaderConstraints = new LayoutConstraints();
		rootLayout.add(subheaderImage, subheaderConstraints);
		sliderImage = new ImageItem((Image) context.resources.get("gfx.sliders.screenmenu.slider"));
		rootLayout.add(sliderImage, new LayoutConstraints());
		iconRowLeft = new Panel();
		iconRowLeft.layout = new FlowLayout(9, 0);
		LayoutConstraints iconRowLeftConstraints = new LayoutConstraints();
		rootLayout.add(iconRowLeft, iconRowLeftConstraints);
		iconRowRight = new Panel();
		iconRowRight.layout = new FlowLayout(9, 0);
		LayoutConstraints iconRowRightConstraints = new LayoutConstraints();
		rootLayout.add(iconRowRight, iconRowRightConstraints);
		guiaTvIcon = new ImageItem((Image) context.resources.get("gfx.icons.sections.guiatv"));
		iconRowLeft.add(guiaTvIcon, null);
		inicioIcon = new ImageItem((Image) context.resources.get("gfx.icons.sections.inicio"));
		iconRowLeft.add(inicioIcon, null);
		gravacaoIcon = new ImageItem((Image) context.resources.get("gfx.icons.sections.gravacao"));
		iconRowRight.add(gravacaoIcon, null);
		alertasIcon = new ImageItem((Image) context.resources.get("gfx.icons.sections.alertas"));
		iconRowRight.add(alertasIcon, null);
		footerImage = new ImageItem((Image) context.resources.get("gfx.misc.footer_normal_xpart"), true);
		LayoutConstraints footerConstraints = new LayoutConstraints();
		rootLayout.add(footerImage, footerConstraints);
		footerBar = new SpriteFrames((Image) context.resources.get("gfx.labels.footer_meobox"), 4);
		LayoutConstraints footerBarConstraints = new LayoutConstraints();
		rootLayout.add(footerBar, footerBarConstraints);
		// Placements are assigned only after every widget exists, because several of them refer to
		// siblings such as tmnLogo, logosLayout and iconRowLeft. doLayout below must run after all
		// of them are set.
		backgroundConstraints.placements[0] = new Placement(0, 0, rootLayout);
		backgroundConstraints.placements[2] = new Placement(0, 2, rootLayout);
		logosConstraints.placements[0] = new Placement(0, 0, rootLayout);
		logosConstraints.placements[2] = new Placement(0, 2, rootLayout);
		meoLogoConstraints.placements[0] = new Placement(Integer.parseInt((String) context.resources.get("property.logos.meomobile.offsetX")), 0, logosLayout);
		tmnLogoConstraints.placements[2] = new Placement(0, 2, logosLayout);
		subheaderConstraints.placements[2] = new Placement(0, 0, tmnLogo);
		subheaderConstraints.placements[3] = new Placement(0, 5, logosLayout);
		iconRowLeftConstraints.placements[1] = new Placement(0, 1, rootLayout);
		iconRowLeftConstraints.placements[3] = new Placement(40, 5, logosLayout);
		iconRowRightConstraints.placements[1] = new Placement(0, 1, rootLayout);
		// The second icon row is placed against iconRowLeft rather than the root, so where the
		// first row lands decides where the second one goes.
		iconRowRightConstraints.placements[3] = new Placement(9, 5, iconRowLeft);
		footerConstraints.placements[0] = new Placement(0, 0, rootLayout);
		footerConstraints.placements[2] = new Placement(0, 2, rootLayout);
		footerConstraints.placements[5] = new Placement(0, 5, rootLayout);
		footerBarConstraints.placements[5] = new Placement(0, 5, rootLayout);
		rootLayout.doLayout();
		// The icons are collected after doLayout, and refreshSection reads the laid-out icon
		// position, so the slider starts over the first icon (index 0).
		sections.addElement(guiaTvIcon);
		sections.addElement(inicioIcon);
		sections.addElement(gravacaoIcon);
		sections.addElement(alertasIcon);
		refreshSection();
	}
	
	/**
	 * Moves the slider straight onto the selected icon's position with no animation. It is used
	 * after construction and after each relayout, when icon positions may have changed.
	 */
	private void refreshSection() {
		sliderImage.setPosition(((Item) sections.elementAt(selectedIndex)).getPosition());
	}
	
	public final void onKey(int keyCode) {
		// While the viewport is still running an animation, every key is dropped, so a new move
		// cannot start before the current slide ends.
		if (context.viewport.running) {
			return;
		}
		// These two key codes go to the home screen whatever section is selected.
		if (keyCode == -8 || keyCode == Canvas.KEY_STAR) {
			context.setScreen(context.homeScreen);
			return;
		}
		switch (context.getGameAction(keyCode)) {
			case Canvas.FIRE:
				// Each index opens its own section. Index 1 goes to the home screen, the same
				// target as the shortcut keys above.
				switch (selectedIndex) {
					case 0:
						// With no channels in the menu model, a dialog is shown instead of opening
						// the submenu.
						if (context.menuModel.channels.isEmpty()) {
							context.setScreen(new ConfirmDialog(context, this, (byte) 1));
						} else {
							context.setScreen(new MainMenuScreen(context));
						}
						return;
					case 1:
						context.setScreen(context.homeScreen);
						return;
					case 2:
						// An account id of "0" leads to a dialog instead of a request; the same
						// check guards alerts below.
						if (dataModel.account.id.equals("0")) {
							context.setScreen(new ConfirmDialog(context, this, (byte) 7));
						} else {
							// Requests are pushed with pushScreen and carry the account id, while
							// dialogs replace the screen through setScreen.
							context.pushScreen(new ActionRequest("recordschedule", true, dataModel.account.id, null, null, null));
						}
						return;
					case 3:
						if (dataModel.account.id.equals("0")) {
							context.setScreen(new ConfirmDialog(context, this, (byte) 7));
						} else {
							context.pushScreen(new ActionRequest("alertschedule", true, dataModel.account.id, null, null, null));
						}
						return;
					default:
						return;
				}
			case Canvas.DOWN:
				// Seleccao para a Gravacao/Alertas
				if (selectedIndex < 2) {
					// Adding 2 moves to the icon in the same position of the second row, so 0
					// becomes 2 and 1 becomes 3. From 2 or 3 the key does nothing.
					selectedIndex += 2;
					// The slider animates toward the newly selected icon. The footer frame changes
					// at once through updateFooter and does not wait for the slide.
					transition = new SlideAnimation(sliderImage, (Item) sections.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					context.viewport.wakeUp();
					updateFooter();
				}
				return;
			case Canvas.RIGHT:
				if (selectedIndex != 3) {
					// Steps by one, crossing the row break, so index 1 goes to 2, the first icon
					// of the second row. At 3 nothing happens.
					selectedIndex++;
					transition = new SlideAnimation(sliderImage, (Item) sections.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					context.viewport.wakeUp();
					updateFooter();
				}
				return;
			case Canvas.UP:
				if (selectedIndex > 1) {
					// The mirror of DOWN: 3 becomes 1 and 2 becomes 0, while 0 and 1 are ignored.
					selectedIndex -= 2;
					transition = new SlideAnimation(sliderImage, (Item) sections.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					context.viewport.wakeUp();
					updateFooter();
				}
				return;
			case Canvas.LEFT:
				if (selectedIndex != 0) {
					// Steps back by one across rows, so 2 goes to 1. At 0 nothing happens.
					selectedIndex--;
					transition = new SlideAnimation(sliderImage, (Item) sections.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					context.viewport.wakeUp();
					updateFooter();
				}
				return;
			default:
				return;
		}
	}
	
	private void updateFooter() {
		// The frame number equals selectedIndex, so each of the four sections shows its own footer
		// frame, 0 to 3.
		footerBar.currentFrame = selectedIndex;
	}
	
	public final void update() {
		// Repaints the whole widget tree on each call.
		rootLayout.paint(context);
	}
	
	public final void relayout() {
		// Resizes the root to the current screen and lays it out again. The slider is then
		// re-snapped because the icon positions may have moved.
		rootLayout.setSize(context.screenWidth, context.screenHeight);
		rootLayout.doLayout();
		refreshSection();
	}
	
	public final void onWidget(Item widget) {}
	
	public final void onMessage(Message message) {
		// Only kinds 6 and 7 are handled, and each cast follows from the kind. An empty list shows
		// a dialog (code 8 or 11) instead of the list screen. Any other kind is ignored.
		if (message.kind == 6) {
			RecordingList recordingList = (RecordingList) message;
			if (!recordingList.items.isEmpty()) {
				context.setScreen(new RecordingsScreen(context, this, recordingList));
			} else {
				context.setScreen(new ConfirmDialog(context, this, (byte) 8));
			}
		} else if (message.kind == 7) {
			ItemsMessage items = (ItemsMessage) message;
			if (items.items.isEmpty()) {
				context.setScreen(new ConfirmDialog(context, this, (byte) 11));
			} else {
				context.setScreen(new AgendaScreen(context, this, items));
			}
		}
	}
}
