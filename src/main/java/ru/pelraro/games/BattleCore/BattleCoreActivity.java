/*
 * Sets up the game's single activity and forwards its lifecycle to the outside services. onCreate
 * makes the activity reachable through the static accessors and starts a GL HandlerThread. It then
 * initializes StatisticsManager, loads the native library, builds the ad helpers and the Facebook
 * connector, and registers the dispatcher receivers. Every later callback uses fields set in
 * onCreate, so it must run first. Activity results reach modules twice: as an
 * OnActivityResultMessage through the dispatcher, and directly through the connector. Permission
 * results go only to Permissions.
 */
package ru.pelraro.games.BattleCore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import ru.pelraro.games.BattleCore.messages.OnActivityResultMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;
import ru.pelraro.games.BattleCore.modules.FBTrackingModule;
import ru.pelraro.games.BattleCore.modules.fyber.FyberHelper;
import ru.pelraro.games.BattleCore.modules.supersonic.SuperSonicHelper;
import ru.pelraro.games.BattleCore.social.FacebookConnector;
import ru.pelraro.games.BattleCore.social.ISocialConnector;
import ru.pelraro.games.BattleCore.social.SocialHelper;

/**
 * The game's activity: it loads the native game, starts the outside services and hands the
 * lifecycle on to them. Calls into the native game are made on a GL thread of its own.
 */
public class BattleCoreActivity extends Activity {
    public static final String TAG = "BattleCore";

    /**
     * Set in onCreate; onDestroy does not clear it, so after a destroy the accessors keep
     * returning the last created instance, and before the first onCreate they return null.
     */
    private static BattleCoreActivity activity;

    /**
     * Package-visible so tests can drain this thread's looper after posting work to it.
     */
    HandlerThread glThread;
    private Handler glHandler;

    /**
     * Package-visible so tests can call its billing callbacks and logout directly.
     */
    StatisticsManager statisticsManager;
    private FyberHelper fyberHelper;
    private SuperSonicHelper superSonicHelper;
    private ISocialConnector socialConnector;

    public static BattleCoreActivity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, so code run during the rest of onCreate can already reach the activity
        // through getActivity or getContext.
        activity = this;

        // The thread is started before its looper is taken, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());

        statisticsManager = new StatisticsManager();
        statisticsManager.init(this);
        // Comes after StatisticsManager.init so a load failure can still be reported as an error
        // metric; the error is not rethrown, so onCreate carries on without the library.
        try {
            System.loadLibrary("game");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load the game library: " + e.getMessage());
            StatisticsManager.sendGameErrorMetric(StatisticsManager.LOAD_LIBRARY_EXCEPTION);
        }

        fyberHelper = new FyberHelper();
        superSonicHelper = new SuperSonicHelper();
        // The connector's onCreate receives the saved state before any of its other lifecycle
        // methods are called.
        socialConnector = new FacebookConnector(Configuration.FB_APP_NAMESPACE);
        socialConnector.onCreate(savedInstanceState);

        SharedMessageDispatcher dispatcher = SharedMessageDispatcher.getInstance();
        // The tracking receiver is added before SocialHelper; a receiver that returns true keeps a
        // message from the receivers added after it.
        if (FBTrackingModule.isEnabled()) {
            dispatcher.addReceiver(new FBTrackingModule());
        }
        dispatcher.addReceiver(new SocialHelper(socialConnector));
    }

    /**
     * Runs runnables one at a time, in the order posted, off the UI thread; after onDestroy quits
     * the looper, posts are no longer run.
     */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    public FyberHelper getFyberHelper() {
        return fyberHelper;
    }

    public SuperSonicHelper getSuperSonicHelper() {
        return superSonicHelper;
    }

    public Class<?> getNotificationsReceiverClass() {
        return NotificationsReceiver.class;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fyberHelper.onStart();
        socialConnector.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        socialConnector.onResume();
        superSonicHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        statisticsManager.onPause();
        superSonicHelper.onPause();
        socialConnector.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        socialConnector.onStop();
    }

    @Override
    protected void onDestroy() {
        socialConnector.onDestroy();
        // quitSafely still runs messages already due, then stops the thread; anything posted later
        // is dropped.
        glThread.quitSafely();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        socialConnector.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest one instead of
        // the launch intent.
        setIntent(intent);
        socialConnector.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatched before the connector call, and the connector is called whether or not a
        // receiver claimed the message.
        SharedMessageDispatcher.getInstance().dispatchCustomMessage(new OnActivityResultMessage(requestCode, resultCode, data));
        socialConnector.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handled entirely by Permissions, without the superclass call.
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
