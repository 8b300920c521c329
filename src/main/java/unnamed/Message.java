/*
 * Holds a message kind and its text; the title argument is discarded.
 */
package unnamed;

public class Message {
	
	public byte kind;
	
	public String text;
	
	public Message ( byte kind, String title, String text ) {
		
		this.kind = kind;
		this.text = text;
	}
}
