package unnamed;

import java.util.Vector;

public final class ChannelListMessage extends Message {
	
	// The items carried by the message.
	public Vector items;
	
	public ChannelListMessage ( String [] labels, Vector items ) {
		
		// Kind 4, the account list.
		super ( ( byte ) 4, labels [0], labels [1] );
		
		this.items = items;
	}
}
