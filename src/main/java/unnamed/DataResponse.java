package unnamed;

public final class DataResponse extends Message {
    
	public String error;
    
	public String description;
    
	public String code;
    
	public String url;
    
	public String version;

    /**
     * session must hold at least two elements; error always starts out null.
     */
    public DataResponse(String[] session, String code, String description, String url, String version) {
        super((byte) 0, session[0], session[1]);
        error = null;
        this.code = code;
        this.description = description;
        this.url = url;
        this.version = version;
    }
}
