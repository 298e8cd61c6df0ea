// Stand-in for the Supersonic SDK's settings, which are not served by any registry.
package com.supersonic.adapters.supersonicads;

import android.util.Log;

public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        Log.d("Supersonic", "setClientSideCallbacks(" + clientSideCallbacks + ")");
    }
}
