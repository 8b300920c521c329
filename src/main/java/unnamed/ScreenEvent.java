package unnamed;

public class ScreenEvent {
	
	public byte type;
	
	/**
	 * A new event starts out active.
	 */
	public boolean active = true;
	
	public Item screen;
	
	public ScreenEvent(byte type, Item screen) {
		this.type = type;
		this.screen = screen;
	}
}
