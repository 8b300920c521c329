package unnamed;

import java.util.Vector;

public final class RecordingList extends Message {
	
	// The items carried by the message.
	public Vector items;
	
	public RecordingList ( String [] labels, Vector items ) {
		
		// Kind 6, the scheduled recordings.
		super ( ( byte ) 6, labels [0], labels [1] );
		
		this.items = items;
	}
}
