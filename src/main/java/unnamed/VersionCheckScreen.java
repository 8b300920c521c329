package unnamed;

/** Request of type 1: the version check that opens a session. */
public final class VersionCheckScreen extends TypedMessage {

	public String version;

	/**
	 * Takes no session values, unlike the Message subclasses that are built from one.
	 */
	public VersionCheckScreen(String version) {
		super((byte) 1);
		this.version = version;
	}
}
