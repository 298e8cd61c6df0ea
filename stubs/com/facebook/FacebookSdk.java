// Stand-in for the Facebook SDK's setup. The real SDK needs Android support libraries that no
// usable registry serves, and Facebook's servers; this one only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize(" + context.getPackageName() + ")");
    }
}
