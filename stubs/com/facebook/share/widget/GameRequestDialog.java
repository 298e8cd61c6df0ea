// Stand-in for the Facebook SDK's game request dialog, which can always be shown. show() starts the
// request screen for result with the message and title; its RESULT_OK carries the recipients' ids
// in the "to" extra.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String REQUEST_ACTION = "com.facebook.GAME_REQUEST";

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("to")) {
                callback.onSuccess(new Result(data.getStringArrayListExtra("to")));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("game request failed"));
            }
        });
    }

    /**
     * The SDK opens its own request screen; this stub starts whichever activity handles the custom
     * action, and throws ActivityNotFoundException if none does.
     */
    public void show(GameRequestContent content) {
        Log.d("GameRequestDialog", "show(" + content.getMessage() + ", " + content.getTitle() + ")");
        Intent intent = new Intent(REQUEST_ACTION)
                .putExtra("message", content.getMessage())
                .putExtra("title", content.getTitle());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Unlike the SDK's result, no request id is kept, only the recipients.
     */
    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
