// Stand-in for the Android support library's ActivityCompat, which Maven Central does not serve:
// hands the calls on to the Activity's own (API 23) methods.
package android.support.v4.app;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class ActivityCompat {
    private static final String TAG = "ActivityCompat";

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        Log.d(TAG, "shouldShowRequestPermissionRationale(" + permission + ")");
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        Log.d(TAG, "requestPermissions(" + Arrays.toString(permissions) + ", " + requestCode + ")");
        activity.requestPermissions(permissions, requestCode);
    }
}
