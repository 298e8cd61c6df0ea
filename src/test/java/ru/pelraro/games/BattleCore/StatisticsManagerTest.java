/*
 * Tests StatisticsManager against the fake billing, users, metrics and advertising services. The
 * checks read the fakes' logs, the recorded native calls and the messages caught by a receiver
 * added after the game's own. Covered are purchases and their failure metrics, user authorization
 * and logout, fullscreen and showcase ads, the support dialog, plain metrics, and the install
 * referrer broadcast. Static state such as the billing singleton and the ad fields carries over
 * between tests, so some tests reset it.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.games.BattleCore.messages.AuthorizationMessage;
import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.PurchaseCompleteMessage;
import ru.pelraro.mrgservice.MRGSBilling;
import ru.pelraro.mrgservice.MRGSPurchaseItem;

public class StatisticsManagerTest extends RunningGame {

    /**
     * Reduces the recorded messages to their type strings, in order, for list comparisons.
     */
    private static List<String> types(List<IMessage> messages) {
        String[] types = new String[messages.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = messages.get(i).getType();
        }
        return Arrays.asList(types);
    }

    @Test
    public void productsReachTheGameAndAnUnpaidPurchaseFails() {
        MRGSBilling.instance().addProduct("gold", "0.99");
        MRGSBilling.instance().addProduct("gems", "4.99");
        // SKUs go in separated by semicolons; the game receives alternating sku and price, as in
        // gold;0.99;gems;4.99.
        StatisticsManager.getProductsInfo("gold;gems");
        // Billing is not in paying mode, so the purchase fails: the game gets onPurchaseFail and a
        // single error metric, 501, is sent.
        StatisticsManager.buy("gold");
        runLoopers();

        assertTrue(StatisticsManager.isBillingAvailable());
        assertTrue(nativeCalls().contains("updateProducts(gold;0.99;gems;4.99)"));
        assertTrue(nativeCalls().contains("onPurchaseFail(gold)"));
        assertEquals(Collections.singletonList("addMetric(204, 1, 1, 501)"), logs("MRGSMetrics"));
    }

    @Test
    public void paidPurchaseIsDispatchedExchangedAndTracked() {
        MRGSBilling.instance().addProduct("gems", "4.99");
        List<IMessage> messages = recordMessages();
        // Paying mode is reset in finally, because the billing singleton outlives this test and a
        // thrown buy would otherwise leave later purchases paid.
        MRGSBilling.instance().setPaying(true);
        try {
            StatisticsManager.buy("gems");
        } finally {
            MRGSBilling.instance().setPaying(false);
        }

        // The receiver sees exactly one message for a paid purchase, carrying the bought SKU.
        assertEquals(Collections.singletonList(PurchaseCompleteMessage.MESSAGE_TYPE), types(messages));
        assertEquals("gems", ((PurchaseCompleteMessage) messages.get(0)).getItem().sku);
        assertTrue(nativeCalls().contains("setFastExchange()"));
        assertTrue(logs("AppEventsLogger").contains("logPurchase(4.99, USD)"));
    }

    @Test
    public void failuresAreCountedByTheirKindAndMissingItem() {
        // These four calls (unknown product info, a refused purchase, buying an unknown SKU and a
        // pending completion) produce exactly the three metrics below, in that order.
        StatisticsManager.getProductsInfo("unknown");
        activity.statisticsManager.purchaseFail(MRGSBilling.instance(), new MRGSPurchaseItem("gold", "0.99"), "[MRGS] refused");
        StatisticsManager.buy("unknown");
        activity.statisticsManager.purchaseComplete(MRGSBilling.instance(), new MRGSPurchaseItem("gold", "0.99"), "PENDING");
        runLoopers();

        assertEquals(Arrays.asList("addMetric(204, 1, 1, 500)", "addMetric(204, 1, 1, 501)", "addMetric(204, 1, 1, 1425)"),
                logs("MRGSMetrics"));
        // Compares the native calls after the first one: only the refused purchase reaches the
        // game, and the pending completion does not.
        assertEquals(Collections.singletonList("onPurchaseFail(gold)"), nativeCalls().subList(1, nativeCalls().size()));
    }

    @Test
    public void authorizedUserGetsTheAdsAndOfferProviders() {
        List<IMessage> messages = recordMessages();
        // A new user is registered and then authorized, so USER_REGISTERED is dispatched before
        // the AuthorizationMessage carrying the id.
        StatisticsManager.authorize(42);
        runLoopers();

        assertEquals(Arrays.asList("registerNewUser(42)", "authorizationUserWithId(42)"), logs("MRGSUsers"));
        assertEquals(Arrays.asList("CoreMessageType.USER_REGISTERED", AuthorizationMessage.MESSAGE_TYPE), types(messages));
        assertEquals(42, ((AuthorizationMessage) messages.get(1)).getUserId());
        // Authorization also switches on the showcase and offerwall in the game and starts the
        // rewarded video and offer services with the user id.
        assertTrue(nativeCalls().containsAll(Arrays.asList("enableAdmanShowcase(true)", "enableAdmanOfferwall(true)")));
        assertTrue(logs("Supersonic").contains("initRewardedVideo(battlecore-supersonic, 42)"));
        assertTrue(logs("Fyber").contains("start(battlecore-fyber-app, 42)"));
    }

    @Test
    public void knownUserIsNotRegisteredAgainAndLogsOut() {
        List<IMessage> messages = recordMessages();
        StatisticsManager.authorize(43);
        // The second authorize for the same id skips registration and dispatches only another
        // AuthorizationMessage.
        StatisticsManager.authorize(43);
        activity.statisticsManager.logout();

        assertEquals(Arrays.asList("registerNewUser(43)", "authorizationUserWithId(43)", "authorizationUserWithId(43)",
                "logoutCurrentUser(43)"), logs("MRGSUsers"));
        assertEquals(Arrays.asList("CoreMessageType.USER_REGISTERED", AuthorizationMessage.MESSAGE_TYPE,
                AuthorizationMessage.MESSAGE_TYPE), types(messages));
    }

    @Test
    public void fullscreenOpensOnTheDefaultLocationAndIsReleasedWhenClosedByPause() {
        // Opening asks the game for isPlayerOnDefaultLocation; the pause that follows closes and
        // releases the fullscreen, giving the last four advertising log entries.
        StatisticsManager.openFullscreen();
        controller.pause();

        assertTrue(nativeCalls().contains("isPlayerOnDefaultLocation()"));
        assertEquals(Arrays.asList("loadFullscreen(fullscreen-slot)", "openFullscreen(fullscreen-slot)",
                "closeFullscreen(fullscreen-slot)", "releaseFullscreen(fullscreen-slot)"),
                logs("MRGSAdvertising").subList(logs("MRGSAdvertising").size() - 4, logs("MRGSAdvertising").size()));
    }

    @Test
    public void showcaseAndOfferwallOpenOnlyOnceAuthorized() {
        // Clears the ad objects left by earlier tests' authorizations, so the first two calls open
        // nothing.
        StatisticsManager.admanShowcase = null;
        StatisticsManager.admanOfferwall = null;
        StatisticsManager.openMoreGames();
        StatisticsManager.showAdmanOffers();
        assertEquals(Collections.emptyList(), logs("MRGSAdvertising"));

        StatisticsManager.authorize(44);
        StatisticsManager.openMoreGames();
        StatisticsManager.showAdmanOffers();
        // Once authorized, both open through openShowcase, each with its own slot.
        assertTrue(logs("MRGSAdvertising").containsAll(Arrays.asList("openShowcase(showcase-slot)", "openShowcase(offerwall-slot)")));
    }

    @Test
    public void supportShowsItsConnectionErrorWithTheGamesTexts() {
        // The support dialog's connection error uses the texts asserted below, and its permission
        // rationale receives localization ids as its header and message.
        StatisticsManager.openSupport();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection error", shadowOf(dialog).getTitle());
        assertEquals("Could not load page", shadowOf(dialog).getMessage());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertTrue(logs("MRGSMyComSupportDialog").containsAll(Arrays.asList(
                "MRGSMyComSupportDialog(BattleCoreActivity, battlecore-support)",
                "setRequestRationalDialogParams(LID.AndroidPermissions.header, LID.AndroidPermissions.ReadExternalStorage.Rationale)")));
    }

    @Test
    public void metricsReachTheGamesService() {
        StatisticsManager.sendMetric(1, 2, 3, 4);
        // An error code is sent as a metric with the fixed leading values 204, 1, 1, so 510
        // becomes addMetric(204, 1, 1, 510).
        StatisticsManager.sendGameErrorMetric(510);
        StatisticsManager.sendPlayerStatistics(5, 3);
        // A null message is logged under the activity's tag as the text "null".
        StatisticsManager.logMessage(null);
        new StatisticsManager().initOnlyMrgsMetric(activity);

        assertEquals(Arrays.asList("addMetric(1, 2, 3, 4)", "addMetric(204, 1, 1, 510)"), logs("MRGSMetrics"));
        assertTrue(logs("MRGService").contains("markUserAsCheater(5, 3)"));
        assertTrue(logs(BattleCoreActivity.TAG).contains("null"));
        // Two service starts are logged, one from the activity's launch and one from
        // initOnlyMrgsMetric, while billing logs only once, from the launch.
        assertEquals(2, logs("MRGService").stream().filter(log -> log.startsWith("service(")).count());
        assertEquals(1, logs("MRGSBilling").size());
    }

    @Test
    public void installReferrerReachesBothReceiversEvenWhenTheFirstThrows() {
        // The second broadcast has no referrer extra. Only the receiver logging under
        // MRGSBroadcastReceiver records it, so the receivers run independently: one failing does
        // not stop the other.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        runLoopers();

        assertEquals(Collections.singletonList("onReceive(com.android.vending.INSTALL_REFERRER, utm_source=ads)"), logs("SponsorPay"));
        assertEquals(Arrays.asList("onReceive(com.android.vending.INSTALL_REFERRER, utm_source=ads)",
                "onReceive(com.android.vending.INSTALL_REFERRER, null)"), logs("MRGSBroadcastReceiver"));
    }
}
