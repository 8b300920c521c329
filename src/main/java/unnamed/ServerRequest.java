package unnamed;

/** A typed message carrying a key and a value. */
public final class ServerRequest extends TypedMessage {
    public String key, value;

    public ServerRequest(String k, String v) {
        // Kind 3 marks this message type; key and value are kept as given.
        super((byte)3);

        this.key = k;
        this.value = v;
    }
}
