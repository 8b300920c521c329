package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.Utils;

/**
 * Holds one parsed recording row; parts is the comma split of a single string.
 */
public final class RecordingItem {
    public String id;
    public String title;
    public String date;
    public String[] parts;
    public String url;
    public Image icon;
    public boolean enabled;
    public boolean hasUrl;
    public Vector rows;

    public RecordingItem(String id, String ignoredAfterId, String ignoredBeforeTitle, String title,
            String ignoredAfterTitle, String date, String parts, String url, String enabled, Vector rows) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.parts = Utils.split(parts, ',');
        this.url = url;
        this.enabled = enabled.equals("true");
        // Both url and enabled must be non-null; an empty url means no link.
        this.hasUrl = !url.equals("");
        this.rows = rows;
        // Rows are padded to at least two entries with empty commands, so callers can read indices
        // 0 and 1. The vector passed in is changed by this.
        if (rows.isEmpty()) {
            rows.addElement(new Command("", "", "", "", "", "", "", ""));
            rows.addElement(new Command("", "", "", "", "", "", "", ""));
        } else if (rows.size() == 1) {
            rows.addElement(new Command("", "", "", "", "", "", "", ""));
        }
    }

}
