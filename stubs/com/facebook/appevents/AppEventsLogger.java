// Stand-in for the Facebook SDK's app events; Facebook's servers can't be had here, so each event
// is logged.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp(" + application.getPackageName() + ")");
    }

    /**
     * This stub only writes the event to the log, whereas the SDK queues events and sends them to
     * Facebook.
     */
    public void logEvent(String eventName) {
        Log.d(TAG, "logEvent(" + eventName + ")");
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "logEvent(" + eventName + ", " + parameters + ")");
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, "logEvent(" + eventName + ", " + valueToSum + ", " + parameters + ")");
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "logPurchase(" + purchaseAmount + ", " + currency + ")");
    }
}
