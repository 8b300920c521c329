package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.Utils;

/**
 * Holds one parsed channel; packages is the comma split of the packages that hold it.
 */
public final class RecordingItem {
    public String id;
    public String name;
    public String iconUrl;
    public String[] packages;
    public String price;
    public Image icon;
    public boolean enabled;
    public boolean hasPrice;
    public Vector programs;

    public RecordingItem(String id, String order, String category, String name,
            String description, String iconUrl, String packages, String price, String enabled, Vector programs) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.packages = Utils.split(packages, ',');
        this.price = price;
        this.enabled = enabled.equals("true");
        // Both price and enabled must be non-null; an empty price means the channel is not sold on its own.
        this.hasPrice = !price.equals("");
        this.programs = programs;
        // Programs are padded to at least two entries with empty commands, so callers can read indices
        // 0 and 1. The vector passed in is changed by this.
        if (programs.isEmpty()) {
            programs.addElement(new Command("", "", "", "", "", "", "", ""));
            programs.addElement(new Command("", "", "", "", "", "", "", ""));
        } else if (programs.size() == 1) {
            programs.addElement(new Command("", "", "", "", "", "", "", ""));
        }
    }

}
