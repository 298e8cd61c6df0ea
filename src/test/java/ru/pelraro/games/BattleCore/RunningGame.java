package ru.pelraro.games.BattleCore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.games.BattleCore.messages.IMessage;
import ru.pelraro.games.BattleCore.messages.SharedMessageDispatcher;

/**
 * Launches BattleCoreActivity as Android does, on a fresh message dispatcher and with no Facebook
 * user, since one JVM keeps the game's static state from test to test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningGame {
    protected ActivityController<BattleCoreActivity> controller;
    protected BattleCoreActivity activity;

    @Before
    public void launchGame() throws Exception {
        // The dispatcher is static and outlives each test, so it is cleared here; otherwise
        // receivers added by earlier activities would still get messages.
        Field dispatcher = SharedMessageDispatcher.class.getDeclaredField("instance");
        dispatcher.setAccessible(true);
        dispatcher.set(null, null);
        // With no Facebook user, each launch starts logged out.
        AccessToken.setCurrentAccessToken(null);
        // setup drives the activity through create, start and resume, as a launch does.
        controller = Robolectric.buildActivity(BattleCoreActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeGame() {
        // An activity that a test has already destroyed is not destroyed a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs what was posted to the main thread, then what reached the GL thread. */
    protected void runLoopers() {
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper runs first, since its work may post to the GL thread; a GL task that
        // posts back to the main thread is not run by this pass.
        shadowOf(activity.glThread.getLooper()).idle();
    }

    /** The messages dispatched from now on, as the receivers after the game's own get them. */
    protected static List<IMessage> recordMessages() {
        final List<IMessage> messages = new ArrayList<>();
        // The && false makes the receiver always return false, so it never claims a message.
        SharedMessageDispatcher.getInstance().addReceiver(message -> messages.add(message) && false);
        return messages;
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * In these tests the game's native calls appear as log lines under the NativeGame tag.
     */
    protected static List<String> nativeCalls() {
        return logs("NativeGame");
    }
}
