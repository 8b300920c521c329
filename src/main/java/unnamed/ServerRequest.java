package unnamed;

/** Request of type 3: an action on a channel. */
public final class ServerRequest extends TypedMessage {
    public String act, channelId;

    public ServerRequest(String act, String channelId) {
        // Kind 3 marks this message type; act and channelId are kept as given.
        super((byte)3);

        this.act = act;
        this.channelId = channelId;
    }
}
