/*
 * Connects the game to Facebook through the Android Facebook SDK and reports results to native
 * code through JniBridge. The lifecycle hooks set up the SDK, register one shared login callback
 * with a CallbackManager, forward activity results to it and push the login state. Posts, likes,
 * shares and photo uploads all go through executeWithPublishPermissions. It runs them at once when
 * the token already holds publish_actions; otherwise it queues them as one-shot login callbacks
 * and starts a publish login. Graph requests run asynchronously, friend and user-id lookups retry
 * on recoverable errors, and incoming or deferred app links are reduced to a path for native code.
 * onCreate must run first, because it creates the callbackManager that onActivityResult and
 * inviteFriends use.
 */
package ru.pelraro.games.BattleCore.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.games.BattleCore.BattleCoreActivity;
import ru.pelraro.games.BattleCore.Configuration;
import ru.pelraro.games.BattleCore.JniBridge;

/**
 * Facebook implementation of ISocialConnector. The login state lives in the SDK's current
 * AccessToken, not in this object.
 */
public class FacebookConnector implements ISocialConnector {
    /**
     * Created in onCreate and shared by the login flow and the game request dialog, so that both
     * receive the results forwarded by onActivityResult.
     */
    private CallbackManager callbackManager;
    private static final String facebookTag = "facebook";
    private static final boolean ASK_FOR_PERMISSIONS = false;
    /**
     * Permissions that hasPublishPermissions checks for and that a publish login asks for.
     */
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    private static final List<String> READ_PERMISSIONS = Arrays.asList("user_friends");
    /**
     * Key in a deferred app link's argument bundle under which onCreate looks for the link URL.
     */
    private static final String APPLINK_NATIVE_URL_KEY = "com.facebook.platform.APPLINK_NATIVE_URL";
    
    /**
     * Set by login and cleared by every outcome of mainLoginCallback, so a second login call made
     * while the dialog is open starts no new login.
     */
    boolean isLoggingIn = false;
    boolean requestFriendsAfterLoggedIn = false;
    /**
     * One-shot listeners that run after the next login result, whatever its outcome, and are then
     * dropped.
     */
    private ArrayList<FacebookCallback<LoginResult>> loginCallbacks = new ArrayList<FacebookCallback<LoginResult>>();
    
    /**
     * The only callback registered with LoginManager. It receives the results of both read and
     * publish logins and fans each one out to the queued loginCallbacks.
     */
    private FacebookCallback<LoginResult> mainLoginCallback = new FacebookCallback<LoginResult>()
    {
        @Override
        public void onSuccess(LoginResult loginResult) {
            isLoggingIn = false;
            // Reports the state from the current token rather than from the result, so native code
            // sees 1 whenever any token exists.
            JniBridge.setSocialNetState(getSocialNetId().getId(), isLoggedIn() ? 1 : 0);

            for(FacebookCallback<LoginResult> callback : loginCallbacks) {
                callback.onSuccess(loginResult);
            }

            // Clearing after the loop makes each queued action run at most once. A later login
            // will not replay old actions.
            loginCallbacks.clear();
        }

        @Override
        public void onCancel() {
            isLoggingIn = false;
            // A cancelled publish login made while already logged in still reports 1, because the
            // earlier token remains.
            JniBridge.setSocialNetState(getSocialNetId().getId(), isLoggedIn() ? 1 : 0);

            for(FacebookCallback<LoginResult> callback : loginCallbacks) {
                callback.onCancel();
            }

            // Actions queued for this login are discarded without running.
            loginCallbacks.clear();
        }

        @Override
        public void onError(FacebookException error) {
            isLoggingIn = false;
            Log.e(facebookTag, error.getMessage());
            JniBridge.setSocialNetState(getSocialNetId().getId(), isLoggedIn() ? 1 : 0);

            for(FacebookCallback<LoginResult> callback : loginCallbacks) {
                callback.onError(error);
            }

            // Discards the queued actions here too, so a failed permission request does not leave
            // them waiting for a later login.
            loginCallbacks.clear();
        }
    };
    
    private LinkedList<String> delayedPosts = new LinkedList<String>();
    /**
     * Namespace for open graph action paths built in sendAction.
     */
    private String applicationName;

    
    public FacebookConnector(String applicationName) {
        this.applicationName = applicationName;
        
    }
    
    /**
     * Listeners are added here but removed only by mainLoginCallback, after any login outcome.
     */
    void addLoginCallback(FacebookCallback<LoginResult> cb) {
        loginCallbacks.add(cb);
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means the SDK holds a current token. Its expiry is not checked here.
        return (AccessToken.getCurrentAccessToken() != null);
    }

    private boolean hasPublishPermissions() {
        // The isLoggedIn check runs first so that getPermissions is never called on a null token.
        return isLoggedIn() && AccessToken.getCurrentAccessToken().getPermissions().containsAll(PUBLISH_PERMISSIONS);
    }

    @Override
    public void login() {

        Log.d(facebookTag, "login start");

        // Does nothing when already logged in or when a login is in progress. The result arrives
        // later through mainLoginCallback.
        if(!isLoggedIn() && !isLoggingIn) {
            isLoggingIn = true;
            LoginManager.getInstance().logInWithReadPermissions(BattleCoreActivity.getActivity(), READ_PERMISSIONS);
        }
    }

    @Override
    public void checkFriendsPermissions() {
        // Only records the flag. No request is made here.
        requestFriendsAfterLoggedIn = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Uri targetUri = intent.getData();
        if (targetUri != null) {
            processUri(targetUri.toString());
        }
    }

    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the given action under publish permission, either at once or after a publish login
     * succeeds. Exceptions thrown by the action are printed and not propagated.
     */
    private void executeWithPublishPermissions(final Callable<Void> onSuccess) {

        // With no one logged in, the publish login below logs the user in first.
        if(hasPublishPermissions()) {
            try {
                onSuccess.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {

            // Queued before the login starts so that mainLoginCallback finds it when the result
            // arrives. On cancel or error the action is only logged and never runs.
            addLoginCallback(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    try {
                        onSuccess.call();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(facebookTag, "publish permissions request canceled");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(facebookTag, "publish permissions request failed!");
                    error.printStackTrace();
                }
            });

            // Goes straight to a publish login, and isLoggingIn is left unchanged.
            LoginManager.getInstance().logInWithPublishPermissions(BattleCoreActivity.getActivity(), PUBLISH_PERMISSIONS);
        }
    }

    /**
     * Posts an open graph action to the Graph API. For example, applicationName "mygame", action
     * "win" and objectName "battle" give the path "me/mygame:win" with the parameter battle set to
     * the objectUrl value. Missing keys throw JSONException before anything is queued.
     */
    private void sendAction(JSONObject post) throws JSONException
    {
        Log.d(facebookTag, "(java sendAction) try to send og action");
        final String action = post.getString("action");
        final String objectName = post.getString("objectName");
        final String objectUrl = post.getString("objectUrl");

        executeWithPublishPermissions(new Callable<Void>() {
            public Void call() throws Exception {
                String requestString = "me/" + applicationName + ":" + action;
                Bundle params = new Bundle();
                params.putString(objectName, objectUrl);

                // The token is read when the action runs, not when it was queued, so it is the
                // token produced by any publish login that happened in between.
                new GraphRequest(AccessToken.getCurrentAccessToken(), requestString, params, HttpMethod.POST, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(facebookTag, "(java sendActionCallback) response received:");
                        Log.d(facebookTag, response.toString());
                    }
                }).executeAsync();

                Log.d(facebookTag, "(java sendAction) send action.");
                return null;
            }
        });
    }

    @Override
    public void sendPost(String postData) {
        try {
            sendPostUnsafe(postData);
        } catch (JSONException e) {
            Log.d(facebookTag, "failed sending post: " + postData);
            e.printStackTrace();
        }
    }

    /**
     * A post whose type is "og_action" goes to sendAction. Any other type must contain title,
     * caption, description and icon, or getString throws, and link is optional.
     */
    public void sendPostUnsafe(String postData) throws JSONException {
        final JSONObject post = new JSONObject(postData);

        if(post.getString("type").equals("og_action")) {
            Log.d(facebookTag, "(java sendPost) post is og action");
            sendAction(post);
        }
        else {
            final String title = post.getString("title");
            final String caption = post.getString("caption");
            final String description = post.getString("description");

            final String icon = post.getString("icon");
            // A missing link becomes null. An empty link is also left out of the request, as the
            // check inside the action shows.
            final String link = post.has("link") ? post.getString("link"):null;

            executeWithPublishPermissions(new Callable<Void>() {
                public Void call() throws Exception {
                    Bundle postParams = new Bundle();
                    postParams.putString("name", title);
                    postParams.putString("caption", caption);
                    postParams.putString("description", description);
                    postParams.putString("picture", icon);
                    if(link != null && link.length() > 0) {
                        postParams.putString("link", link);
                    }

                    // Feed parameters are mapped from the JSON as title to name and icon to
                    // picture.
                    new GraphRequest(AccessToken.getCurrentAccessToken(), "me/feed", postParams, HttpMethod.POST, new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            Log.d(facebookTag, "(java sendPostCallback) response received:");
                            Log.d(facebookTag, response.toString());

                            FacebookRequestError error = response.getError();
                            // isUnrecoverableError returns false for a null error, so a successful
                            // response logs nothing here.
                            if(isUnrecoverableError(error)) {
                                Log.e(facebookTag, "sending post failed: " + error.getErrorMessage());
                            }
                        }
                    }).executeAsync();

                    return null;
                }
            });
        }
    }

    /**
     * Static failure counter shared by every instance. getFriendsIds resets it, and each failed
     * response increments it.
     */
    static int GET_FRIENDS_IDS_FAILURE_COUNT = 0;
    @Override
    public void getFriendsIds() {
        GET_FRIENDS_IDS_FAILURE_COUNT = 0;
        retryGetFriendsIds();
    }

    private void retryGetFriendsIds()
    {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response)
            {
                FacebookRequestError error = response.getError();
                if(error != null) {
                    GET_FRIENDS_IDS_FAILURE_COUNT++;
                    // Stops after the fourth failure: counts 1 to 3 trigger a retry and count 4
                    // gives up. At most four requests are made, and an unrecoverable error ends
                    // the sequence at once.
                    if ((isUnrecoverableError(error) || GET_FRIENDS_IDS_FAILURE_COUNT > 3)) {
                        Log.e(facebookTag, "requesting friends failed: " + error.getErrorMessage());
                    } else {
                        retryGetFriendsIds();
                    }
                }
                else {
                    try {
                        // Joins the friend ids with a ';' after each one, so ids 11 and 22 give
                        // "11;22;" and an empty list gives "".
                        JSONArray usersList = response.getJSONObject().getJSONArray("data");
                        StringBuilder usersIdsBuilder = new StringBuilder();
                        for(int i = 0;i < usersList.length();i++) {
                            String userId = usersList.getJSONObject(i).getString("id");
                            usersIdsBuilder.append(userId).append(";");
                        }

                        String usersIds = usersIdsBuilder.toString();

                        JniBridge.setFriendsIds(getSocialNetId().getId(), usersIds);
                        Log.d(facebookTag, "getFriendsIds: " + usersIds);
                    } catch(JSONException e) {
                        Log.d(facebookTag, "getFriendsIds: bad response format");
                    }
                }
            }
        }).executeAsync();
    }

    /**
     * Same retry scheme as the friends counter, with its own static count.
     */
    static int GET_USER_ID_FAILURE_COUNT = 0;
    @Override
    public void getUserId() {
        GET_USER_ID_FAILURE_COUNT = 0;
        retryGetUserId();
    }

    private void retryGetUserId() {
        Bundle params = new Bundle();
        // Asks only for the id field of the current user.
        params.putString("fields", "id");
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me", params, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                FacebookRequestError error = response.getError();
                if(error != null) {
                    GET_USER_ID_FAILURE_COUNT++;
                    if ((isUnrecoverableError(error) || GET_USER_ID_FAILURE_COUNT > 3)) {
                        Log.e(facebookTag, "requesting user profile failed: " + error.getErrorMessage());
                    } else {
                        retryGetUserId();
                    }
                }
                else {
                    try {
                        String userId = response.getJSONObject().getString("id");
                        // Passes the current token string to native code together with the user
                        // id.
                        JniBridge.setSocialNetUserId(getSocialNetId().getId(), userId, AccessToken.getCurrentAccessToken().getToken());
                        Log.d(facebookTag, "getUserId: " + userId);
                    } catch(JSONException e) {
                        Log.e(facebookTag, "getUserId: bad response format");
                    }
                }
            }
        }).executeAsync();
    }

    @Override
    public SocialNetId getSocialNetId() {
        return SocialNetId.FACEBOOK;
    }

    /**
     * Implemented in native code. It receives the path extracted from an incoming link.
     */
    private static native void setActionFromFacebook(String action);

    private void processUri(String url) {
        try {
            String[] uriParts = url.split(Pattern.quote("://"));
            String uriPath = uriParts[1].split(Pattern.quote("?"))[0];

            Log.d(facebookTag, "url from facebook: " + url);

            setActionFromFacebook(uriPath);

        }
        catch (Exception e) {
            Log.e(facebookTag, "failed to parse url: " + url);
        }

    }

    @Override
    public void onCreate(Bundle icicle)
    {
        // A missing deep link setting is only logged. Initialization goes on.
        if (Configuration.FB_DEEP_LINK_URL == null) {
            Log.e(facebookTag, "Configuration.FB_DEEP_LINK_URL is null!");
        }

        // The SDK is initialized before the CallbackManager is created and LoginManager is used.
        FacebookSdk.sdkInitialize(BattleCoreActivity.getContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(this.callbackManager, mainLoginCallback);

        // The intent that launched the activity is handled here. Later intents arrive through
        // onNewIntent.
        Uri targetUri = BattleCoreActivity.getActivity().getIntent().getData();
        if (targetUri != null) {
            processUri(targetUri.toString());
        } else {
            // App wasn't opened via a link. Check whether there is
            // deferred app link data; if so, it is returned here:

            AppLinkData.fetchDeferredAppLinkData(BattleCoreActivity.getActivity(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // The handler is called with null when no deferred link exists, and the
                        // method then returns without effect.
                        if (appLinkData == null || appLinkData.getArgumentBundle() == null) {
                            return;
                        }
                        Bundle bundle = appLinkData.getArgumentBundle();
                        String link = bundle.getString(APPLINK_NATIVE_URL_KEY);
                        if (link != null) {
                            // App was opened via an App Link that was previously
                            // deferred.
                            processUri(link);
                        }
                    }
                }
            );
        }
    }

    @Override
    public void onStart() {
        // Pushes the current login state each time the activity starts, so native code catches up
        // with a token the SDK may have restored.
        JniBridge.setSocialNetState(getSocialNetId().getId(), isLoggedIn()?1:0);
    }

    @Override
    public void onStop()
    {
    }
    
    /**
     * Created lazily on the first invite and then reused, so its callback is registered only once.
     */
    GameRequestDialog requestDialog;
    
    @Override
    public void inviteFriends(final String message) {

        // When the SDK reports that the dialog cannot be shown, the invite is only logged and
        // native code hears nothing.
        if(GameRequestDialog.canShow() == false) {
            Log.e(facebookTag, "can't show game requests dialog");
        }
        else
        {
            if(requestDialog == null) {
                requestDialog = new GameRequestDialog(BattleCoreActivity.getActivity());

                requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        // Each invite reports only its own recipients.
                        String ids = "";
                        // Joins the ids with ';' and no trailing separator, so recipients 11 and
                        // 22 give "11;22". This differs from getFriendsIds.
                        for(String id : result.getRequestRecipients()) {
                            if(!ids.isEmpty())
                                ids += ";";
                            ids+=id;
                        }

                        JniBridge.friendsWasInvitedEx(SocialNetId.FACEBOOK.getId(), ids);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(facebookTag, error.getMessage());
                        error.printStackTrace();
                    }
                });
            }


            // The same message serves as both the request message and its title.
            GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setTitle(message)
                .build();

            requestDialog.show(content);
        }

    }

    @Override
    public void checkLikeForPost(String postId) {

    }
    
    @Override
    public void likePost(final String postId) {
        // Expects an id of the form owner_object and likes the part after the first underscore.
        // For example, "123_456" targets object 456.
        final String objectId = postId.split("_")[1];
        executeWithPublishPermissions(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + objectId + "/" + "likes", null, HttpMethod.POST, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        FacebookRequestError error = response.getError();
                        // Only an unrecoverable error reports false. A success, and an error whose
                        // cause is EOFException, both report true.
                        if(error != null && isUnrecoverableError(error)) {
                            Log.e(facebookTag, "liking post failed: " + error.getErrorMessage());
                            // The native callback is posted to the GL thread instead of running on
                            // the thread that delivered the Graph response.
                            BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    JniBridge.setPostLiked(getSocialNetId().getId(), postId, false);
                                }
                            });
                        }
                        else {
                            BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    JniBridge.setPostLiked(getSocialNetId().getId(), postId, true);
                                }
                            });
                        }
                    }
                }).executeAsync();

                return null;

            }
        });
    }

    @Override
    public void checkShareForPost(String postUrl) {
    }
    
    @Override
    public void sharePost(final String postUrl) {

        executeWithPublishPermissions(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                Bundle params = new Bundle();
                // Shares by posting the URL as a link to the user's feed.
                params.putString("link", postUrl);

                new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        FacebookRequestError error = response.getError();
                        // Same outcome mapping as likePost: only an unrecoverable error reports
                        // false to native code.
                        if(error != null && isUnrecoverableError(error)) {
                            Log.e(facebookTag, "sharing post failed: " + error.getErrorMessage());
                            BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    JniBridge.setPostShared(getSocialNetId().getId(), postUrl, false);
                                }
                            });
                        }
                        else {
                            BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    JniBridge.setPostShared(getSocialNetId().getId(), postUrl, true);
                                }
                            });
                        }
                    }
                }).executeAsync();

                return null;

            }
        });

    }

    @Override
    public void loadPhotosForUsers(String usersIds) {


    }
    
    @Override
    public void sendPicture(final String message, final String filepath) {

        Log.d(facebookTag, "(java sendPicture) try to send picture");
        
        executeWithPublishPermissions(new Callable<Void>() {
            public Void call() throws Exception {

                Bundle postParams = new Bundle();
                postParams.putString("message", message);

                File file = new File(filepath);
                // The buffer is sized to the file length cast to int, and a read failure drops the
                // upload without posting anything.
                byte[] bytes = new byte[(int) file.length()];
                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                    bis.read(bytes, 0, bytes.length);
                    bis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

                // The image bytes are sent as the picture parameter of a photo upload.
                postParams.putByteArray("picture", bytes);

                new GraphRequest(AccessToken.getCurrentAccessToken(), "me/photos", postParams, HttpMethod.POST, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(facebookTag, "(java sendPictureCallback) response received:");
                        Log.d(facebookTag, response.toString());

                        FacebookRequestError error = response.getError();
                        // A null error means success and logs nothing.
                        if(isUnrecoverableError(error)) {
                            Log.e(facebookTag, "uploading photo failed: " + error.getErrorMessage());
                        }
                    }
                }).executeAsync();

                return null;
            }
        });
    
    }

    @Override
    public void onResume() {

        // Reports an app activation to Facebook app events each time the activity resumes.
        AppEventsLogger.activateApp(BattleCoreActivity.getActivity().getApplication());
        
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Routes activity results to the login and game request callbacks registered on
        // callbackManager. Without this, neither receives a result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }

    private boolean isUnrecoverableError(FacebookRequestError error) {
        // Treats a non-null error as unrecoverable unless its exception's cause is an
        // EOFException, which the retry loops and the like and share callbacks treat as transient.
        // A null error returns false.
        return error != null && (error.getException() == null || error.getException().getCause() == null  || !(error.getException().getCause() instanceof EOFException));
    }
}
