/*
 * Pairs a byte event type with an item; starts active.
 */
package unnamed;

public class ScreenEvent {
	
	public byte type;
	
	public boolean active = true;
	
	public Item item;
	
	public ScreenEvent(byte type, Item item) {
		this.type = type;
		this.item = item;
	}
}
