package unnamed;

/** A message of kind 2 that carries the URL of a stream. */
public final class NavigateMessage extends Message {
    public String url;

    public NavigateMessage(String[] session, String url) {
        // session needs at least two entries; only the first two are used.
        super((byte)2, session[0], session[1]);

        this.url = url;
    }
}
