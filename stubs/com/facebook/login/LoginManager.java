// Stand-in for the Facebook SDK's login. A login starts the login screen for result; its
// RESULT_OK, with the "user_id" and "access_token" extras, makes that user current with the
// permissions asked for (less those in a "declined" extra) added to the ones held, RESULT_CANCELED
// cancels, and anything else fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";

    private static final LoginManager instance = new LoginManager();

    private Collection<String> requestedPermissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("user_id")) {
                Set<String> permissions = new HashSet<>(requestedPermissions);
                if (data.hasExtra("declined")) {
                    permissions.removeAll(data.getStringArrayListExtra("declined"));
                }
                AccessToken current = AccessToken.getCurrentAccessToken();
                if (current != null) {
                    permissions.addAll(current.getPermissions());
                }
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"), permissions);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed"));
            }
        });
    }

    /**
     * Unlike the SDK, which throws a FacebookException when a publish permission is passed here
     * (and the reverse for logInWithPublishPermissions), this stub accepts any permissions in both
     * methods.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "logIn(" + permissions + ")");
        requestedPermissions = permissions;
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
