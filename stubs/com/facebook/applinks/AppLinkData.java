// Stand-in for the Facebook SDK's app links: there is no deferred link here, so the handler gets
// null.
package com.facebook.applinks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private Bundle argumentBundle;

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        Log.d("AppLinkData", "fetchDeferredAppLinkData(): no deferred link");
        // Called synchronously, unlike the SDK's background fetch.
        handler.onDeferredAppLinkDataFetched(null);
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
