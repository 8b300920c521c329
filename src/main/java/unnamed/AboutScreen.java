package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.MithrilCanvas;

/**
 * Screen type 10; its layout is built once here and rebuilt by relayout when the canvas size
 * changes.
 */
public final class AboutScreen extends Screen {

	private MithrilCanvas app;
	private Panel mainLayout;
	private Panel logosLayout;
	private ImageItem topBanner;
	private ImageItem serviceLogo;
	private ImageItem operatorLogo;
	private ImageItem footerBanner;
	private ImageItem subheaderLabel;
	private TextLabel titleLabel;
	private TextLabel versionLabel;
	private TextLabel infoLabel;
	private TextLabel urlLabel;
	private TextLabel tipLabel;
	private int backgroundColor;
	private int focusIndex;
	private SpriteFrames footerBar;
	
	public AboutScreen (MithrilCanvas app) {
		// Call the parent class' basic initializer.
		super ( (byte) 10 );
		
		this.app = app;
		
		// Get the background color from the settings file
		this.backgroundColor = Integer.parseInt ( (String) this.app.resources.get ( "property.color.app_background" ), 16 );
		
		this.focusIndex = 0;
		
		// Create the main layout, which holds every widget of the screen.
		this.mainLayout = new Panel ();
		this.mainLayout.layout = new Alignment ();
		// Size must be set before doLayout, because the placements below anchor to the edges of
		// mainLayout.
		this.mainLayout.setSize ( this.app.screenWidth, this.app.screenHeight );
		this.mainLayout.setBackground ( this.backgroundColor );
		
		// Create the top banner and add it to mainLayout.
		this.topBanner = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.misc.background_xpart" ), true );
		LayoutConstraints topBannerConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.topBanner, topBannerConstraints );
		
		// Create a small container in order to render the logos at the top.
		this.logosLayout = new Panel ();
		this.logosLayout.layout = new Alignment ();
		// The logos strip gets its own background colour, separate from the screen background.
		this.logosLayout.setBackground ( 0x0 );
		LayoutConstraints logosConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.logosLayout, logosConstraints );
		
		// Create the service logo and add it to the logos layout (WEST)
		this.serviceLogo = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.logos.meomobile" ), false );
		LayoutConstraints serviceLogoConstraints = new LayoutConstraints ();
		this.logosLayout.add ( this.serviceLogo, serviceLogoConstraints );
		
		// Create the operator logo and add it to the logos layout (EAST)
		this.operatorLogo = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.logos.tmn" ), false );
		LayoutConstraints operatorLogoConstraints = new LayoutConstraints ();
		this.logosLayout.add ( this.operatorLogo, operatorLogoConstraints );
		
		// Create the subheader label and add it below the logos.
		this.subheaderLabel = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.labels.subheader_ajuda" ) );
		LayoutConstraints subheaderConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.subheaderLabel, subheaderConstraints );
		
		// Create the footer and add it to the SOUTH area.
		this.footerBanner = new ImageItem ( ( Image ) this.app.resources.get ( "gfx.misc.footer_normal_xpart" ), true );
		LayoutConstraints footerBannerConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.footerBanner, footerBannerConstraints );
		
		// Create and setup the buttons bar, then add it atop the footer.
		this.footerBar = new SpriteFrames ( (Image) this.app.resources.get ( "gfx.labels.home_footer" ), 5 );
		// Shows the third of the five frames in the footer strip.
		this.footerBar.currentFrame = 2;
		LayoutConstraints footerBarConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.footerBar, footerBarConstraints );
		
		// Create the title label and add it to the main layout.
		this.titleLabel = new TextLabel ( "Servi\u00e7o Vidi Net da Telcora", (Font) this.app.resources.get ( "font.medium_bold" ), 0xffffff );
		LayoutConstraints titleConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.titleLabel, titleConstraints );
		
		// Create the version label and add it to the main layout.
		this.versionLabel = new TextLabel ( "Versão número " + this.app.midlet.appVersion, (Font) this.app.resources.get ( "font.medium_bold" ), 0xffffff );
		LayoutConstraints versionConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.versionLabel, versionConstraints );
		
		// Create the info label and add it to the main layout.
		this.infoLabel = new TextLabel ( "Para mais informações:", (Font) this.app.resources.get ( "font.small_bold" ), 0xffffff );
		LayoutConstraints infoConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.infoLabel, infoConstraints );
		
		// URL label.
		this.urlLabel = new TextLabel ( "www.telcora.example ou www.vidinet.example", (Font) this.app.resources.get ( "font.small_bold" ), 0xffffff );
		LayoutConstraints urlConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.urlLabel, urlConstraints );
		
		// Usage tip label.
		this.tipLabel = new TextLabel ( "Dica: Poderá usar a tecla * sempre que quiser regressar ao ecrão anterior da aplicação", (Font) this.app.resources.get ( "font.small_bold" ), 0xffffff );
		LayoutConstraints tipConstraints = new LayoutConstraints ();
		this.mainLayout.add ( this.tipLabel, tipConstraints );
		
		// Anchor each widget to the sides of its neighbours (offset, side, target).
		topBannerConstraints.placements [0] = new Placement ( 0, 0, this.mainLayout );
		topBannerConstraints.placements [2] = new Placement ( 0, 2, this.mainLayout );
		logosConstraints.placements [0] = new Placement ( 0, 0, this.mainLayout );
		logosConstraints.placements [2] = new Placement ( 0, 2, this.mainLayout );
		// The service logo's left offset comes from a decimal property; a missing or non-numeric
		// value throws while the screen is being built.
		serviceLogoConstraints.placements [0] = new Placement ( Integer.parseInt ( (String) this.app.resources.get ( "property.logos.meomobile.offsetX" ) ), 0, this.logosLayout );
		operatorLogoConstraints.placements [2] = new Placement ( 0, 2, this.logosLayout );
		// The subheader's slot 2 is tied to side 0 of the operator logo, so it ends where that
		// logo begins.
		subheaderConstraints.placements [2] = new Placement ( 0, 0, this.operatorLogo );
		subheaderConstraints.placements [3] = new Placement ( 0, 5, this.logosLayout );
		footerBannerConstraints.placements [0] = new Placement ( 0, 0, this.mainLayout );
		footerBannerConstraints.placements [2] = new Placement ( 0, 2, this.mainLayout );
		footerBannerConstraints.placements [5] = new Placement ( 0, 5, this.mainLayout );
		footerBarConstraints.placements [0] = new Placement ( 0, 0, this.footerBanner );
		footerBarConstraints.placements [3] = new Placement ( 0, 3, this.footerBanner );
		titleConstraints.placements [0] = new Placement ( 10, 0, this.mainLayout );
		// The title sits 20 pixels below the subheader and is inset 10 pixels from each side of
		// the screen.
		titleConstraints.placements [3] = new Placement ( 20, 5, this.subheaderLabel );
		titleConstraints.placements [2] = new Placement ( -10, 2, this.mainLayout );
		versionConstraints.placements [0] = new Placement ( 0, 0, this.titleLabel );
		// Each text line below the title reuses the title's horizontal edges and sits 5 pixels
		// under the line above it, so one change to the title's insets moves the whole block.
		versionConstraints.placements [3] = new Placement ( 5, 5, this.titleLabel );
		versionConstraints.placements [2] = new Placement ( 0, 2, this.titleLabel );
		infoConstraints.placements [0] = new Placement ( 0, 0, this.titleLabel );
		infoConstraints.placements [3] = new Placement ( 5, 5, this.versionLabel );
		infoConstraints.placements [2] = new Placement ( 0, 2, this.titleLabel );
		urlConstraints.placements [0] = new Placement ( 0, 0, this.titleLabel );
		urlConstraints.placements [3] = new Placement ( 5, 5, this.infoLabel );
		urlConstraints.placements [2] = new Placement ( 0, 2, this.titleLabel );
		tipConstraints.placements [0] = new Placement ( 0, 0, this.titleLabel );
		tipConstraints.placements [3] = new Placement ( 5, 5, this.urlLabel );
		tipConstraints.placements [2] = new Placement ( 0, 2, this.titleLabel );
		
		// Execute the layout for the first time
		this.mainLayout.doLayout ();
	}
	
	public final void onKey ( int keyCode ) {
		
		// Ignore any keypresses if a modal message is already present.
		if ( this.app.viewport.running ) {
			
			return;
		}
		
		// Check whether the back key was pressed.
		if ( keyCode == -8 || keyCode == Canvas.KEY_STAR || app.getGameAction ( keyCode ) == Canvas.FIRE ) {
			
			// This always goes to the home screen, never to a saved parent.
			app.setScreen ( app.homeScreen );
		}
	}
	
	public final void onWidget ( Item widget ) {
				
	}
	
	public final void onMessage ( Message message ) {
		
	}
	
	/**
	 * Repaints the whole layout on every call; nothing is cached between frames.
	 */
	public final void update () {
		
		// Refresh the main layout.
		this.mainLayout.paint ( this.app );
	}
	
	public final void relayout () {
		
		// Setup the area.
		this.mainLayout.setSize ( this.app.screenWidth, this.app.screenHeight );
		
		// Perform the layout of the widgets.
		this.mainLayout.doLayout ();
	}
}
