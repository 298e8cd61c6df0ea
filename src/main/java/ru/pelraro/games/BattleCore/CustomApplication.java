package ru.pelraro.games.BattleCore;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that runs without an activity at hand, such as
 * NotificationHelper.
 */
public class CustomApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this onCreate has run; Android runs it before any activity or receiver of the
        // process is created.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
