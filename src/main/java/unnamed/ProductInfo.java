/*
 * Holds one product's fields. The subscribed and type strings become the active and trial flags,
 * and the duration code becomes a display label for the subscription period.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.Utils;

public final class ProductInfo {
    public String id;
    public String name;
    public String description;
    public String iconUrl;
    public String price;
    public String period;               // translated subscription period unit
    public boolean trial;
    public boolean active;
    public Image icon;

    public ProductInfo(String id, String subscribed, String name, String description, String iconUrl, String price, String duration, String requires, String type) {
        this.id = id;
        // Only the exact string "true" counts as subscribed. A null argument throws
        // NullPointerException.
        active = subscribed.equals("true");
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.price = price;
        // period mapping
        if (duration.equals("MONTHLY")) {
            period = "M\u00caS";
        } else if (duration.equals("WEEKLY")) {
            period = "SEMANA";
        } else {
            period = "DIA";
        }
        Utils.split(requires, ',');
        // Only type "20" marks a trial.
        trial = type.equals("20");
    }
}
