package unnamed;

/**
 * A scheduled event: its id, the name of its channel and its programme.
 */
public final class MenuEntry {
	
	// The event id.
	public String eventId;
	
	// The name of the channel.
	public String channelName;
	
	// The programme of the event.
	public Command program;
	
	/**
	 * The channelId argument is accepted but not stored.
	 */
	public MenuEntry ( String eventId, String channelId, String channelName, Command program ) {
		
		this.eventId = eventId;
		this.channelName = channelName;
		this.program = program;
	}
}
