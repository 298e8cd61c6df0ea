package ru.pelraro.games.BattleCore;

import java.util.HashMap;

/**
 * The game's settings for the outside services. The values are placeholders.
 */
public class Configuration {
    public static final String MRGS_APP_ID = "battlecore-mrgs-app";
    public static final String MRGS_SECRET = "battlecore-mrgs-secret";
    public static final boolean MRGS_PUSH_ENABLED = true;

    public static final String SUPPORT_APP_KEY = "battlecore-support";

    /**
     * The showcase and the offerwall both open as showcases, each on its own slot.
     */
    public static final String ADMAN_SHOWCASE_SLOT_ID = "showcase-slot";
    public static final String ADMAN_FULLSCREEN_SLOT_ID = "fullscreen-slot";
    /** A null slot switches the offerwall off. */
    public static final String ADMAN_OFFERWALL_SLOT_ID = "offerwall-slot";

    public static final String FYBER_APP_KEY = "battlecore-fyber-app";
    public static final String FYBER_TOKEN = "battlecore-fyber-token";

    public static final String SUPERSONIC_APP_KEY = "battlecore-supersonic";

    /** The Facebook app namespace, used in og action paths. */
    public static final String FB_APP_NAMESPACE = "battlecore";
    public static final String FB_DEEP_LINK_URL = "fb123://battle";

    /** The game's SKUs and their USD prices, for the purchase events. */
    public static HashMap<String, Double> getSkuToPrice() {
        // A new map on each call, so a caller may change it without affecting later callers. For
        // example, buying gems logs a purchase of 4.99 USD.
        HashMap<String, Double> skuToPrice = new HashMap<String, Double>();
        skuToPrice.put("gold", 0.99);
        skuToPrice.put("gems", 4.99);
        return skuToPrice;
    }
}
