package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Product slots in a grid, followed by one extra "back" slot. Slot i in slotContainer.children
 * shows product i from items, and the back slot sits at index items.size().
 */
public final class ErrorScreen extends Screen {

	private MithrilCanvas app;

	// widgets
	private Panel rootContainer;
	private Panel logosContainer;
	private Panel menuContainer;
	private Panel slotContainer;
	
	private ImageItem backgroundImage;
	private ImageItem meoLogo;
	private ImageItem tmnLogo;
	private ImageItem footer;
	private ImageItem matrixSlider;
	private ImageItem subheader;

	private ImageItem aderirIcon;
	private ImageItem canaisIcon;
	private ImageItem vertvIcon;
	private ImageItem inicioIcon;

	private TextLabel titleLabel;
	private TextLabel subtitleLabel;

	private Image slotImage;
	private Image slotOnImage;
	private Image subheaderImage;

	// slideAnimation
	private SlideAnimation transition;

	// dados
	public Vector items;
	private Vector menuItems;
	/**
	 * Ranges from 0 to items.size() inclusive. The value items.size() means the back slot, where
	 * selectedItem is null.
	 */
	public int selectedIndex = 0;
	// information about the item the user has selected
	private ProductInfo selectedItem = null;
	
	// others
	private int backgroundColor;

	private int scrollOffset;
	

	private Panel infoContainer;
	
	/**
	 * At least one product is required, because the first one is read with elementAt(0) and an
	 * empty list throws ArrayIndexOutOfBoundsException. The background colour property is parsed
	 * as hex, so "1A2B3C" gives 0x1A2B3C, and a missing or non-hex value throws
	 * NumberFormatException.
	 */
	public ErrorScreen(MithrilCanvas app) {
		super((byte) 6);
		
		this.app = app;

		// obtain the list of products to display
		items = app.session.packages;

		// select the first item in the list
		selectedItem = (ProductInfo) items.elementAt(selectedIndex);

		// resources
		// configurations
		backgroundColor = Integer.parseInt((String) app.resources
				.get("property.color.app_background"), 16);
		scrollOffset = 0;
		
		// images
		slotImage = (Image) app.resources.get("gfx.misc.slot");
		slotOnImage = (Image) app.resources.get("gfx.misc.slot_on");
		subheaderImage = (Image) app.resources
				.get("gfx.labels.subheader_pacotesmeo");

		// taskbar icons
		aderirIcon = new ImageItem((Image) app.resources
				.get("gfx.icons.taskbar.aderir"));
		canaisIcon = new ImageItem((Image) app.resources
				.get("gfx.icons.taskbar.canais"));
		vertvIcon = new ImageItem((Image) app.resources
				.get("gfx.icons.taskbar.vertv"));
		inicioIcon = new ImageItem((Image) app.resources
				.get("gfx.icons.taskbar.inicio"));		

		// ===== create widgets =====
		// --- container ---
		rootContainer = new Panel();
		rootContainer.layout = new Alignment();
		rootContainer.setBackground(backgroundColor);

		// background image
		backgroundImage = new ImageItem((Image) app.resources
				.get("gfx.misc.background_xpart"), true);
		LayoutConstraints backgroundConstraints = new LayoutConstraints();
		rootContainer.add(backgroundImage, backgroundConstraints);

		// logos container
		logosContainer = new Panel();
		logosContainer.layout = new Alignment();
		logosContainer.setBackground(0);
		LayoutConstraints logosConstraints = new LayoutConstraints();
		rootContainer.add(logosContainer, logosConstraints);

		meoLogo = new ImageItem((Image) app.resources
				.get("gfx.logos.meomobile"), false);
		LayoutConstraints meoLogoConstraints = new LayoutConstraints();
		logosContainer.add(meoLogo, meoLogoConstraints);

		tmnLogo = new ImageItem((Image) app.resources.get("gfx.logos.tmn"),
				false);
		LayoutConstraints tmnLogoConstraints = new LayoutConstraints();
		logosContainer.add(tmnLogo, tmnLogoConstraints);

		// header
		subheader = new ImageItem(subheaderImage);
		LayoutConstraints subheaderConstraints = new LayoutConstraints();
		rootContainer.add(subheader, subheaderConstraints);

		// footer image
		footer = new ImageItem((Image) app.resources
				.get("gfx.misc.footer_normal_xpart"), true);
		LayoutConstraints footerConstraints = new LayoutConstraints();
		rootContainer.add(footer, footerConstraints);

		// info container
		infoContainer = new Panel();
		infoContainer.layout = new Alignment();
		LayoutConstraints infoConstraints = new LayoutConstraints();
		rootContainer.add(infoContainer, infoConstraints);

		// info text labels
		titleLabel = new TextLabel("", (Font) app.resources
				.get("font.medium_bold"), 0xFFFFFF);
		titleLabel.ellipsis = true;
		LayoutConstraints titleLabelConstraints = new LayoutConstraints();
		infoContainer.add(titleLabel, titleLabelConstraints);

		subtitleLabel = new TextLabel("", (Font) app.resources
				.get("font.small_bold"), 0xFFFFFF);
		subtitleLabel.ellipsis = true;
		LayoutConstraints subtitleLabelConstraints = new LayoutConstraints();
		infoContainer.add(subtitleLabel, subtitleLabelConstraints);

		// menu container
		menuContainer = new Panel();
		menuContainer.layout = new Alignment();
		LayoutConstraints menuConstraints = new LayoutConstraints();
		rootContainer.add(menuContainer, menuConstraints);

		// basic slot container
		slotContainer = new Panel();
		// The same 9 appears in the scroll test in onKey as the gap below a slot.
		slotContainer.layout = new FlowLayout(9, 9);
		LayoutConstraints slotConstraints = new LayoutConstraints();
		menuContainer.add(slotContainer, slotConstraints);

		// item selection slider
		matrixSlider = new ImageItem((Image) app.resources
				.get("gfx.sliders.matrix.slider"));
		LayoutConstraints sliderConstraints = new LayoutConstraints();
		rootContainer.add(matrixSlider, sliderConstraints);

		// ===== configure layout =====
		// --- container ---
		// background image
		backgroundConstraints.placements[0] = new Placement(0, 0,
				rootContainer);
		backgroundConstraints.placements[2] = new Placement(0, 2,
				rootContainer);

		// logos
		logosConstraints.placements[0] = new Placement(0, 0,
				rootContainer);
		logosConstraints.placements[2] = new Placement(0, 2,
				rootContainer);

		meoLogoConstraints.placements[0] = new Placement(Integer.parseInt((String) app
				.resources.get("property.logos.meomobile.offsetX")),
				0, logosContainer);
		tmnLogoConstraints.placements[2] = new Placement(0, 2,
				logosContainer);

		// header
		subheaderConstraints.placements[2] = new Placement(0, 0,
				tmnLogo);
		subheaderConstraints.placements[3] = new Placement(0, 5,
				logosContainer);

		// footer
		footerConstraints.placements[0] = new Placement(0, 0,
				rootContainer);
		footerConstraints.placements[2] = new Placement(0, 2,
				rootContainer);
		footerConstraints.placements[5] = new Placement(0, 5,
				rootContainer);

		// info panel
		infoConstraints.placements[0] = new Placement(0, 0,
				footer);
		infoConstraints.placements[2] = new Placement(0, 2,
				footer);
		infoConstraints.placements[3] = new Placement(0, 3,
				footer);
		infoConstraints.placements[5] = new Placement(0, 5,
				footer);

		// info labels
		titleLabelConstraints.placements[3] = new Placement(5, 3,
				infoContainer);
		titleLabelConstraints.placements[0] = new Placement(5, 0,
				infoContainer);
		titleLabelConstraints.placements[2] = new Placement(0, 2,
				infoContainer);

		subtitleLabelConstraints.placements[3] = new Placement(1, 5,
				titleLabel);
		subtitleLabelConstraints.placements[0] = new Placement(5, 0,
				infoContainer);
		subtitleLabelConstraints.placements[2] = new Placement(0, 2,
				infoContainer);

		menuConstraints.placements[0] = new Placement(9, 0, rootContainer);
		menuConstraints.placements[2] = new Placement(-9, 2, rootContainer);
		menuConstraints.placements[3] = new Placement(0, 5,
				subheader);
		menuConstraints.placements[5] = new Placement(0, 3,
				footer);

		// basic slots
		slotConstraints.placements[0] = new Placement(0, 0,
				menuContainer);
		slotConstraints.placements[2] = new Placement(0, 2,
				menuContainer);

		// slot items
		for (int i = 0; i < items.size(); i++) {
			// Slots are added in list order, so the child index always matches the product index.
			ProductInfo product = (ProductInfo) items.elementAt(i);

			// create the ImageItem
			ImageItem slot = new ImageItem(slotImage);
			slot.overlays[0] = product.icon;

			// default overlay depends on whether the product is already active
			// or not
			slot.overlays[1] = product.active ? slotOnImage : null;

			slotContainer.add(slot, null);
		}

		// --- back slot ---
		ImageItem back = new ImageItem(slotImage);
		// Added after every product slot, so it is always the last child.
		back.overlays[0] = (Image) app.resources
				.get("gfx.misc.package_voltar");
		slotContainer.add(back, null);

		// --- layout ---
		relayout();
		// relayout above has already placed the slider on slot 0. This fills the labels for that
		// same slot.
		updateLabels();
	}

	// --- methods ---
	// update info labels
	private void updateLabels() {
		// Any index below items.size() must be a valid product index here. Setting the text is not
		// enough, so infoContainer is laid out again afterwards.
		String title;
		String subtitle;

		// the last slot is the "back" slot
		if (selectedIndex == items.size()) {
			title = "Voltar";
			subtitle = "Voltar ao menu anterior";
		} else {
			ProductInfo p = (ProductInfo) items.elementAt(selectedIndex);

			if (!p.trial) {
				// For example, category "Pacote" and period "mês" give "Pacote POR mês".
				title = p.price + " POR " + p.period;
				subtitle = p.description;
			} else {
				title = p.name;
				subtitle = p.description;
			}
		}

		// update title labels
		titleLabel.setText(title);
		subtitleLabel.setText(subtitle);
		infoContainer.doLayout();
	}

	public final void onKey(int key) {
		// Keys are dropped while an animation runs, so the index and the slider cannot drift
		// apart.
		if (app.viewport.running)
			return;
		
		switch (key) {
		// These keys go to onWidget's fallback branch, which shows the home screen.
		case -8:
		case '*':
			onWidget(inicioIcon);
			return;
		default:
		}

		switch (app.getGameAction(key)) {
		case Canvas.LEFT:
			// determine the index of the previous item in the selected row
			if (selectedIndex > 0 && selectedIndex % slotContainer.columns != 0) 
			{

				// Only when not in the first column. With 3 columns, index 3 starts row two, so
				// LEFT does nothing there. The target is always a product.
				selectedIndex--;

				// update selected product information
				selectedItem = (ProductInfo) items.elementAt(selectedIndex);
				updateLabels();

				// move the cursor to the target slot
				transition = new SlideAnimation(matrixSlider,
						(Item) slotContainer.children.elementAt(selectedIndex),
						3);
				app.viewport.submit(transition);
				app.viewport.wakeUp();
			}
			break;
		case Canvas.RIGHT:
			// determine the index of the next item in the selected row
			if (selectedIndex < slotContainer.children.size() - 1
					&& (selectedIndex + 1) % slotContainer.columns != 0) 
			{

				// Stops at the last child and never wraps to the next row. With 3 columns, RIGHT
				// from index 2 does nothing.
				selectedIndex++;

				// update information about the selected product
				if (selectedIndex != slotContainer.children.size() - 1)
					selectedItem = (ProductInfo) items.elementAt(selectedIndex);
				else
					selectedItem = null;

				updateLabels();

				// move the cursor to the target slot
				transition = new SlideAnimation(matrixSlider,
						(Item) slotContainer.children.elementAt(selectedIndex),
						3);
				app.viewport.submit(transition);
				app.viewport.wakeUp();
			}
			break;
		case Canvas.DOWN:
			if (selectedIndex + slotContainer.columns < slotContainer.children
					.size()) 
			{
				// Only when a slot exists one row below. With 5 children and 3 columns, DOWN works
				// from index 1 to 4 but not from index 2.
				selectedIndex += slotContainer.columns;

				// update information about the selected product
				if (selectedIndex != slotContainer.children.size() - 1)
					selectedItem = (ProductInfo) items.elementAt(selectedIndex);
				else
					selectedItem = null;

				updateLabels();

				// move the cursor to the target slot
				Item item = (Item) slotContainer.children.elementAt(selectedIndex);
				int[] packagePosition = item.getPosition();
				int[] offset = matrixSlider.getPosition();
				// The list scrolls when the target's bottom edge, plus 9 and half a slot height,
				// would pass the menu's bottom edge. slotContainer then moves up by the target's
				// distance below the slider, so the target lands under the slider.
				int[] clipOrigin = menuContainer.getPosition();

				// check if the target item is on the bottom half of the
				// visible area of the list
				if (packagePosition[1] + item.height + 9
						+ (item.height / 2) > clipOrigin[1]
						+ menuContainer.height) {
					// scroll the list
					transition = new SlideAnimation(slotContainer,
							3, 0,
							-(packagePosition[1] - offset[1]));
				} else {
					// move the cursor (default)
					transition = new SlideAnimation(matrixSlider,
							item, 3);
				}

				app.viewport.submit(transition);
				app.viewport.wakeUp();
			}
			break;
		case Canvas.UP:
			// determine the index of the target item in the menu
			if (selectedIndex - slotContainer.columns >= 0) 
			{

				// go back one row in the list
				selectedIndex -= slotContainer.columns;
				// The target is always a product, because it lies a full row above an index no
				// larger than items.size().
				selectedItem = (ProductInfo) items.elementAt(selectedIndex);
				updateLabels();

				// move the cursor to the target slot
				Item item = (Item) slotContainer.children.elementAt(selectedIndex);
				int[] packagePosition = item.getPosition();
				int[] offset = matrixSlider.getPosition();
				int[] clipOrigin = menuContainer.getPosition();

				// A target above the menu's top edge scrolls the list down by its distance from
				// the slider. Otherwise only the slider moves.
				if (packagePosition[1] < clipOrigin[1]) {
					// scroll the package menu down
					transition = new SlideAnimation(slotContainer,
							3, 0,
							offset[1] - packagePosition[1]);
				} else {
					// move the cursor (default)
					transition = new SlideAnimation(matrixSlider,
							item, 3);
				}

				app.viewport.submit(transition);
				app.viewport.wakeUp();
			}
			break;
		case Canvas.FIRE:
			// show the main menu
			if (selectedItem == null) {
				onWidget(inicioIcon);
			} else {
				// check if it's a trial product or not so we change here what
				// icons are shown on the bottom and what action to perform
				// with the selected product
				Vector items;

				// Inside this block "items" is the local menu list, not the product field.
				if (!selectedItem.trial) {
					items = new Vector();
					// The home icon always comes first. Subscribing is offered only for inactive
					// products, and vertv only with session access.
					items.addElement(inicioIcon);

					if (!selectedItem.active)
						items.addElement(aderirIcon);

					items.addElement(canaisIcon);

					if (app.session.hasEnabledChannels())
						items.addElement(vertvIcon);

					menuItems = items;
					app.setScreen(new OptionsMenu(app, this, menuItems));
				} else {
					// Trial products skip the options menu.
					app.setScreen(new Dialog(app, this, (byte) 1));
				}
			}
		}
	}

	/**
	 * Update the screen's display.
	 */
	public final void update() 
	{
		// paint all GUI elements on the canvas
		rootContainer.paint(app);
	}

	/**
	 * Re-layout the screen's contents.
	 */
	public final void relayout() 
	{
		// resize all containers
		rootContainer.resize(app.screenWidth, app.screenHeight);

		// update the widget's contents
		rootContainer.doLayout();

		// move the selecter slider to the slot where the cursor is currently
		// over
		Item targetSlot = (Item) slotContainer.children.elementAt(selectedIndex);
		// Must follow doLayout, because the slot positions are only valid after layout.
		matrixSlider.setPosition(targetSlot.getPosition());
	}

	/**
	 * Handle key-down events on the screen's actionable widgets.
	 * 
	 * @param widget The <code>Widget</code> that caused the event.
	 */
	public final void onWidget(Item widget) {
		// handle each widget
		if (widget == vertvIcon) {

			// check if the client is connected
			if (app.deviceInfo.supportsRtspVideo()) {
				// busy stays set while the live screen is shown and the request is sent. At least
				// one recording must exist, or elementAt(0) throws.
				app.busy = true;

				// enter the live view
				app.setScreen(new SessionScreen(app, null));

				// take the user to the first live channel
				app.pushScreen(new ServerRequest("establish",
						((RecordingItem) app.session.getEnabledChannels()
								.elementAt(0)).id));

				// clear the busy flag
				app.busy = false;
			} else {
				// otherwise show the error dialog
				app
						.setScreen(new ConfirmDialog(app, this,
								ConfirmDialog.UNSUPPORTED_FUNCTIONALITY));
			}
		}
		else if (widget == canaisIcon) {
			// go to the channels page
			app.setScreen(new Dialog(app, this, (byte) 1));
		} 
		
		else if (widget == aderirIcon) {
			// Subscribes to the product under the cursor, looked up by index in the product list.
			app.pushScreen(new KeyValue("subscribe",
					((ProductInfo) items.elementAt(selectedIndex)).id));
		} 
		
		else {
			// Reached by the home icon and by any other widget.
			app.setScreen(app.homeScreen);
		}
	}

	/**
	 * Handle received messages received on the <code>Screen</code>.
	 * 
	 * @param msg The received <code>Message</code> object.
	 */
	public final void onMessage(Message msg) 
	{
		switch (msg.kind) 
		{
		case 0:
			// Kind 0 messages must be DataResponse instances. Kinds other than 0 and 1 are
			// ignored.
			app.setScreen(new ConfirmDialog(app, this, (DataResponse) msg));
			break;
		// The product list is replaced in the session, and the dialog's parent is a new Dialog, so
		// dismissing it does not return to this screen.
		case 1:
			// update the product list
			app.session.packages = ((OptionCatalog) msg).packages;
			app.session.enableSubscribedChannels();

			// launch a dialog to display the result of the operation
			app.setScreen(new ConfirmDialog(app, new Dialog(app, null,
					(byte) 0), ConfirmDialog.PACKAGE_ADDED));
			break;
		}
	}
}
