package unnamed;

/** Request of type 4: the programme guide of a channel for one day. */
public final class ProgramDetailScreen extends TypedMessage {

	public String channelId;
	public String date;
	/**
	 * ProgramGuideScreen sets this only in mode 1, and then also passes accountId; otherwise
	 * accountId is null.
	 */
	public boolean iptvService;
	public String accountId;

	public ProgramDetailScreen(String channelId, String date, boolean iptvService, String accountId) {
		super((byte) 4);
		this.channelId = channelId;
		this.date = date;
		this.iptvService = iptvService;
		this.accountId = accountId;
	}
}
