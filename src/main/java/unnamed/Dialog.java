/*
 * Shows a grid of slots for items taken from the session's channels, with a title and subtitle for
 * the selected slot and a slider image that follows the selection. The constructor picks the item
 * list by mode and builds a tree of panels tied to each other through placement constraints. It
 * then fills the grid, selects the first slot and lays everything out; addSlots has to run before
 * relayout, which looks up the selected slot child. Keys move selectedIndex through the grid and
 * animate the slider or the grid. FIRE and the taskbar icons open other screens or push server
 * requests, and onMessage handles the replies.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class Dialog extends Screen {
	private MithrilCanvas canvas;
	private Panel scroller;
	private Panel logoPanel;
	private Panel titlePanel;
	private Panel sliderPanel;
	private ImageItem backgroundImage;
	private ImageItem meoLogo;
	private ImageItem tmnLogo;
	private ImageItem footer;
	private ImageItem slider;
	private ImageItem subheader;

	private ImageItem aderirIcon;
	private ImageItem vertvIcon;
	private ImageItem inicioIcon;
	private ImageItem voltarIcon;
	private ImageItem guiatvIcon;

	private TextLabel titleLabel;
	private TextLabel subtitleLabel;
	private Image slotImage;
	private Image slotOnImage;
	private Image slotPressedOnImage;
	private Image slotPressedOffImage;
	private Image subheaderImage;
	private SlideAnimation scrollAnimation;
	/**
	 * Items shown in the grid. In trial category mode sliderPanel holds one more child than this
	 * vector, the back button, so that last index must not be read from it.
	 */
	private Vector items;
	/**
	 * Index into sliderPanel's children, and into items for every slot except the trailing back
	 * button.
	 */
	private int selectedIndex = 0;
	private ProductInfo category;
	/**
	 * Null while the back button is selected; updateLabels and FIRE both test for that.
	 */
	private RecordingItem selectedItem;
	private int backgroundColor;
	private int offset;
	/**
	 * 0 lists all channels and 1 a category read from the parent screen; any other value takes the
	 * guide branches of FIRE and buildMenu.
	 */
	private byte mode;
	/**
	 * When false, slots get no status overlay; the constructor clears it for non-trial categories.
	 */
	private boolean showSlots = true;
	private Panel labelPanel;

	public Dialog(MithrilCanvas canvas, Screen parent, byte mode) {
		super((byte) 3);
		this.canvas = canvas;
		
		// A null parent falls back to the home screen, so the back action always has a screen
		// to return to.
		if(parent == null)
			this.parent = canvas.homeScreen;
		else
			this.parent = parent;

		this.mode = mode;
		switch(mode) {
			case 1: // Category mode
				// In mode 1 the parent must be an ErrorScreen, because the category is read from
				// its selected entry.
				ErrorScreen categoryScreen = (ErrorScreen) parent;
				category = (ProductInfo) categoryScreen.items.elementAt(categoryScreen.selectedIndex);
				
				if(!category.trial)
					showSlots = false;

				items = canvas.session.filterChannels(category.id, category.trial);
				break;

			case 0: // All recordings
			default:
				items = canvas.session.channels;
		}

		// The colour property is hex text, so "1A2B3C" parses with radix 16 to 0x1A2B3C.
		backgroundColor = Integer.parseInt((String) canvas.resources.get("property.color.app_background"), 16);
		offset = 0;
		slotImage = (Image) canvas.resources.get("gfx.misc.slot");
		slotOnImage = (Image) canvas.resources.get("gfx.misc.slot_on");
		slotPressedOffImage = (Image) canvas.resources.get("gfx.misc.slot_p_off");
		slotPressedOnImage = (Image) canvas.resources.get("gfx.misc.slot_p_on");

		subheaderImage = (Image) canvas.resources.get("gfx.labels.subheader_canaistv");

		aderirIcon = new ImageItem((Image) canvas.resources.get("gfx.icons.taskbar.aderir"));
		vertvIcon = new ImageItem((Image) canvas.resources.get("gfx.icons.taskbar.vertv"));
		inicioIcon = new ImageItem((Image) canvas.resources.get("gfx.icons.taskbar.inicio"));
		voltarIcon = new ImageItem((Image) canvas.resources.get("gfx.icons.taskbar.voltar"));
		guiatvIcon = new ImageItem((Image) canvas.resources.get("gfx.icons.taskbar.guiatv"));

		scroller = new Panel();
		scroller.layout = new Alignment();

		// The scroller fills the whole screen
		scroller.resize(canvas.screenWidth, canvas.screenHeight);
		scroller.setBackground(backgroundColor);

		// The true flag makes ImageItem tile this image across the new width whenever a resize
		// changes the width.
		backgroundImage = new ImageItem((Image) canvas.resources.get("gfx.misc.background_xpart"), true);
		
		LayoutConstraints backgroundConstraints = new LayoutConstraints();
		scroller.add(backgroundImage, backgroundConstraints);

		logoPanel = new Panel();
		logoPanel.layout = new Alignment();
		logoPanel.setBackground(0);

		LayoutConstraints logoPanelConstraints = new LayoutConstraints();
		scroller.add(logoPanel, logoPanelConstraints);

		meoLogo = new ImageItem((Image) canvas.resources.get("gfx.logos.meomobile"), false);

		LayoutConstraints meoLogoConstraints = new LayoutConstraints();
		logoPanel.add(meoLogo, meoLogoConstraints);

		tmnLogo = new ImageItem((Image) canvas.resources.get("gfx.logos.tmn"), false);

		LayoutConstraints tmnLogoConstraints = new LayoutConstraints();
		logoPanel.add(tmnLogo, tmnLogoConstraints);

		subheader = new ImageItem(subheaderImage);
		LayoutConstraints subheaderConstraints = new LayoutConstraints();
		scroller.add(subheader, subheaderConstraints);

		footer = new ImageItem((Image) canvas.resources.get("gfx.misc.footer_normal_xpart"), true);
		
		LayoutConstraints footerConstraints = new LayoutConstraints();
		scroller.add(footer, footerConstraints);

		labelPanel = new Panel();
		labelPanel.layout = new Alignment();
		LayoutConstraints labelPanelConstraints = new LayoutConstraints();
		scroller.add(labelPanel, labelPanelConstraints);
		
		titleLabel = new TextLabel("", (Font) canvas.resources.get("font.medium_bold"), 0xFFFFFF);
		titleLabel.ellipsis = true;
		LayoutConstraints titleLabelConstraints = new LayoutConstraints();
		labelPanel.add(titleLabel, titleLabelConstraints);

		subtitleLabel = new TextLabel("", (Font) canvas.resources.get("font.small_bold"), 0xFFFFFF);
		subtitleLabel.ellipsis = true;
		LayoutConstraints subtitleLabelConstraints = new LayoutConstraints();
		labelPanel.add(subtitleLabel, subtitleLabelConstraints);

		titlePanel = new Panel();
		titlePanel.layout = new Alignment();
		LayoutConstraints titlePanelConstraints = new LayoutConstraints();
		scroller.add(titlePanel, titlePanelConstraints);

		sliderPanel = new Panel();
		sliderPanel.layout = new FlowLayout(9, 9);
		LayoutConstraints sliderPanelConstraints = new LayoutConstraints();
		titlePanel.add(sliderPanel, sliderPanelConstraints);
		
		// The slider is a child of scroller, not of sliderPanel, so the flow layout never places
		// it; relayout and SlideAnimation move it onto the selected slot.
		slider = new ImageItem((Image) canvas.resources.get("gfx.sliders.matrix.slider"));
		LayoutConstraints sliderConstraints = new LayoutConstraints();
		scroller.add(slider, sliderConstraints);

		// Anchor the children now that all of them have been added
		backgroundConstraints.placements[0] = new Placement(0, 0, scroller);
		backgroundConstraints.placements[2] = new Placement(0, 2, scroller);

		logoPanelConstraints.placements[0] = new Placement(0, 0, scroller);
		logoPanelConstraints.placements[2] = new Placement(0, 2, scroller);

		// The Meo logo's horizontal offset comes from a resource property parsed as a decimal
		// integer.
		meoLogoConstraints.placements[0] = new Placement(Integer.parseInt((String) canvas.resources.get("property.logos.meomobile.offsetX")), 0, logoPanel);

		tmnLogoConstraints.placements[2] = new Placement(0, 2, logoPanel);

		subheaderConstraints.placements[2] = new Placement(0, 0, tmnLogo);
		subheaderConstraints.placements[3] = new Placement(0, 5, logoPanel);

		footerConstraints.placements[0] = new Placement(0, 0, scroller);
		footerConstraints.placements[2] = new Placement(0, 2, scroller);
		footerConstraints.placements[5] = new Placement(0, 5, scroller);

		labelPanelConstraints.placements[0] = new Placement(0, 0, footer);
		labelPanelConstraints.placements[2] = new Placement(0, 2, footer);
		labelPanelConstraints.placements[3] = new Placement(0, 3, footer);
		labelPanelConstraints.placements[5] = new Placement(0, 5, footer);

		titleLabelConstraints.placements[3] = new Placement(5, 3, labelPanel);
		titleLabelConstraints.placements[0] = new Placement(5, 0, labelPanel);
		titleLabelConstraints.placements[2] = new Placement(0, 2, labelPanel);

		subtitleLabelConstraints.placements[3] = new Placement(1, 5, titleLabel);
		subtitleLabelConstraints.placements[0] = new Placement(5, 0, labelPanel);
		subtitleLabelConstraints.placements[2] = new Placement(0, 2, labelPanel);

		// The title panel holds the grid. Its position and height are the visible bounds that the
		// UP and DOWN keys test against when deciding whether to scroll.
		titlePanelConstraints.placements[0] = new Placement(9, 0, scroller);
		titlePanelConstraints.placements[2] = new Placement(-9, 2, scroller);
		titlePanelConstraints.placements[3] = new Placement(0, 5, subheader);
		titlePanelConstraints.placements[5] = new Placement(0, 3, footer);

		sliderPanelConstraints.placements[0] = new Placement(0, 0, titlePanel);
		sliderPanelConstraints.placements[2] = new Placement(0, 2, titlePanel);

		// Slots must exist before selectedItem is read and before relayout runs. An empty items
		// vector makes elementAt(0) throw ArrayIndexOutOfBoundsException here.
		addSlots();
		selectedItem = (RecordingItem) items.elementAt(selectedIndex);
		relayout();
		updateLabels();
	}

	/**
	 * Adds one slot per item in items order, so child index i matches items index i. Overlay 0
	 * holds the item's icon and overlay 1 its status.
	 */
	private void addSlots() {
		for(int i = 0; i < items.size(); i++) {
			RecordingItem item = (RecordingItem) items.elementAt(i);
			ImageItem slotItem = new ImageItem(slotImage);
			slotItem.overlays[0] = item.icon;

			if(showSlots) {
				Image status = null;

				// Priced and enabled gives the pressed-on image, priced and not enabled the
				// pressed-off one, unpriced and enabled the plain on image, and unpriced and
				// disabled no overlay.
				if(item.hasPrice) {
					status = item.enabled? slotPressedOnImage : slotPressedOffImage;
				} else {
					status = item.enabled? slotOnImage : null;
				}

				slotItem.overlays[1] = status;
			}

			sliderPanel.add(slotItem, null);
		}

		// Add a return button
		if(mode == 1 && category.trial) {
			ImageItem backButton = new ImageItem(slotImage);
			backButton.overlays[0] = (Image) canvas.resources.get("gfx.misc.package_voltar");
			sliderPanel.add(backButton, null);
		}
	}

	/**
	 * The subtitle defaults to the first program's name, so each selected item needs at least one
	 * program. Priced items replace it with their subscription state and price.
	 */
	private void updateLabels() {
		String itemTitle = "";
		String itemDescription = "";
		
		if(selectedItem == null) {
			itemTitle = "Voltar";
			itemDescription = "Voltar ao menu anterior";
		} else {
			itemTitle = selectedItem.name;
			itemDescription = ((Command) selectedItem.programs.elementAt(0)).name;
			
			if(selectedItem.hasPrice) {
				if(selectedItem.enabled) {
					itemDescription = "Activo - Clique para ver";
				} else {
					itemDescription = "Aderir 24 horas por "+ selectedItem.price;
				}
			}
		}

		titleLabel.setText(itemTitle);
		subtitleLabel.setText(itemDescription);
		// Only labelPanel is laid out again after the text change; the scroller layout is left as
		// it is.
		labelPanel.doLayout();
	}

	/**
	 * Moves selectedIndex over a grid of sliderPanel.columns slots per row. Each accepted move
	 * refreshes the labels, submits one slide animation to the viewport and wakes the viewport up.
	 */
	public final void onKey(int keyCode) {
		// Keys are ignored while the viewport is running, so selectedIndex never moves on while an
		// animation is still in progress.
		if(canvas.viewport.running)
			return;

		// Key code -8 and the star key both act like the back icon.
		if(keyCode == -8 || keyCode == Canvas.KEY_STAR) {
			onWidget(voltarIcon);
			return;
		}

		switch(canvas.getGameAction(keyCode)) {
			case Canvas.LEFT:
				// Left stops at the first column. With 4 columns, index 5 moves to 4, but at index
				// 4 the test 4 % 4 == 0 blocks the move.
				if(selectedIndex > 0 && (selectedIndex % sliderPanel.columns != 0)) {
					selectedIndex--;
					selectedItem = (RecordingItem) items.elementAt(selectedIndex);
					updateLabels();

					Item currentItem = (Item) sliderPanel.children.elementAt(selectedIndex);
					// A move within a row only slides the slider; the grid itself does not scroll.
					scrollAnimation = new SlideAnimation(slider, currentItem, 3);
					canvas.viewport.submit(scrollAnimation);
					canvas.viewport.wakeUp();
				}
				break;

			case Canvas.UP:
				// With 4 columns, index 6 goes up to 2, while indexes 0 to 3 stay put because 0 -
				// 4 is negative.
				if(selectedIndex - sliderPanel.columns >= 0) {
					selectedIndex -= sliderPanel.columns;
					selectedItem = (RecordingItem) items.elementAt(selectedIndex);
					updateLabels();

					Item currentItem = (Item) sliderPanel.children.elementAt(selectedIndex);
					int[] currentPosition = currentItem.getPosition();
					int[] sliderPosition = slider.getPosition();
					int[] containerPosition = titlePanel.getPosition();

					// If the new slot's top is above the title panel's top, the grid slides down
					// by the gap between the slider, still on the old slot, and the new slot. For
					// example, a slider at y 60 and a slot at y 11 give +49. Otherwise only the
					// slider moves.
					if(currentPosition[1] < containerPosition[1]) {
						scrollAnimation = new SlideAnimation(sliderPanel, 3, 0, sliderPosition[1] - currentPosition[1]);
					} else {
						scrollAnimation = new SlideAnimation(slider, currentItem, 3);
					}

					canvas.viewport.submit(scrollAnimation);
					canvas.viewport.wakeUp();
				}
				break;

			case Canvas.RIGHT:
				// Right stops at the last child and at the last column. With 4 columns, index 3 is
				// blocked because (3 + 1) % 4 == 0. The bounds use sliderPanel's children, so the
				// back button counts as a slot.
				if(selectedIndex < sliderPanel.children.size() - 1 && ((selectedIndex + 1) % sliderPanel.columns != 0)) {
					selectedIndex++;

					// Handle return button for category view
					if(mode == 1 && selectedIndex == sliderPanel.children.size() - 1 && category.trial) {
						selectedItem = null;
					} else {
						selectedItem = (RecordingItem) items.elementAt(selectedIndex);
					}

					updateLabels();


					Item currentItem = (Item) sliderPanel.children.elementAt(selectedIndex);
					scrollAnimation = new SlideAnimation(slider, currentItem, 3);
					canvas.viewport.submit(scrollAnimation);
					canvas.viewport.wakeUp();
					titleLabel.doLayout();
				}
				break;

			case Canvas.DOWN:
				// With 4 columns and 10 children, index 5 goes down to 9, while index 6 stays
				// because 10 is not less than 10.
				if(selectedIndex + sliderPanel.columns < sliderPanel.children.size()) {
					selectedIndex += sliderPanel.columns;

					// Handle return button for category view
					if(mode == 1 && selectedIndex == sliderPanel.children.size() - 1 && category.trial) {
						selectedItem = null;
					} else {
						selectedItem = (RecordingItem) items.elementAt(selectedIndex);
					}
					
					updateLabels();

					Item currentItem = (Item) sliderPanel.children.elementAt(selectedIndex);
					int[] currentPosition = currentItem.getPosition();
					int[] sliderPosition = slider.getPosition();
					int[] containerPosition = titlePanel.getPosition();

					// The grid scrolls when the new slot, plus a 9 pixel margin and half a slot
					// height, would pass the title panel's bottom. It then slides up by the slot's
					// distance from the slider; for example, a slider at y 100 and a slot at y 149
					// give -49.
					if(currentPosition[1] + currentItem.height + 9 + currentItem.height/2 > containerPosition[1] + titlePanel.height) {
						scrollAnimation = new SlideAnimation(sliderPanel, 3, 0, -(currentPosition[1] - sliderPosition[1]));
					} else {
						scrollAnimation = new SlideAnimation(slider, currentItem, 3);
					}

					canvas.viewport.submit(scrollAnimation);
					canvas.viewport.wakeUp();
				}
				break;

			case Canvas.FIRE:
				// In mode 0 an enabled item opens a session at once, and a priced item that is not
				// enabled gets a menu offering to subscribe. An item with neither state opens an
				// ErrorScreen.
				if(mode == 0) {
					if (selectedItem.enabled) {
						// The recording is already subscribed
						canvas.busy = true;
						
						canvas.setScreen(new SessionScreen(canvas, selectedItem));
						canvas.pushScreen(new ServerRequest("establish", selectedItem.id));

						canvas.busy = false;
					} else if (selectedItem.hasPrice) {
						// The recording is not subscribed yet
						canvas.setScreen(new OptionsMenu(canvas, this, buildMenu()));
						
					} else {
						canvas.setScreen(new ErrorScreen(canvas));
					}

				} else if(mode == 1) {
					// In a trial category a null selection means the back button, which behaves
					// like the back icon.
					if(selectedItem == null) {
						onWidget(voltarIcon);
					} else {
						canvas.setScreen(new OptionsMenu(canvas, this, buildMenu()));
					}
				} else {
					// TV Guide Mode
					canvas.pushScreen(new ProgramDetailScreen(selectedItem.id, null, false, null));
				}
				break;
		}
	}

	/**
	 * The home icon always comes first, and the rest depend on mode and on the selected item or
	 * category. In mode 0 an enabled or unpriced item gets only the home icon.
	 */
	private Vector buildMenu() {
		Vector buttons = new Vector();
		buttons.addElement(inicioIcon);
		if(mode == 0) {
			if(selectedItem.hasPrice && !selectedItem.enabled) {
				buttons.addElement(aderirIcon);
				buttons.addElement(voltarIcon);
			}

		} else if(mode == 1) {
			// Join is offered for a category that is neither active nor trial, or, in a trial
			// category, for an item that is not yet enabled; && binds before ||.
			if(!category.active && !category.trial || (category.trial && !selectedItem.enabled)) {
				buttons.addElement(aderirIcon);
			}
			buttons.addElement(voltarIcon);

			// The watch icon is added only when the session reports enabled channels, which
			// matches onWidget reading the first enabled channel.
			if(canvas.session.hasEnabledChannels()) {
				buttons.addElement(vertvIcon);
			}
		} else {
			buttons.addElement(guiatvIcon);
			if(canvas.session.hasEnabledChannels()) {
				buttons.addElement(vertvIcon);
			}
		}

		return buttons;
	}

	public final void update() {
		scroller.paint(canvas);
	}

	/**
	 * Sizes the scroller to the current screen and lays it out. It then copies the selected slot's
	 * new position to the slider, because the layout does not place the slider.
	 */
	public final void relayout() {
		scroller.resize(canvas.screenWidth, canvas.screenHeight);
		scroller.doLayout();

		// Reposition the floating slider at the current selected index
		Item currentItem = (Item) sliderPanel.children.elementAt(selectedIndex);
		slider.setPosition(currentItem.getPosition());
	}

	/**
	 * Called for menu icons and from onKey. The source is compared by identity against the icon
	 * fields, and anything that matches none of them goes to the home screen.
	 */
	public final void onWidget(Item source) {
		if(source == aderirIcon) {
			// Mode 0 and priced items in a trial category subscribe only the selected item; every
			// other case subscribes the whole category by its id.
			if((mode == 1 && category.trial && selectedItem.hasPrice) ||
				mode == 0) {
				// Subscribe to the selected recording
				canvas.pushScreen(new ServerRequest("subscribe", selectedItem.id));
			} else {
				// Subscribe to the whole category
				canvas.pushScreen(new KeyValue("subscribe", category.id));
			}
		} else if(source == guiatvIcon) {
			// The guide icon has no action here
		} else if(source == vertvIcon) {
			// Open a video session for the selected recording, or the first one
			if(canvas.deviceInfo.supportsRtspVideo()) {
				// An enabled selection is played directly. Otherwise the session starts with no
				// item and the first enabled channel's id, so the session must hold at least one
				// enabled channel or elementAt(0) throws.
				if(selectedItem.enabled) {
					canvas.busy = true;
					canvas.setScreen(new SessionScreen(canvas, selectedItem));
					canvas.pushScreen(new ServerRequest("establish", selectedItem.id));
					canvas.busy = false;
				} else {
					canvas.busy = true;
					canvas.setScreen(new SessionScreen(canvas, null));
					canvas.pushScreen(new ServerRequest("establish", 
								((RecordingItem) canvas.session.getEnabledChannels().elementAt(0)).id));
					canvas.busy = false;
				}
			} else {
				// When the device cannot play RTSP video, a confirmation dialog of kind 6 is shown instead
				// of a session.
				canvas.setScreen(new ConfirmDialog(canvas, this, (byte) 6));
			}
		} else if(source == voltarIcon) {
			canvas.setScreen(parent);
		} else { // inicioIcon
			canvas.setScreen(canvas.homeScreen);
		}
	}
	
	public final void onMessage(Message message) {
		// Kind 1 messages are passed on to the parent screen unchanged.
		if(message.kind == 1) {
			parent.onMessage(message);
		} else if(message.kind == 0) {
			DataResponse response = (DataResponse) message;

			// Code "300" marks the selected item enabled and switches its slot to the pressed-on
			// overlay. The reply is then shown in a confirm dialog whatever the code.
			if(response.code.equals("300")) {
				selectedItem.enabled = true;
				ImageItem currentItem = (ImageItem) sliderPanel.children.elementAt(selectedIndex);
				currentItem.overlays[1] = slotPressedOnImage;
				updateLabels();
			}
			canvas.setScreen(new ConfirmDialog(canvas, this, response));

		} else if(message.kind == 3) {
			SectionNode node = ((SectionNode) message);
			// A section with no programs shows a kind 10 dialog instead of the guide.
			if(node.programs.isEmpty()) {
				canvas.setScreen(new ConfirmDialog(canvas, this, (byte) 10));
			} else {
				canvas.setScreen(new ProgramGuideScreen(canvas, node, (byte) 0));
			}
		}
	}
}
