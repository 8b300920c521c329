/*
 * Shows the entries of a ChannelListMessage as a vertical list, below a header of logos and a
 * subheader, with a slider image over the selected row. UP and DOWN either move the slider by one
 * row or, when it is at the edge of sectionLayout, scroll the list the opposite way. Either way,
 * selectedIndex, the list selection and selectedOffer are updated together. FIRE pushes an
 * "offers" request for the selected entry's id. A kind-5 message becomes the canvas menu model and
 * switches the screen to MainMenuScreen2.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Vertical list of offers; selectedIndex, selectedOffer and the list selection are kept in step
 * with offers.items.
 */
public final class PackagesScreen extends Screen {
	
	private MithrilCanvas context;
	
	private Panel rootLayout;
	
	private Panel logosLayout;
	
	private Panel sectionLayout;
	
	private ImageItem backgroundImage;
	
	private ImageItem meoLogo;
	
	private ImageItem tmnLogo;
	
	private ImageItem footerImage;
	
	private ImageItem listSlider;
	
	private ImageItem subheaderImage;
	
	private SlideAnimation transition;
	
	private ItemList listView;
	
	private int selectedIndex = 0;
	
	private int backgroundColor;
	
	private int focusState;
	
	private ChannelListMessage offers;
	
	private ServiceEntry selectedOffer;
	
	private ImageItem contasMeoLabel;
	
	public PackagesScreen(MithrilCanvas context, ChannelListMessage offers) {
		super((byte) 8);
		this.context = context;
		this.offers = offers;
		// offers.items must hold at least one entry. If it is empty, elementAt(0) throws
		// ArrayIndexOutOfBoundsException before anything is built.
		this.selectedOffer = (ServiceEntry) offers.items.elementAt(selectedIndex);
		// A hex color string parsed in base 16, so "1A2B3C" becomes 0x1A2B3C.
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
		subheaderImage = new ImageItem((Image) context.resources.get("gfx.labels.subheader_pacotesmeo"));
		LayoutConstraints subheaderConstraints = new LayoutConstraints();
		rootLayout.add(subheaderImage, subheaderConstraints);
		footerImage = new ImageItem((Image) context.resources.get("gfx.misc.footer_normal_xpart"), true);
		LayoutConstraints footerConstraints = new LayoutConstraints();
		rootLayout.add(footerImage, footerConstraints);
		contasMeoLabel = new ImageItem((Image) context.resources.get("gfx.labels.contas_meo"), false);
		LayoutConstraints contasMeoConstraints = new LayoutConstraints();
		rootLayout.add(contasMeoLabel, contasMeoConstraints);
		// The slider and the list share this panel and are both placed against it. onKey uses the
		// panel's height as the limit for moving the slider.
		sectionLayout = new Panel();
		sectionLayout.layout = new Alignment();
		LayoutConstraints sectionConstraints = new LayoutConstraints();
		rootLayout.add(sectionLayout, sectionConstraints);
		listSlider = new ImageItem((Image) context.resources.get("gfx.sliders.lists.slider"), true);
		LayoutConstraints sliderConstraints = new LayoutConstraints();
		sectionLayout.add(listSlider, sliderConstraints);
		// Item spacing is 50.
		listView = new ItemList(50, (Font) context.resources.get("font.small_bold"), 0x260000ff, (Image) context.resources.get("gfx.misc.enter_arrow"));
		LayoutConstraints listConstraints = new LayoutConstraints();
		sectionLayout.add(listView, listConstraints);
		backgroundConstraints.placements[0] = new Placement(0, 0, rootLayout);
		backgroundConstraints.placements[2] = new Placement(0, 2, rootLayout);
		logosConstraints.placements[0] = new Placement(0, 0, rootLayout);
		logosConstraints.placements[2] = new Placement(0, 2, rootLayout);
		meoLogoConstraints.placements[0] = new Placement(Integer.parseInt((String) context.resources.get("property.logos.meomobile.offsetX")), 0, logosLayout);
		tmnLogoConstraints.placements[2] = new Placement(0, 2, logosLayout);
		subheaderConstraints.placements[2] = new Placement(0, 0, tmnLogo);
		subheaderConstraints.placements[3] = new Placement(0, 5, logosLayout);
		footerConstraints.placements[0] = new Placement(0, 0, rootLayout);
		footerConstraints.placements[2] = new Placement(0, 2, rootLayout);
		footerConstraints.placements[5] = new Placement(0, 5, rootLayout);
		contasMeoConstraints.placements[3] = new Placement(2, 3, footerImage);
		contasMeoConstraints.placements[0] = new Placement(5, 0, footerImage);
		sectionConstraints.placements[0] = new Placement(0, 0, rootLayout);
		sectionConstraints.placements[2] = new Placement(0, 2, rootLayout);
		// The section panel is anchored to subheaderImage and footerImage rather than the root, so
		// its height depends on where those two are laid out.
		sectionConstraints.placements[3] = new Placement(0, 5, subheaderImage);
		sectionConstraints.placements[5] = new Placement(0, 3, footerImage);
		sliderConstraints.placements[0] = new Placement(0, 0, sectionLayout);
		sliderConstraints.placements[2] = new Placement(0, 2, sectionLayout);
		listConstraints.placements[0] = new Placement(0, 0, sectionLayout);
		listConstraints.placements[2] = new Placement(0, 2, sectionLayout);
		// Adds one row per entry in the order of offers.items, so a row index is also an index
		// into offers.items.
		for (int i = 0; i < this.offers.items.size(); i++) {
			ServiceEntry channel = (ServiceEntry) this.offers.items.elementAt(i);
			listView.addItem(channel.name, null);
		}
		// A single layout pass, run after all placements and rows are in place.
		rootLayout.doLayout();
	}
	
	public final void onKey(int keyCode) {
		// Keys are ignored while an animation is running, so a slide is never interrupted by
		// another.
		if (context.viewport.running) {
			return;
		}
		switch (context.getGameAction(keyCode)) {
			case Canvas.FIRE:
				// Sends the id of the selected entry in an "offers" request, pushed above this
				// screen.
				context.pushScreen(new ActionRequest("offers", true, selectedOffer.id, null, null, null));
				return;
			case Canvas.DOWN:
				// itemCount - 1 is the last row, so DOWN stops there.
				if (selectedIndex < listView.itemCount - 1) {
					// Move the slider while it fits, otherwise scroll the list
					if (listSlider.y + (listSlider.height << 1) <= sectionLayout.height) {
						transition = new SlideAnimation(listSlider, 5, 0, listSlider.height);
					} else {
						transition = new SlideAnimation(listView, 5, 0, -listSlider.height);
					}
					// The slide is built from the current slider y before the index changes, so
					// the two steps cannot be swapped.
					listView.setSelected(++selectedIndex);
					// selectedOffer is re-read at the new index so that FIRE sends the entry of
					// the row now shown as selected.
					selectedOffer = (ServiceEntry) offers.items.elementAt(selectedIndex);
					context.viewport.submit(transition);
					context.viewport.wakeUp();
				}
				return;
			case Canvas.RIGHT:
				return;
			case Canvas.UP:
				// At index 0 the key does nothing.
				if (selectedIndex > 0) {
					// At y=0 the slider sits at the top edge, so the list scrolls down instead.
					if (listSlider.y > 0) {
						transition = new SlideAnimation(listSlider, 5, 0, -listSlider.height);
					} else {
						transition = new SlideAnimation(listView, 5, 0, listSlider.height);
					}
					// The index is decremented before use, and the list selection and
					// selectedOffer follow it in the same step.
					listView.setSelected(--selectedIndex);
					selectedOffer = (ServiceEntry) offers.items.elementAt(selectedIndex);
					context.viewport.submit(transition);
					context.viewport.wakeUp();
				}
				return;
			case Canvas.LEFT:
				return;
		}
	}
	
	public final void update() {
		rootLayout.paint(context);
	}
	
	public final void relayout() {
		// Resizes the root to the current screen and lays it out again.
		rootLayout.setSize(context.screenWidth, context.screenHeight);
		rootLayout.doLayout();
	}
	
	public final void onWidget(Item widget) {}
	
	public final void onMessage(Message message) {
		if (message.kind == 5) {
			// The model must be stored before MainMenuScreen2 is built, because its constructor
			// reads context.menuModel. Other message kinds are ignored.
			context.menuModel = (MenuModel) message;
			context.setScreen(new MainMenuScreen2(context));
		}
	}
}
