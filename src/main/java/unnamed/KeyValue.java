package unnamed;

public final class KeyValue extends TypedMessage {
	
	// The action and the package it applies to.
	public String act;
	public String packageId;
	
	public KeyValue ( String act, String packageId ) {
		
		// Kind 2 is a subscription request.
		super ( ( byte ) 2 );
		
		this.act = act;
		this.packageId = packageId;
	}
}
