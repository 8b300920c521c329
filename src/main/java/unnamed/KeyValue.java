package unnamed;

public final class KeyValue extends TypedMessage {
	
	// The key and its matching value.
	public String key;
	public String value;
	
	public KeyValue ( String key, String value ) {
		
		// Kind 2 identifies a key/value pair to whoever receives it.
		super ( ( byte ) 2 );
		
		this.key = key;
		this.value = value;
	}
}
