/*
 * Drives the Facebook connector only through SocialHelperMessage messages sent on the shared
 * dispatcher, with the Facebook SDK classes from the stubs folder. AccessToken sets who is logged
 * in, GraphRequest answers from memory and keeps posts, and login and game-request dialogs appear
 * as screens started for result, which finishScreen answers. Results are read as native calls,
 * GraphRequest log lines and kept posts. Each message carries 1 as its second argument, and 1 is
 * the first argument of each native call checked; a message carrying 2 is expected to start
 * nothing.
 */
package ru.pelraro.games.BattleCore.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.games.BattleCore.messages.SocialHelperMessage.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ru.pelraro.games.BattleCore.BattleCoreActivity;
import ru.pelraro.games.BattleCore.RunningGame;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.SocialHelperMessage;

public class FacebookConnectorTest extends RunningGame {
    /**
     * A feed post with an empty link. The expected me/feed post has only caption, description,
     * name and picture, so title is expected to be sent as name and the empty link left out.
     */
    private static final String FEED = "{\"type\":\"feed\",\"title\":\"t\",\"caption\":\"c\",\"description\":\"d\",\"icon\":\"i\",\"link\":\"\"}";

    /**
     * Passes at most two string parameters and gives null for any that is missing; further
     * parameters are ignored.
     */
    private static void send(String type, String... parameters) {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(new SocialHelperMessage(type, 1,
                parameters.length > 0 ? parameters[0] : null, parameters.length > 1 ? parameters[1] : null));
    }

    private static void logIn(String userId, String... permissions) {
        // Makes userId the current user, with the token "token-" plus the id and exactly the
        // listed permissions, without any login screen.
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + userId, userId, new HashSet<>(Arrays.asList(permissions))));
    }

    private static Intent user(String userId) {
        // The extras that the LoginManager stub reads from a successful login result.
        return new Intent().putExtra("user_id", userId).putExtra("access_token", "token-" + userId);
    }

    /** Finishes the screen that the connector started last, as its user would. */
    private Intent finishScreen(int resultCode, Intent data) {
        // Taking the started screen removes it from the queue, so the next call finds the next
        // screen. If nothing was started, screen is null and this throws a NullPointerException.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        // GraphRequest callbacks are posted to the main looper, so the loopers run before the
        // caller asserts.
        runLoopers();
        return screen.intent;
    }

    private static long count(List<String> logs, String log) {
        return logs.stream().filter(log::equals).count();
    }

    private static List<String> posts() {
        // A static list that lives for the whole run, so the tests compare against its size taken
        // before they send anything.
        return GraphRequest.getPosts();
    }

    @Test
    public void loginScreenSetsTheSocialStateOnce() {
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(new SocialHelperMessage(LOGIN_REQUEST_FROM_USER, 2, null));
        // peek leaves the queue as it was; an empty queue means the message carrying 2 started no
        // login.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        send(LOGIN_REQUEST_FROM_USER);
        send(LOGIN_REQUEST_FROM_USER);
        // Two requests made while the screen was open are expected to share it: once it is
        // cancelled, no second screen is waiting.
        assertEquals(LoginManager.LOGIN_ACTION, finishScreen(Activity.RESULT_CANCELED, null).getAction());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(2, count(nativeCalls(), "setSocialNetState(1, 0)"));

        send(LOGIN_REQUEST_FROM_USER);
        // User 100 becomes current through LoginManager's result handling, and state 1 is then
        // expected.
        finishScreen(Activity.RESULT_OK, user("100"));
        assertEquals("100", AccessToken.getCurrentAccessToken().getUserId());
        assertTrue(nativeCalls().contains("setSocialNetState(1, 1)"));
    }

    @Test
    public void userIdAndFriendsReachTheGame() {
        logIn("200", "user_friends");
        GraphRequest.addFriend("200", "11");
        GraphRequest.addFriend("200", "22");
        send(GET_USER_ID_REQUEST_FROM_USER);
        send(GET_FRIENDS_IDS_REQUEST_FROM_USER);
        runLoopers();

        // Each friend id is expected to be followed by ";", so 11 and 22 give "11;22;".
        assertTrue(nativeCalls().containsAll(Arrays.asList("setSocialNetUserId(1, 200, token-200)", "setFriendsIds(1, 11;22;)")));
    }

    @Test
    public void droppedConnectionsAreRetriedFourTimesAtMostAndOtherErrorsNever() {
        logIn("201", "user_friends");
        // The next three requests fail as dropped connections and the fourth succeeds. That gives
        // four GET lines, and user 201's empty friend list is reported as "".
        GraphRequest.dropConnections(3);
        send(GET_FRIENDS_IDS_REQUEST_FROM_USER);
        runLoopers();
        assertEquals(4, count(logs("GraphRequest"), "GET me/friends []"));
        assertTrue(nativeCalls().contains("setFriendsIds(1, )"));

        GraphRequest.dropConnections(4);
        send(GET_FRIENDS_IDS_REQUEST_FROM_USER);
        runLoopers();
        // Four drops use every attempt: four more GET lines (eight in all), while the count of
        // empty reports stays at one.
        assertEquals(8, count(logs("GraphRequest"), "GET me/friends []"));
        assertEquals(1, count(nativeCalls(), "setFriendsIds(1, )"));

        AccessToken.setCurrentAccessToken(null);
        send(GET_USER_ID_REQUEST_FROM_USER);
        runLoopers();
        // With no token the request fails with an error that is not a dropped connection, and
        // exactly one GET line shows it was not retried.
        assertEquals(1, count(logs("GraphRequest"), "GET me [fields=id]"));
    }

    @Test
    public void feedAndActionPostsGoOutAndBadJsonIsDropped() {
        logIn("300", "publish_actions");
        int before = posts().size();
        send(SEND_POST_REQUEST_FROM_USER, FEED);
        send(SEND_POST_REQUEST_FROM_USER, "{\"type\":\"og_action\",\"action\":\"win\",\"objectName\":\"level\",\"objectUrl\":\"http://l\"}");
        send(SEND_POST_REQUEST_FROM_USER, "{bad");

        // No runLoopers is needed here, since GraphRequest keeps a post as soon as executeAsync is
        // called and only its callback waits on the looper.
        assertEquals(Arrays.asList("me/feed [caption=c, description=d, name=t, picture=i]", "me/battlecore:win [level=http://l]"),
                posts().subList(before, posts().size()));
        // Malformed JSON posts nothing and is logged with its raw text.
        assertTrue(logs("facebook").contains("failed sending post: {bad"));
    }

    @Test
    public void postWaitsForThePublishLogin() {
        logIn("301", "user_friends");
        int before = posts().size();
        send(SEND_POST_REQUEST_FROM_USER, FEED);
        // Without publish_actions the post is expected to open a login asking for it; cancelling
        // that login drops the post.
        assertTrue(finishScreen(Activity.RESULT_CANCELED, null).getStringArrayListExtra("permissions").contains("publish_actions"));
        assertEquals(before, posts().size());

        send(SEND_POST_REQUEST_FROM_USER, FEED);
        // The granted login adds publish_actions to the held user_friends, and the waiting post
        // then goes out.
        finishScreen(Activity.RESULT_OK, user("301"));
        assertEquals(before + 1, posts().size());

        AccessToken.setCurrentAccessToken(null);
        // With no token at all the same login path is expected, and the permissions come from the
        // request alone.
        send(SEND_POST_REQUEST_FROM_USER, FEED);
        finishScreen(Activity.RESULT_OK, user("301"));
        assertEquals(before + 2, posts().size());
    }

    @Test
    public void likeShareAndPictureArePostedAndReported() throws Exception {
        logIn("302", "publish_actions");
        File picture = File.createTempFile("picture", ".png");
        // Five bytes, so GraphRequest describes the photo parameter as "picture=5 bytes".
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
        // From "12_34" the like is expected to go to 34/likes, the part after the underscore,
        // while the report keeps the whole id.
        send(LIKE_POST_REQUEST_FROM_USER, "12_34");
        send(SHARE_POST_REQUEST_FROM_USER, "http://s");
        send(SEND_PICTURE, "Look", picture.getPath());
        // The like and share reports are expected only after their Graph callbacks, which wait on
        // the main looper.
        runLoopers();

        assertTrue(posts().containsAll(Arrays.asList("34/likes []", "me/feed [link=http://s]", "me/photos [message=Look, picture=5 bytes]")));
        assertTrue(nativeCalls().containsAll(Arrays.asList("setPostLiked(1, 12_34, true)", "setPostShared(1, http://s, true)")));
    }

    @Test
    public void refusedLikeAndShareAreReportedAsFailed() {
        logIn("303", "user_friends");
        send(LIKE_POST_REQUEST_FROM_USER, "12_34");
        send(SHARE_POST_REQUEST_FROM_USER, "http://s");
        // A single result that declines publish_actions is expected to fail both the like and the
        // share.
        finishScreen(Activity.RESULT_OK, user("303").putStringArrayListExtra("declined", new ArrayList<>(Arrays.asList("publish_actions"))));

        assertTrue(nativeCalls().containsAll(Arrays.asList("setPostLiked(1, 12_34, false)", "setPostShared(1, http://s, false)")));
    }

    @Test
    public void eachInviteReportsItsOwnRecipients() {
        send(INVITE_FRIEND_REQUEST_FROM_USER, "Join me");
        // Recipients come back in the "to" extra and are expected to be joined with ";" and no
        // trailing one, so a and b give "a;b".
        Intent dialog = finishScreen(Activity.RESULT_OK, new Intent().putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals(GameRequestDialog.REQUEST_ACTION, dialog.getAction());
        assertEquals("Join me", dialog.getStringExtra("message"));
        assertEquals("Join me", dialog.getStringExtra("title"));

        send(INVITE_FRIEND_REQUEST_FROM_USER, "Again");
        finishScreen(Activity.RESULT_OK, new Intent().putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("c"))));
        // The second invite reports only c, so recipients are not carried over from the earlier
        // dialog.
        assertTrue(nativeCalls().containsAll(Arrays.asList("friendsWasInvitedEx(1, a;b)", "friendsWasInvitedEx(1, c)")));
    }

    @Test
    public void deepLinksFromTheLaunchAndNewIntentsReachTheGame() {
        // The default launch carries no link, so nothing from Facebook is expected yet.
        assertFalse(nativeCalls().stream().anyMatch(call -> call.startsWith("setActionFromFacebook")));

        ActivityController<BattleCoreActivity> linked = Robolectric.buildActivity(BattleCoreActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fb123://battle/bonus?x=1"))).setup();
        linked.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fb123://battle/shop")));
        // "battle" has no scheme, so it is expected to fail to parse, be logged, and not be passed
        // to the game.
        linked.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("battle")));
        linked.pause().stop().destroy();

        assertEquals(Arrays.asList("setActionFromFacebook(battle/bonus)", "setActionFromFacebook(battle/shop)"),
                nativeCalls().stream().filter(call -> call.startsWith("setActionFromFacebook")).toList());
        assertTrue(logs("facebook").contains("failed to parse url: battle"));
    }
}
