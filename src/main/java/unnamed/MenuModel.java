package unnamed;

import java.util.Vector;

/**
 * Message of kind 5 holding the offer header and its child entries.
 */
public final class MenuModel extends Message {

    public ServiceEntry header;
    public Vector children;

    public MenuModel(String[] parseHeader, ServiceEntry offer, Vector entries) {
        // parseHeader needs at least two elements.
        super((byte) 5, parseHeader[0], parseHeader[1]);
        header = offer;
        children = entries;
    }
}
