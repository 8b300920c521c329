package unnamed;

import javax.microedition.lcdui.Image;

import belmeria.dpp4.mithril.Utils;

/**
 * Product entry built from string fields; subscription and trial flags are derived by string
 * comparison.
 */
public final class ProductInfo {
    public String title;
    public String subtitle;
    public String code;
    public String shortDescription;     // marketing text
    public String category;
    public String period;               // translated subscription period unit
    public boolean trial;
    public boolean active;
    public Image icon;

    public ProductInfo(String title, String subscriptionActive, String subscriptionContractSubTypeCode, String productCode, String marketingText, String category, String subscriptionPeriodUnitTypeCode, String channels, String trialPeriodUnitCode) {
        this.title = title;
        // Only the exact text "true" counts as active; every argument must be non-null.
        active = subscriptionActive.equals("true");
        subtitle = subscriptionContractSubTypeCode;
        code = productCode;
        shortDescription = marketingText;
        this.category = category;
        // period mapping
        if (subscriptionPeriodUnitTypeCode.equals("MONTHLY")) {
            period = "M\u00caS";
        } else if (subscriptionPeriodUnitTypeCode.equals("WEEKLY")) {
            period = "SEMANA";
        } else {
            period = "DIA";
        }
        // The split result is discarded.
        Utils.split(channels, ',');
        trial = trialPeriodUnitCode.equals("20");
    }
}
