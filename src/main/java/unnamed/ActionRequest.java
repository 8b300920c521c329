package unnamed;

/**
 * Message of type 5 that only holds the values given to its constructor, stored unchanged.
 */
public final class ActionRequest extends TypedMessage {
	public String name;
	public String subtitle;
	public String description;
	public String price;
	public String kind;
	public boolean enabled;

	public ActionRequest(String name, boolean enabled, String subtitle, String description, String kind, String price) {
		super((byte) 5);

		this.name = name;
		this.enabled = enabled;
		this.subtitle = subtitle;
		this.description = description;
		this.kind = kind;
		this.price = price;
	}
}
