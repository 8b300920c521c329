package unnamed;

import java.util.Vector;

/**
 * Message of kind 6 that carries a Vector of items built by the caller.
 */
public final class RecordingList extends Message {
	
	// The items carried by the message.
	public Vector items;
	
	/**
	 * session must hold at least two entries: the first two go to Message.
	 */
	public RecordingList ( String [] session, Vector items ) {
		
		// Kind 6, the scheduled recordings.
		super ( ( byte ) 6, session [0], session [1] );
		
		this.items = items;
	}
}
