package unnamed;

import java.util.Vector;

/**
 * Message of kind 3 holding an offer's name, subtype, description and program entries.
 */
public final class SectionNode extends Message {
    public String title;
    public String subtitle;
    public String description;
    public Vector entries;

    public SectionNode(String[] parseHeader, String offerName, String offerSubtype, String offerDescription, Vector progAndVod) {
        super((byte) 3, parseHeader[0], parseHeader[1]);
        title = offerName;
        subtitle = offerSubtype;
        description = offerDescription;
        entries = progAndVod;
    }
}
