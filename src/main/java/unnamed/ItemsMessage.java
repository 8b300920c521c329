package unnamed;

import java.util.Vector;

public final class ItemsMessage extends Message {
	
	// The items carried by the message.
	public Vector items;
	
	public ItemsMessage ( String [] session, Vector items ) {
		
		// Kind 7. The session array needs at least two entries, and session[0] is passed as the
		// title, which Message discards.
		super ( ( byte ) 7, session [0], session [1] );
		
		this.items = items;
	}
}
