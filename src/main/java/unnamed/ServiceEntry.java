package unnamed;

public final class ServiceEntry {
	
	public String id;
	
	public String name;
	
	/**
	 * description is accepted but not stored.
	 */
	public ServiceEntry(String id, String name, String description) {
		this.id = id;
		this.name = name;
	}
}
