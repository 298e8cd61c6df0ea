// Stand-in for the games service's entry point (ru.pelraro.mrgservice), which is not served by any
// registry: it records that the service was started and logs what it is asked.
package ru.pelraro.mrgservice;

import android.content.Context;
import android.util.Log;

public class MRGService {
    static final String TAG = "MRGService";

    private static MRGService instance;

    private MRGService() {
    }

    public static MRGService instance() {
        return instance;
    }

    public static void service(Context context, MRGSServerData.MRGSServerDataDelegate delegate, String appId, String secret) {
        Log.d(TAG, "service(" + context.getClass().getSimpleName() + ", " + delegate.getClass().getSimpleName() + ", " + appId + ")");
        instance = new MRGService();
    }

    public void initPush(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        Log.d(TAG, "initPush(" + delegate.getClass().getName() + ")");
    }

    public static void markUserAsCheater(int wanted, int had) {
        Log.d(TAG, "markUserAsCheater(" + wanted + ", " + had + ")");
    }
}
