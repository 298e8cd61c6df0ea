// Stand-in for the games service's support dialog (ru.pelraro.mrgservice). Its page needs the
// service's server, which can't be had here, so show() shows the error title, message and button
// that the caller set.
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class MRGSMyComSupportDialog {
    private static final String TAG = "MRGSMyComSupportDialog";

    private final Activity activity;
    private String errorTitle;
    private String errorMessage;
    private String errorButton;

    public MRGSMyComSupportDialog(Activity activity, String appKey) {
        Log.d(TAG, "MRGSMyComSupportDialog(" + activity.getClass().getSimpleName() + ", " + appKey + ")");
        this.activity = activity;
    }

    public void setRequestRationalDialogParams(String header, String rationale, int theme) {
        Log.d(TAG, "setRequestRationalDialogParams(" + header + ", " + rationale + ")");
    }

    public void setRequestSettingsDialogParams(String header, String settings, String cancelToast, int theme) {
        Log.d(TAG, "setRequestSettingsDialogParams(" + header + ", " + settings + ", " + cancelToast + ")");
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setErrorButton(String errorButton) {
        this.errorButton = errorButton;
    }

    public void setFullscreen(boolean fullscreen) {
        Log.d(TAG, "setFullscreen(" + fullscreen + ")");
    }

    public void show() {
        Log.d(TAG, "show(): the support page can't be loaded here");
        new AlertDialog.Builder(activity)
                .setTitle(errorTitle)
                .setMessage(errorMessage)
                .setPositiveButton(errorButton, null)
                .show();
    }
}
