package unnamed;

import java.util.Vector;

/**
 * Message of kind 4 that carries a Vector of items built by the caller.
 */
public final class ChannelListMessage extends Message {
	
	// The items carried by the message.
	public Vector items;
	
	/**
	 * session must hold at least two entries: the first two go to Message.
	 */
	public ChannelListMessage ( String [] session, Vector items ) {
		
		// Kind 4, the account list.
		super ( ( byte ) 4, session [0], session [1] );
		
		this.items = items;
	}
}
