package unnamed;

public final class ServiceEntry {
	
	public String offerId;
	
	public String title;
	
	/**
	 * serviceId is accepted but not stored.
	 */
	public ServiceEntry(String offerId, String title, String serviceId) {
		this.offerId = offerId;
		this.title = title;
	}
}
