/*
 * Checks the Facebook events that FBTrackingModule writes, read back as AppEventsLogger log lines.
 * A tutorial-complete message, a level and a purchase of the "gold" SKU each give events, while an
 * unknown or null SKU gives none.
 */
package ru.pelraro.games.BattleCore.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import ru.pelraro.games.BattleCore.RunningGame;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.messages.TutorialCompleteMessage;

public class FBTrackingModuleTest extends RunningGame {

    private static String purchaseEvent(String name) {
        // Gives the expected line for one purchase event: each purchase is expected to give four
        // of these, named PurchasesAll, Purchases28D, Purchases7D and Purchases1D, all at 0.99 USD
        // and level 1.
        return "logEvent(" + name + ", 0.99, Bundle[{fb_currency=USD, fb_level=1}])";
    }

    @Test
    public void tutorialLevelAndPurchaseAreLogged() {
        SharedMessageDispatcher.getInstance().dispatch(TutorialCompleteMessage.MESSAGE_TYPE);
        FBTrackingModule.logLevel(7);
        FBTrackingModule.logPurchase("gold");

        assertEquals(Arrays.asList("activateApp(ru.pelraro.games.BattleCore)", "logEvent(fb_mobile_tutorial_completion)",
                "logEvent(fb_mobile_level_achieved, Bundle[{fb_level=7}])", "logPurchase(0.99, USD)",
                purchaseEvent("PurchasesAll"), purchaseEvent("Purchases28D"), purchaseEvent("Purchases7D"),
                purchaseEvent("Purchases1D")), logs("AppEventsLogger"));
        // The purchase logging is expected to have asked the game for its registration timestamp
        // and character level.
        assertTrue(nativeCalls().containsAll(Arrays.asList("getRegistrationTimestamp()", "getCharacterLevel()")));
    }

    @Test
    public void unknownOrMissingSkuLogsNothing() {
        FBTrackingModule.logPurchase("unknown");
        FBTrackingModule.logPurchase(null);

        // activateApp is logged before the test body runs, so it is the only line left when
        // neither SKU maps to a product.
        assertEquals(Collections.singletonList("activateApp(ru.pelraro.games.BattleCore)"), logs("AppEventsLogger"));
    }
}
