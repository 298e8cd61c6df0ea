/*
 * Launches the activity, then runs the remaining lifecycle through destroy, and checks the
 * application class, the initial native social state and the billing delegate set up during
 * launch.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BattleCoreActivityTest extends RunningGame {

    @Test
    public void startsTheGameAndItsServices() {
        // The lifecycle runs to the end first, so a failure in any callback up to onDestroy fails
        // this test.
        controller.pause().stop().destroy();

        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        assertTrue(nativeCalls().contains("setSocialNetState(1, 0)"));
        assertTrue(logs("MRGSBilling").contains("setDelegate(StatisticsManager)"));
    }
}
