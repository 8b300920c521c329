package unnamed;

/** A message of kind 2 that also carries a name. */
public final class NavigateMessage extends Message {
    public String name;

    public NavigateMessage(String[] s, String name) {
        // s needs at least two entries; only the first two are used.
        super((byte)2, s[0], s[1]);

        this.name = name;
    }
}
