// Stand-in for the Fyber SDK's ad formats, which are not served by any registry.
package com.fyber.ads;

public enum AdFormat {
    OFFER_WALL, REWARDED_VIDEO
}
