/*
 * Drives FyberHelper through init and onStart, then checks which Fyber requests it logs, what it
 * reports to the game as native calls, and which screens it starts for result. initedHelper is the
 * setup the tests share. The tests cover an offer wall that is shown only once until its screen
 * returns, a rewarded video result logged as viewed or aborted by its ENGAGEMENT_STATUS extra, and
 * an init that starts no request when the app key or the token is null.
 */
package ru.pelraro.games.BattleCore.modules.fyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import ru.pelraro.games.BattleCore.Configuration;
import ru.pelraro.games.BattleCore.RunningGame;

public class FyberHelperTest extends RunningGame {

    private FyberHelper initedHelper() {
        FyberHelper helper = activity.getFyberHelper();
        helper.init(Configuration.FYBER_APP_KEY, Configuration.FYBER_TOKEN, "7");
        helper.onStart();
        // Moves the main looper's clock 15 seconds ahead, so that anything posted with a delay of
        // up to 15 seconds runs. runLoopers then drains whatever those tasks queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        runLoopers();
        return helper;
    }

    private ShadowActivity.IntentForResult shown() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void offerWallIsRequestedShownOnceAndRequestedAgainAfterItCloses() {
        FyberHelper helper = initedHelper();
        assertTrue(nativeCalls().containsAll(Arrays.asList("needRequestVideo()", "offerWallAvailabilityChanged(true)",
                "videoAvailabilityChanged(true)")));
        // subList(2, 4) skips the first two Fyber log lines and expects the offer wall request and
        // then the video request right after them.
        assertEquals(Arrays.asList("request(OFFER_WALL)", "request(REWARDED_VIDEO)"), logs("Fyber").subList(2, 4));

        helper.showOfferWall();
        ShadowActivity.IntentForResult wall = shown();
        assertEquals(FyberOfferWallCallback.OFFERWALL_REQUEST_CODE, wall.requestCode);
        helper.showOfferWall();
        // A second show while the first wall screen is still open must start no other screen.
        assertNull(shown());

        shadowOf(activity).receiveResult(wall.intent, Activity.RESULT_OK, null);
        runLoopers();
        // Closing the wall is expected to report it unavailable and then, once it has been
        // requested again, available, as native calls five and six.
        assertEquals(Arrays.asList("offerWallAvailabilityChanged(false)", "offerWallAvailabilityChanged(true)"),
                nativeCalls().subList(4, 6));
    }

    @Test
    public void rewardedVideoResultIsLoggedAsViewedOrAborted() {
        FyberHelper helper = initedHelper();
        helper.showRewardedVideo();
        ShadowActivity.IntentForResult video = shown();
        assertEquals(FyberRewardedVideoCallback.REWARDED_VIDEO_REQUEST_CODE, video.requestCode);

        shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
        // The same request is answered twice. CLOSE_FINISHED is expected to log "viewed", and
        // CLOSE_ABORTED to log "aborted" with the status appended.
        shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_ABORTED"));
        assertTrue(logs("BattleCore").containsAll(Arrays.asList("FyberHelper RewardedVideo viewed",
                "FyberHelper RewardedVideo aborted : CLOSE_ABORTED")));
    }

    @Test
    public void missingKeysAndPendingRequestsStartNothingMore() {
        activity.getFyberHelper().init(null, Configuration.FYBER_TOKEN, "7");
        activity.getFyberHelper().init(Configuration.FYBER_APP_KEY, null, "7");
        assertEquals(Collections.emptyList(), logs("Fyber"));

        initedHelper();
        // init and onStart together must give a single offer wall request, and the earlier inits
        // with a null key or token must add none.
        assertEquals(1, logs("Fyber").stream().filter("request(OFFER_WALL)"::equals).count());
    }
}
