package unnamed;

import java.util.Vector;

public final class ItemsMessage extends Message {
	
	// The items carried by the message.
	public Vector items;
	
	public ItemsMessage ( String [] labels, Vector items ) {
		
		// Kind 7. The labels array needs at least two entries, and labels[0] is passed as the
		// title, which Message discards.
		super ( ( byte ) 7, labels [0], labels [1] );
		
		this.items = items;
	}
}
