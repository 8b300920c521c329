package unnamed;

import java.util.Vector;

/**
 * Message of kind 5 holding an account and its channels.
 */
public final class MenuModel extends Message {

    public ServiceEntry account;
    public Vector channels;

    public MenuModel(String[] session, ServiceEntry account, Vector channels) {
        // session needs at least two elements.
        super((byte) 5, session[0], session[1]);
        this.account = account;
        this.channels = channels;
    }
}
