/*
 * Connects the game's native code to the MRGS service layer. It starts the service, the billing
 * delegate and optional push handling, registers and authorizes the player by numeric id, loads
 * and opens ad showcases and the offer wall, and sends metrics. Billing callbacks arrive as
 * delegate methods on an instance, and their results go to the shared message dispatcher, the
 * tracking module and native callbacks. Work that touches SDK UI is posted with runOnUiThread, and
 * most calls into native methods are posted back with runOnGLThread. The two ad instances live in
 * static fields that the load, open and pause paths share, so each of those paths checks them for
 * null.
 */
package ru.pelraro.games.BattleCore;

import android.util.Log;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.games.BattleCore.messages.AuthorizationMessage;
import ru.pelraro.games.BattleCore.messages.PurchaseCompleteMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.modules.FBTrackingModule;
import ru.pelraro.mrgservice.MRGSAdvertising;
import ru.pelraro.mrgservice.MRGSBilling;
import ru.pelraro.mrgservice.MRGSBillingDelegate;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSMetrics;
import ru.pelraro.mrgservice.MRGSMyComSupportDialog;
import ru.pelraro.mrgservice.MRGSPurchaseItem;
import ru.pelraro.mrgservice.MRGSPushNotificationHandler;
import ru.pelraro.mrgservice.MRGSServerData;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;

/**
 * The billing and server-data callbacks run on the instance that init hands to MRGService.service
 * and MRGSBilling.setDelegate, while nearly every other entry point is static and reaches shared
 * state through static fields.
 */
public class StatisticsManager implements MRGSBillingDelegate, MRGSServerData.MRGSServerDataDelegate
{
    private static String TAG = "StatisticsManager";

    /**
     * Every game error is sent under this one metric id, and sendGameErrorMetric puts the specific
     * error code in the metric's object id slot.
     */
    private static final int STATISTICS_METRIC_ID_GAME_ERROR = 204;

    public static final int MAX_NOTIFICATION_ID_REACHED = 1401;
    public static final int MAX_VALID_NOTIFICATION_ID_REACHED = 1400;

    private static BattleCoreActivity activity;

    /**
     * purchaseFail compares the start of the failure message with these prefixes to choose between
     * BILLING_ERROR_MRGS and BILLING_ERROR_GOOGLE; a message that starts with neither sends no
     * billing metric.
     */
    private static String BILLING_ERROR_MRGS_PREFIX = "[MRGS]";
    private static String BILLING_ERROR_GOOGLE_PREFIX = "[Billing]";

    /**
     * Error codes travel as the object id of the game-error metric; in this class only the two
     * billing codes and PURCHASE_FAILED_ITEM_ZERO are sent.
     */
    public static int BILLING_ERROR_MRGS = 500;
    public static int BILLING_ERROR_GOOGLE = 501;
    public static int LOAD_LIBRARY_EXCEPTION = 510;
    public static int GET_GOOGLE_TOKEN_IO_EXCEPTION = 600;
    public static int GET_GOOGLE_TOKEN_AUTH_EXCEPTION = 601;
    public static int GENERAL_NATIVE_CRASH = 1424;
    public static int PURCHASE_FAILED_ITEM_ZERO = 1425;
    private static int MRGS_LOG_BILLING_ERROR = 123;
    private static int MRGS_LOG_GET_GOOGLE_TOKEN = 124;

    /**
     * admanShowcase is created either by loadAdmanShowcase or lazily by openFullscreen, and it
     * serves the showcase, the fullscreen ad and onPause; admanOfferwall exists only when an
     * offerwall slot id is configured. Both stay null until created.
     */
    static MRGSAdvertising admanShowcase;
    static MRGSAdvertising admanOfferwall;

    //*******start MRGSServerData delegate
    @Override
    public void loadServerDataDidFinished(MRGSMap serverData) {
    }
    //*******end MRGSServerData delegate

    @Override
    public void loadProductsDidFinished(MRGSBilling billing, final ArrayList<MRGSPurchaseItem> products) {
        // A null or empty product list never calls updateProducts, so nothing is sent to the
        // native side for that load.
        if (products != null && !products.isEmpty())
        {
            // "sku;price;sku;price..." for the native side
            final StringBuilder productsMap = new StringBuilder();
            // The flag puts a separator only between entries, so items ("a", 1.99) and ("b", 2.99)
            // give "a;1.99;b;2.99" with no leading or trailing ';'.
            boolean isFirst = true;
            for (MRGSPurchaseItem item : products)
            {
                if (isFirst)
                {
                    isFirst = false;
                }
                else
                {
                    productsMap.append(';');
                }
                productsMap.append(item.sku).append(';').append(item.price);
            }

            // updateProducts is native and runs on the GL thread rather than on the billing
            // callback's thread; the builder is final so the runnable can capture it.
            BattleCoreActivity.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run()
                {
                    updateProducts(productsMap.toString());
                }
            });
        }
    }

    @Override
    public void purchaseComplete(MRGSBilling billing, final MRGSPurchaseItem item, final String status)
    {
       // A null status counts as success, just like "OK"; any other status is dropped here without
       // reaching the failure path. On success the purchase message is dispatched first, then the
       // native fast-exchange call, then the sku is logged to the tracking module.
       if(status == null || status.equals("OK")) {
            SharedMessageDispatcher.getInstance().dispatchCustomMessage(new PurchaseCompleteMessage(item));
           setFastExchange();
           FBTrackingModule.logPurchase(item.sku);
        }
    }

    @Override
    public void purchaseFail(MRGSBilling billing, MRGSPurchaseItem item, final String errorString)
    {
        // Both checks use startsWith, so "[MRGS] timeout" sends BILLING_ERROR_MRGS (500) and
        // "[Billing] canceled" sends BILLING_ERROR_GOOGLE (501). The native side hears about the
        // failure only when an item is present; with a null item, just the
        // PURCHASE_FAILED_ITEM_ZERO metric is sent.
        if (errorString.startsWith(BILLING_ERROR_MRGS_PREFIX)) {
            sendGameErrorMetric(BILLING_ERROR_MRGS);
        } else if (errorString.startsWith(BILLING_ERROR_GOOGLE_PREFIX)) {
            sendGameErrorMetric(BILLING_ERROR_GOOGLE);
        }

        if(item != null)
        {
            onPurchaseFail(item.sku);
        }
        else
        {
            sendGameErrorMetric(PURCHASE_FAILED_ITEM_ZERO);
        }
    }

    @Override
    public void loadPromoBannersDidFinished(MRGSMap promoBanners) {
    }

    public static void getProductsInfo(final String productsSet)
    {
        // The input uses the same ';' format as the product string sent to native code: "a;b" asks
        // for [a, b]. String.split drops trailing empty strings, so "a;b;" asks for the same two,
        // while "a;;b" keeps an empty entry. The results come back later through
        // loadProductsDidFinished.
        final ArrayList<String> products = new ArrayList<>(Arrays.asList(productsSet.split(";")));
        MRGSBilling.instance().getProductsInfo(products);
    }

    public static void logMessage(String message)
    {
        // Logs at error level under the activity's tag and writes "null" in place of a null
        // message.
        Log.e(BattleCoreActivity.TAG, message == null ? "null" : message);
    }

    public static void openSupport()
    {
        // The dialog is built on the UI thread from the static activity field, which only init or
        // initOnlyMrgsMetric sets, so one of them has to run before this. The permission texts are
        // localized and the connection error texts are fixed English strings.
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MRGSMyComSupportDialog mrgsMyComSupportDialog = new MRGSMyComSupportDialog(StatisticsManager.activity, Configuration.SUPPORT_APP_KEY);
                mrgsMyComSupportDialog.setRequestRationalDialogParams(Localization.tr("LID.AndroidPermissions.header"),  Localization.tr("LID.AndroidPermissions.ReadExternalStorage.Rationale"), android.R.style.Theme_Material_Light_Dialog_Alert);
                mrgsMyComSupportDialog.setRequestSettingsDialogParams(Localization.tr("LID.AndroidPermissions.header"), Localization.tr("LID.AndroidPermissions.ReadExternalStorage.Settings"), Localization.tr("LID.AndroidPermissions.ReadExternalStorage.Settings.CancelToast"), android.R.style.Theme_Material_Light_Dialog_Alert);
                mrgsMyComSupportDialog.setErrorMessage("Could not load page");
                mrgsMyComSupportDialog.setErrorTitle("Connection error");
                mrgsMyComSupportDialog.setErrorButton("Ok");
                mrgsMyComSupportDialog.setFullscreen(true);
                mrgsMyComSupportDialog.show();
            }
        });
    }

    public static void buy(String sku)
    {
        // The purchase result arrives later and asynchronously through purchaseComplete or
        // purchaseFail on the delegate instance.
        MRGSBilling.instance().buyItem(sku);
    }

    public static void openFullscreen()
    {
        // Reuses the showcase instance when authorize has already created one; otherwise creates
        // one with the same showcase and fullscreen slots.
        if (admanShowcase == null)
        {
            admanShowcase = MRGSAdvertising.createInstance(BattleCoreActivity.getActivity(), Configuration.ADMAN_SHOWCASE_SLOT_ID, Configuration.ADMAN_FULLSCREEN_SLOT_ID);
        }
        admanShowcase.loadFullscreen(new MRGSAdvertising.LoadDelegate() {
            @Override
            public void onLoadComplete(MRGSAdvertising.AdvertisingType advertisingType, boolean loaded, List<NativeAppwallBanner> list)
            {

                // The fullscreen ad opens only when it has loaded and the player is on the
                // default location; otherwise the ad is not shown.
                if (loaded && admanShowcase != null && JniBridge.isPlayerOnDefaultLocation())
                {
                    admanShowcase.openFullscreen();
                }
            }

            @Override
            public void onViewComplete(MRGSAdvertising.AdvertisingType advertisingType)
            {
                if (admanShowcase != null)
                {
                    // Once the ad has been viewed its fullscreen is released, but the instance
                    // stays in admanShowcase, so the next call loads again on the same object.
                    admanShowcase.releaseFullscreen();
                }
            }

            @Override
            public void onNoAd(MRGSAdvertising.AdvertisingType advertisingType)
            {
                // When no ad is available the native side is told on the GL thread, and nothing is
                // opened.
                BattleCoreActivity.getActivity().runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hasNoFullscreenAds();
                    }
                });
            }

            @Override
            public void onVideoComplete(MRGSAdvertising.AdvertisingType advertisingType) {}
        });
    }

    /**
     * Implemented in the game's native library. The ad and product callbacks post these calls to
     * the GL thread, while setFastExchange and onPurchaseFail are called directly from the billing
     * callbacks.
     */
    public static native void enableAdmanShowcase(boolean enabled);
    public static native void enableAdmanOfferwall(boolean enabled);
    public static native void hasNoFullscreenAds();
    public static native void setFastExchange();
    public static native void updateProducts(String products);
    public static native void onPurchaseFail(String marketItemIdentifier);


    /**
     * Each call builds a fresh showcase instance on the UI thread and starts a showcase load. The
     * boolean load result is passed to enableAdmanShowcase on the GL thread. Exceptions in
     * creation, loading or the native call are logged, not rethrown.
     */
    private static void loadAdmanShowcase()
    {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Assigning here replaces any instance that openFullscreen created earlier, so
                    // later fullscreen calls use this one.
                    admanShowcase = MRGSAdvertising.createInstance(BattleCoreActivity.getActivity(),
                            Configuration.ADMAN_SHOWCASE_SLOT_ID,
                            Configuration.ADMAN_FULLSCREEN_SLOT_ID);
                    admanShowcase.loadShowcase(new MRGSAdvertising.LoadDelegate()
                    {
                        @Override
                        public void onLoadComplete(MRGSAdvertising.AdvertisingType advertisingType, final boolean loaded, List<NativeAppwallBanner> list)
                        {
                            BattleCoreActivity.getActivity().runOnGLThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        enableAdmanShowcase(loaded);
                                    }
                                    catch (Exception e)
                                    {
                                        Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onViewComplete(MRGSAdvertising.AdvertisingType advertisingType) {

                        }

                        @Override
                        public void onNoAd(MRGSAdvertising.AdvertisingType advertisingType) {
                        }

                        @Override
                        public void onVideoComplete(MRGSAdvertising.AdvertisingType advertisingType) {

                        }
                    });
                }
                catch (Exception e)
                {
                    Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                }
            }
        });
    }

    private static void loadAdmanOfferwallIfNeccessary()
    {
        // A null offerwall slot id skips creation entirely, so admanOfferwall stays null and
        // showAdmanOffers does nothing.
        if (Configuration.ADMAN_OFFERWALL_SLOT_ID != null)
        {
            BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The fullscreen slot is null because this instance only loads and opens a
                        // showcase.
                        admanOfferwall = MRGSAdvertising.createInstance(BattleCoreActivity.getActivity(),
                                Configuration.ADMAN_OFFERWALL_SLOT_ID,
                                null);

                        admanOfferwall.loadShowcase(new MRGSAdvertising.LoadDelegate()
                        {
                            @Override
                            public void onLoadComplete(MRGSAdvertising.AdvertisingType advertisingType, final boolean loaded, List<NativeAppwallBanner> list)
                            {
                                BattleCoreActivity.getActivity().runOnGLThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // The load result reaches native code the same way as
                                            // in loadAdmanShowcase, only through
                                            // enableAdmanOfferwall.
                                            enableAdmanOfferwall(loaded);
                                        }
                                        catch (Exception e)
                                        {
                                            Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onViewComplete(MRGSAdvertising.AdvertisingType advertisingType) {

                            }

                            @Override
                            public void onNoAd(MRGSAdvertising.AdvertisingType advertisingType) {
                            }

                            @Override
                            public void onVideoComplete(MRGSAdvertising.AdvertisingType advertisingType) {

                            }
                        });
                    }
                    catch (Exception e)
                    {
                        Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                    }
                }
            });
        }
    }

    /**
     * Starts the helper on the UI thread with the configured app key and the player id as a
     * string; any exception is only logged.
     */
    private static void loadSupersonic(final String userId)
    {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    BattleCoreActivity.getActivity().getSuperSonicHelper().init(Configuration.SUPERSONIC_APP_KEY, userId);
                }
                catch (Exception e)
                {
                    Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                }
            }
        });
    }

    /**
     * Same pattern as loadSupersonic, but the helper also takes the configured token.
     */
    private static void loadFyber(final String userId)
    {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    BattleCoreActivity.getActivity().getFyberHelper().init(Configuration.FYBER_APP_KEY,
                            Configuration.FYBER_TOKEN,
                            userId);
                }
                catch (Exception e)
                {
                    Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                }
            }
        });
    }

    /**
     * On the UI thread, looks the player up among the users the service already knows, registers
     * the id if it is missing, then authorizes it. Ids are compared as strings, so userID 42
     * matches a stored userId of "42". A RuntimeException in this block is logged at debug level,
     * and the ad and helper loading below still runs.
     */
    public static void authorize(final int userID)
    {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    MRGSMap existedUsers = MRGSUsers.instance().getUsersInfo();

                    boolean registered = false;

                    if (existedUsers != null) {
                        for (Object user : existedUsers.values()) {
                            MRGSMap currentUserData = (MRGSMap) user;
                            String currentUserId = currentUserData.get("userId").toString();
                            if (currentUserId.equals("" + userID)) {
                                registered = true;
                                break;
                            }
                        }
                    }

                    // A new player dispatches USER_REGISTERED before authorization, so listeners
                    // see registration first and the AuthorizationMessage afterwards.
                    if (!registered) {
                        MRGSUsers.instance().registerNewUser("" + userID);
                        SharedMessageDispatcher.getInstance().dispatch("CoreMessageType.USER_REGISTERED");
                    }

                    MRGSUsers.instance().authorizationUserWithId("" + userID);

                    SharedMessageDispatcher.getInstance().dispatchCustomMessage(new AuthorizationMessage(userID));
                } catch (RuntimeException e) {
                    Log.d(StatisticsManager.class.getName(), String.valueOf(e.getLocalizedMessage()));
                }

                try
                {
                    // Each loader posts its own runnable to the UI thread, so they run after this
                    // runnable returns, in this order; a loader whose slot is not configured posts
                    // nothing.
                    loadAdmanShowcase();
                    loadAdmanOfferwallIfNeccessary();
                    loadSupersonic(String.valueOf(userID));
                    loadFyber(String.valueOf(userID));
                }
                catch (Exception e)
                {
                    Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                }

            }
        });
    }

    public void logout()
    {
        // Ends the current user session in the service; nothing here resets the ad instances or
        // the helpers.
        MRGSUsers.instance().logoutCurrentUser();
    }

    /**
     * Closes a fullscreen ad that may be open on the shared showcase instance; it does nothing
     * before an instance exists, and runtime errors are logged at debug level.
     */
    public void onPause()
    {
        try
        {
            if (admanShowcase != null) {
                admanShowcase.closeFullscreen();
            }
        }
        catch (RuntimeException e)
        {
            Log.d(getClass().getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
        }
    }

    /**
     * Starts only the service with the app id and secret. It does not set the billing delegate or
     * start push, so purchase callbacks are not wired up in this mode.
     */
    public void initOnlyMrgsMetric(BattleCoreActivity bcActivity) {
        activity = bcActivity;
        try
        {
            MRGService.service(activity, this, Configuration.MRGS_APP_ID, Configuration.MRGS_SECRET);
        }
        catch (Exception e)
        {
            Log.d(getClass().getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
        }
    }

    /**
     * Starts the service with this instance as its delegate, then sets this instance as the
     * billing delegate. Push is set up only when Configuration enables it. A RuntimeException at
     * any step stops the remaining steps and is logged at debug level.
     */
    public void init(BattleCoreActivity bcActivity)
    {
        activity = bcActivity;
        try
        {
            MRGService.service(activity, this, Configuration.MRGS_APP_ID, Configuration.MRGS_SECRET);
            MRGSBilling.instance().setDelegate(this);

            if (Configuration.MRGS_PUSH_ENABLED)
            {
                // The push delegate only writes the notification id, text, time and alert flag to
                // the debug log; nothing is forwarded to the game.
                MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate = new MRGSPushNotificationHandler.MRGSPushNotificationDelegate() {
                    @Override
                    public void clickOnNotification(int id, String text, String time, boolean isAlert) {
                        String notificationInfo = "clickOnNotification " + id + ( ' ' + text + ' ' + time + ' ' + isAlert);
                        Log.d(TAG, notificationInfo);
                    }

                    @Override
                    public void receivedNotification(int id, String text, String time, boolean isAlert) {
                        String notificationInfo = "receivedNotification " + id + ( ' ' + text + ' ' + time + ' ' + isAlert);
                        Log.d(TAG, notificationInfo);
                    }
                };

                MRGService.instance().initPush(delegate);
            }
        }
        catch (RuntimeException e)
        {
            Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
        }
    }

    /**
     * Always sends value 1 and level 1, so sendGameErrorMetric(500) becomes addMetric(204, 1, 1,
     * 500).
     */
    public static void sendGameErrorMetric(int errorCode){
        sendMetric(STATISTICS_METRIC_ID_GAME_ERROR, 1, 1, errorCode);
    }

    /**
     * Does nothing until loadAdmanOfferwallIfNeccessary has created the offerwall instance;
     * opening happens on the UI thread.
     */
    public static void showAdmanOffers()
    {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (admanOfferwall != null)
                    {
                        admanOfferwall.openShowcase();
                    }
                }
                catch (Exception e)
                {
                    Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                }
            }
        });
    }

    public static void showTapjoyOffers()
    {
    }

    /**
     * Opens the showcase on the shared instance from loadAdmanShowcase or openFullscreen, and does
     * nothing while that instance is still null.
     */
    public static void openMoreGames()
    {
        BattleCoreActivity.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (admanShowcase != null)
                    {
                        admanShowcase.openShowcase();
                    }
                }
                catch (Exception e)
                {
                    Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
                }
            }
        });
    }

    /**
     * A metric that fails to send is not retried. The log line includes all four arguments so the
     * dropped metric can be identified.
     */
    public static void sendMetric(int metricId, int value, int level, int objectId)
    {
        try
        {
            MRGSMetrics.addMetric(metricId, value, level, objectId);
        } catch (Exception e) {
            Log.d(StatisticsManager.class.getName(), e.getLocalizedMessage() +
                    " metricId: " + metricId + " value: " + value + " level: " + level + " objectId: " + objectId);
        }
    }

    /**
     * Passes both counts to markUserAsCheater unchanged; any exception is logged at error level
     * and not rethrown.
     */
    public static void sendPlayerStatistics(int samuraisWant, int samuraisHave)
    {
        try
        {
            MRGService.markUserAsCheater(samuraisWant, samuraisHave);
        }
        catch (Exception e)
        {
            Log.e(StatisticsManager.class.getName(), e != null && e.getMessage() != null ? e.getMessage() : "null");
        }
    }

    /**
     * Asks the billing layer with the activity's context, called synchronously on the caller's
     * thread.
     */
    public static boolean isBillingAvailable()
    {
        return MRGSBilling.isBillingAvailable(BattleCoreActivity.getContext());
    }
}
