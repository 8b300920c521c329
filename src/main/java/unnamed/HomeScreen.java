/*
 * Builds the home menu: a root panel holds a background, a header band with two logos, two
 * flow-layout bands carrying five icons, a slider image, a footer image and a five-frame footer
 * label, all placed by constraints and laid out once. Keys move selectedIndex over the five icons,
 * slide the slider to the new icon through the viewport and switch the footer label frame to
 * match. FIRE opens a screen chosen by the index. Items 0 and 4 may first pass through a version
 * check, and onMessage then picks the next screen by message kind.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

public final class HomeScreen extends Screen {
	
	private MithrilCanvas context;
	
	private Panel root;
	
	private Panel headerBand;
	private Panel menuBand;
	private Panel sectionBand;
	
	private ImageItem backgroundImage;
	private ImageItem meoMobileLogo;
	private ImageItem tmnLogo;
	
	private ImageItem meoMobileIcon;
	private ImageItem meoBoxIcon;
	private ImageItem myMeoMobileIcon;
	
	private ImageItem helpIcon;
	private ImageItem exitIcon;
	
	private ImageItem footerImage;
	private ImageItem sliderImage;
	
	private SpriteFrames footerLabel;
	
	private Vector items;
	
	private SlideAnimation transition;
	
	private int backgroundColor;
	private int scrollOffset;
	private int selectedIndex = 0;
	
	
	public HomeScreen(MithrilCanvas context) {
		super((byte) 2);
		
		this.context = context;
		
		context.homeScreen = this;
		
		items = new Vector();
		
		// The colour property is read as hexadecimal, so "FF0000" gives 16711680; a missing or
		// non-hex value makes parseInt throw and the screen is never built.
		backgroundColor = Integer.parseInt((String)context.resources.get("property.color.app_background"), 16);
		
		scrollOffset = 0;
		
		root = new Panel();
		
		root.layout = new Alignment();
		
		root.setSize(context.screenWidth, context.screenHeight);
		
		root.setBackground(backgroundColor);
		
		backgroundImage = new ImageItem((Image)context.resources.get("gfx.misc.background_xpart"), true);
		LayoutConstraints backgroundConstraints = new LayoutConstraints();
		root.add(backgroundImage, backgroundConstraints);
		
		headerBand = new Panel();
		
		headerBand.layout = new Alignment();
		
		headerBand.setBackground(0);
		
		LayoutConstraints headerConstraints = new LayoutConstraints();
		root.add(headerBand, headerConstraints);
		
		meoMobileLogo = new ImageItem((Image)context.resources.get("gfx.logos.meomobile"), false);
		LayoutConstraints meoMobileLogoConstraints = new LayoutConstraints();
		headerBand.add(meoMobileLogo, meoMobileLogoConstraints);
		
		tmnLogo = new ImageItem((Image)context.resources.get("gfx.logos.tmn"), false);
		LayoutConstraints tmnLogoConstraints = new LayoutConstraints();
		headerBand.add(tmnLogo, tmnLogoConstraints);
		
		sliderImage = new ImageItem((Image)context.resources.get("gfx.sliders.screenmenu.slider"));
		root.add(sliderImage, new LayoutConstraints());

		menuBand = new Panel();
		
		menuBand.layout = new FlowLayout(9, 0);
		
		LayoutConstraints menuConstraints = new LayoutConstraints();
		root.add(menuBand, menuConstraints);
		
		sectionBand = new Panel();
		
		sectionBand.layout = new FlowLayout(9, 0);
		
		LayoutConstraints sectionConstraints = new LayoutConstraints();
		root.add(sectionBand, sectionConstraints);
		
		// add each item in the main menu
		meoMobileIcon = new ImageItem((Image)context.resources.get("gfx.icons.sections.meomobile"));
		// Icons join the flow bands with null constraints, unlike the root's children, which each
		// get a LayoutConstraints filled in below.
		menuBand.add(meoMobileIcon, null);
		
		meoBoxIcon = new ImageItem((Image)context.resources.get("gfx.icons.sections.meobox"));
		menuBand.add(meoBoxIcon, null);
		
		helpIcon = new ImageItem((Image)context.resources.get("gfx.icons.sections.ajuda"));
		sectionBand.add(helpIcon, null);
		
		exitIcon = new ImageItem((Image)context.resources.get("gfx.icons.sections.sair"));
		sectionBand.add(exitIcon, null);
		
		myMeoMobileIcon = new ImageItem((Image)context.resources.get("gfx.icons.sections.meumeomobile"));
		sectionBand.add(myMeoMobileIcon, null);
		
		footerImage = new ImageItem((Image)context.resources.get("gfx.misc.footer_normal_xpart"), true);
		LayoutConstraints footerImageConstraints = new LayoutConstraints();
		root.add(footerImage, footerImageConstraints);
		
		footerLabel = new SpriteFrames((Image)context.resources.get("gfx.labels.home_footer"), 5);
		LayoutConstraints footerLabelConstraints = new LayoutConstraints();
		root.add(footerLabel, footerLabelConstraints);
		
		
		// Each constraint slot holds a Placement of an offset, a side index and a reference item;
		// most slots reuse their own index, but slot 3 of the menu and section bands refers to
		// index 5 of another panel.
		backgroundConstraints.placements[0] = new Placement(0, 0, root);
		backgroundConstraints.placements[2] = new Placement(0, 2, root);
		
		headerConstraints.placements[0] = new Placement(0, 0, root);
		headerConstraints.placements[2] = new Placement(0, 2, root);
		
		meoMobileLogoConstraints.placements[0] = new Placement(Integer.parseInt((String)context.resources.get("property.logos.meomobile.offsetX")), 0, headerBand);
		
		tmnLogoConstraints.placements[2] = new Placement(0, 2, headerBand);
		
		menuConstraints.placements[1] = new Placement(0, 1, root);
		// This chains the bands: the menu band is placed against the header band with offset 40,
		// and the section band against the menu band with offset 9.
		menuConstraints.placements[3] = new Placement(40, 5, headerBand);
		
		sectionConstraints.placements[1] = new Placement(0, 1, root);
		sectionConstraints.placements[3] = new Placement(9, 5, menuBand);
		
		footerImageConstraints.placements[0] = new Placement(0, 0, root);
		footerImageConstraints.placements[2] = new Placement(0, 2, root);
		footerImageConstraints.placements[5] = new Placement(0, 5, root);
		
		footerLabelConstraints.placements[5] = new Placement(0, 5, root);
		
		
		// lay out the whole tree once every child and constraint is in place
		root.doLayout();
		
		// set initial state
		items.addElement(meoMobileIcon);
		// This order fixes the indices onKey uses: 0 and 1 are the menu band icons, and 2, 3 and 4
		// are the help, exit and myMeoMobile icons of the section band.
		items.addElement(meoBoxIcon);
		items.addElement(helpIcon);
		items.addElement(exitIcon);
		items.addElement(myMeoMobileIcon);
		
		// Needs the positions from root.doLayout(), so it must stay after it.
		updateSelection();
		
	}
	
	
	// move the slider onto the selected item
	private void updateSelection() {
		
	// This snaps the slider straight to the icon, with no animation; selectedIndex must be 0 to 4
	// or elementAt throws.
	sliderImage.setPosition(((Item)items.elementAt(selectedIndex)).getPosition());
		
	}
	
	
	public final void onKey(int key) {
		
		// Key presses are dropped while the viewport is running, so a slide in progress is never
		// replaced by a second one.
		if(context.viewport.running)
			return;
		
		// No return follows the exit call, so the same key still goes through the game-action
		// switch below.
		if(key == -8 || key == Canvas.KEY_STAR)
			context.midlet.exitApplication();
		
		// The moves form a two-row grid. UP takes 4 to 1 and takes 2 or 3 to 0, while DOWN takes 0
		// to 2 and 1 to 4. LEFT and RIGHT step through 0 to 4 in a line, so RIGHT from 1 crosses
		// into the section row at 2.
		switch(context.getGameAction(key)) {
			
			case Canvas.UP:
				
				if(selectedIndex == 4) {
					
					selectedIndex = 1;
					
					// The slide is queued before wakeUp, so it is already pending when the
					// viewport resumes; syncSectionFocus then swaps the footer label at once.
					transition = new SlideAnimation(sliderImage, (Item)items.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					
					context.viewport.wakeUp();
					
					syncSectionFocus();
					
					return;
					
				}
				
				if(selectedIndex == 3 || selectedIndex == 2) {
					
					selectedIndex = 0;
					
					transition = new SlideAnimation(sliderImage, (Item)items.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					
					context.viewport.wakeUp();
					
					syncSectionFocus();
					
					return;
					
				}
				
				break;
				
				
			case Canvas.LEFT:
				
				if(selectedIndex != 0) {
					
					selectedIndex--;
					
					transition = new SlideAnimation(sliderImage, (Item)items.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					
					context.viewport.wakeUp();
					
					syncSectionFocus();
					
					return;
					
				}
				
				break;
				
				
			case Canvas.RIGHT:
				
				if(selectedIndex != 4) {
					
					selectedIndex++;
					
					transition = new SlideAnimation(sliderImage, (Item)items.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					
					context.viewport.wakeUp();
					
					syncSectionFocus();
					
					return;
					
				}
				
				break;
				
				
			case Canvas.DOWN:
				
				if(selectedIndex == 0) {
					
					selectedIndex = 2;
					
					transition = new SlideAnimation(sliderImage, (Item)items.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					
					context.viewport.wakeUp();
					
					syncSectionFocus();
					
					return;
					
				}
				
				if(selectedIndex == 1) {
					
					selectedIndex = 4;
					
					transition = new SlideAnimation(sliderImage, (Item)items.elementAt(selectedIndex), 3);
					context.viewport.submit(transition);
					
					context.viewport.wakeUp();
					
					syncSectionFocus();
					
					return;
					
				}
				
				break;
				
				
			case Canvas.FIRE:
				
				switch(selectedIndex) {
					
					// Items 0 and 4 both need RTSP video, and with no session they first go
					// through the version check, whose session reply returns to onMessage.
					case 0:					
						// Three outcomes: no RTSP support gives the ConfirmDialog of kind 6, no
						// session gives the version check, and a session gives Dialog or
						// ErrorScreen depending on enabled channels.
						if (context.deviceInfo.supportsRtspVideo()) {
							if (context.session == null) {				
								// pushScreen is used here, while the other branches use setScreen.
								context.pushScreen(new VersionCheckScreen(context.midlet.appVersion));
							} else {
								if (context.session.hasEnabledChannels() == true){ 
									context.setScreen(new Dialog(context, null, (byte) 0));
								} else {
									context.setScreen(new ErrorScreen(context));
								}			
							}
						} else {
							context.setScreen(new ConfirmDialog(context, this, (byte) 6));
						}
						break;
					case 1:
						context.pushScreen(new ActionRequest("offers", true, null, null, null, null));
						break;
						
					case 2:
						context.setScreen(new AboutScreen(context));
						break;
						
					case 3:
						context.midlet.exitApplication();
						break;
						
					case 4:
						// With a session already present, item 4 always ends on ErrorScreen; only
						// the reply path in onMessage reaches a screen for it.
						if (context.deviceInfo.supportsRtspVideo()) {
							if (context.session == null) {				
								context.pushScreen(new VersionCheckScreen(context.midlet.appVersion));
							} else {
								context.setScreen(new ErrorScreen(context));
							}
						} else {
							context.setScreen(new ConfirmDialog(context, this, (byte) 6));
						}
						break;
					default:
						return;
					}
			}
		}
		
		
	// show the footer label frame that matches the selection
	private void syncSectionFocus() {
		
		// The label frame is the selection index itself, which is why the footer label is built
		// with five frames to cover indices 0 to 4.
		footerLabel.currentFrame = selectedIndex;
		
	}
	
	
	public final void update() {
		
		// Paints the whole panel tree onto the canvas on each call.
		root.paint(context);
		
	}
	
	
	/**
	 * After a size change the icons may move, so the layout runs first and updateSelection then
	 * snaps the slider to the new position of the selected icon.
	 */
	public final void relayout() {
		
		root.setSize(context.screenWidth, context.screenHeight);
		
		root.doLayout();
		
		updateSelection();
		
	}
	
	
	public final void onWidget(Item widget) {}
	
	
	public final void onMessage(Message msg) {
		
		if(msg.kind == 1) {
			
			// The reply is kept as the session, so a later FIRE on item 0 uses it directly and
			// skips the version check.
			context.session = (OptionCatalog)msg;
			
			
			// With enabled channels, index 0 opens Dialog and indices 1 to 3 change nothing. Index
			// 4, or a session with no enabled channels, always ends on ErrorScreen.
			if(context.session.hasEnabledChannels() == true && selectedIndex != 4) {
				
				if(selectedIndex == 0) {
					context.setScreen(new Dialog(context, null, (byte) 0));
				}
				
			} else {
				
				context.setScreen(new ErrorScreen(context));
			}
			
		} else if(msg.kind == 4) {
			
			// A kind 4 message carries a channel list, which is passed straight to PackagesScreen.
			context.setScreen(new PackagesScreen(context, (ChannelListMessage)msg));
			
		} else if(msg.kind == 5) {
			
			// A kind 5 menu model is stored on the context before MainMenuScreen2 is built.
			context.menuModel = (MenuModel)msg;
			context.setScreen(new MainMenuScreen2(context));
			
		} else if(msg.kind == 0) {
			
			DataResponse response = (DataResponse)msg;
			// A kind 0 data response is shown in a ConfirmDialog whose owner is this screen.
			context.setScreen(new ConfirmDialog(context, this, response));
			
			
		}
	}
}
