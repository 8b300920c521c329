package unnamed;

/**
 * A single menu choice: a display name, a description and the command it triggers.
 */
public final class MenuEntry {
	
	// The entry name.
	public String name;
	
	// The entry description text.
	public String description;
	
	// An action identifier is assigned to each menu entry.
	public Command action;
	
	/**
	 * The title argument is accepted but not stored.
	 */
	public MenuEntry ( String name, String title, String description, Command action ) {
		
		this.name = name;
		this.description = description;
		this.action = action;
	}
}
