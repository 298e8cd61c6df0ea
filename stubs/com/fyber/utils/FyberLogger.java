// Stand-in for the Fyber SDK's logger, which is not served by any registry.
package com.fyber.utils;

import android.util.Log;

public class FyberLogger {
    public static void enableLogging(boolean enabled) {
        Log.d("Fyber", "enableLogging(" + enabled + ")");
    }
}
