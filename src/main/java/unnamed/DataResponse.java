package unnamed;

public final class DataResponse extends Message {
    
	public String error;
    
	public String label;
    
	public String text2;
    
	public String value;
    
	public String extra;

    /**
     * resolved must hold at least two elements; error always starts out null.
     */
    public DataResponse(String[] resolved, String consola, String label, String value, String extra) {
        super((byte) 0, resolved[0], resolved[1]);
        error = null;
        this.text2 = consola;
        this.label = label;
        this.value = value;
        this.extra = extra;
    }
}
