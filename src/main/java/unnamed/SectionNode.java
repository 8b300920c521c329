package unnamed;

import java.util.Vector;

/**
 * Message of kind 3 holding the programme guide of a channel for one day.
 */
public final class SectionNode extends Message {
    public String date;
    public String channelId;
    public String channelName;
    public Vector programs;

    public SectionNode(String[] session, String date, String channelId, String channelName, Vector programs) {
        super((byte) 3, session[0], session[1]);
        this.date = date;
        this.channelId = channelId;
        this.channelName = channelName;
        this.programs = programs;
    }
}
