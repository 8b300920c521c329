package unnamed;

/**
 * Base for every screen. Subclasses handle input, messages and resizing, and repaint themselves in
 * update.
 */
public abstract class Screen {
	
	// Identifies the screen being used.
	public byte type;
	
	// The previous screen object.
	public Screen parent;
	
	
	public Screen ( byte type ) {
		
		// Create a new screen object and mark its type.
		this.type = type;
		// No parent by default; screens that return to a previous one, such as VolumeScreen, set
		// it themselves.
		this.parent = null;
	}
	

	/* == Event Handling Interfaces ============================================ */

	public abstract void onKey ( int keyCode );

	public abstract void onWidget ( Item widget );

	public abstract void onMessage ( Message message );

	
	/**
	 * Called when the canvas size changes; implementations reset their size and lay out their
	 * widgets again.
	 */
	public abstract void relayout ();


	/* == Rendering Interfaces ================================================= */

	public abstract void update ();
}
