package unnamed;

/**
 * Request of type 5: an action on the set-top box of an account, with the values it names.
 */
public final class ActionRequest extends TypedMessage {
	public String act;
	public String accountId;
	public String date;
	public String programId;
	public String eventId;
	public boolean iptvService;

	public ActionRequest(String act, boolean iptvService, String accountId, String date, String eventId, String programId) {
		super((byte) 5);

		this.act = act;
		this.iptvService = iptvService;
		this.accountId = accountId;
		this.date = date;
		this.eventId = eventId;
		this.programId = programId;
	}
}
