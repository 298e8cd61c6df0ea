/*
 * Checks SuperSonicHelper against the lines logged under the Supersonic tag and the native calls
 * it makes. After StatisticsManager.authorize, a rewarded video is available, watched and
 * reported, and the offerwall is shown. init reaches the agent only when the user id changes, and
 * pause and resume are passed on.
 */
package ru.pelraro.games.BattleCore.modules.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import ru.pelraro.games.BattleCore.Configuration;
import ru.pelraro.games.BattleCore.RunningGame;
import ru.pelraro.games.BattleCore.StatisticsManager;

public class SuperSonicHelperTest extends RunningGame {

    @Test
    public void authorizedUserWatchesARewardedVideoAndTheOfferwall() {
        // The test calls no init itself, so authorizing user 45 is expected to be enough to set
        // the helper up.
        StatisticsManager.authorize(45);
        SuperSonicHelper helper = activity.getSuperSonicHelper();
        assertTrue(helper.isVideoAvailable());
        helper.showRewardedVideo();
        helper.showOfferWall();

        assertTrue(nativeCalls().containsAll(Arrays.asList("videoAvailabilityChanged(true)", "videoViewed()")));
        assertTrue(logs("Supersonic").containsAll(Arrays.asList("showRewardedVideo()", "showOfferwall()")));
    }

    @Test
    public void initRunsAgainOnlyForAnotherUserAndLifecycleReachesTheAgent() {
        SuperSonicHelper helper = activity.getSuperSonicHelper();
        helper.init(Configuration.SUPERSONIC_APP_KEY, "46");
        // The repeated init with the same id 46 must log nothing, which is why 46 appears in only
        // one pair of expected lines.
        helper.init(Configuration.SUPERSONIC_APP_KEY, "46");
        helper.init(Configuration.SUPERSONIC_APP_KEY, "47");
        controller.pause().resume();

        // setClientSideCallbacks is expected only once, before the first pair of inits, and not
        // again when the user changes to 47.
        assertEquals(Arrays.asList("setClientSideCallbacks(true)", "initOfferwall(battlecore-supersonic, 46)",
                "initRewardedVideo(battlecore-supersonic, 46)", "initOfferwall(battlecore-supersonic, 47)",
                "initRewardedVideo(battlecore-supersonic, 47)", "onPause()", "onResume()"), logs("Supersonic"));
    }
}
