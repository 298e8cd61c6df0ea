// Stand-in for the Fyber SDK's ad requests, which are not served by any registry: once Fyber is
// started, a request answers with an Intent for the ad's screen; before that, with an error.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

abstract class Requester {
    private final RequestCallback callback;
    private final AdFormat adFormat;

    Requester(RequestCallback callback, AdFormat adFormat) {
        this.callback = callback;
        this.adFormat = adFormat;
    }

    public void request(Context context) {
        Log.d("Fyber", "request(" + adFormat + ")");
        if (Fyber.isStarted()) {
            callback.onAdAvailable(new Intent("com.fyber." + adFormat).setPackage(context.getPackageName()));
        } else {
            callback.onRequestError(new RequestError("Fyber is not started"));
        }
    }
}
