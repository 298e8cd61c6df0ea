/*
 * Abstracts a social network for SocialHelper, which maps each request type onto one of the
 * request methods; BattleCoreActivity calls the lifecycle methods from its own callbacks, in the
 * same order.
 */
package ru.pelraro.games.BattleCore.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A social network as the game uses it: the requests of SocialHelperMessage, and the activity's
 * lifecycle.
 */
public interface ISocialConnector {
    /**
     * SocialHelper compares this id with the id in each message to decide whether the message
     * belongs to this connector.
     */
    SocialNetId getSocialNetId();
    boolean isLoggedIn();

    void login();
    void checkFriendsPermissions();
    void getFriendsIds();
    void getUserId();
    void sendPost(String postData);
    void likePost(String postId);
    void checkLikeForPost(String postId);
    void sharePost(String postUrl);
    void checkShareForPost(String postUrl);
    void sendPicture(String message, String filepath);
    void inviteFriends(String message);
    void loadPhotosForUsers(String usersIds);

    void onCreate(Bundle icicle);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onSaveInstanceState(Bundle outState);
    void onNewIntent(Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
