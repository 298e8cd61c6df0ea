/*
 * Checks that NotificationHelper schedules RTC_WAKEUP alarms aimed at NotificationsReceiver,
 * delayed by the given seconds. When an alarm fires, the notification appears under its numbered
 * id. Cancelling clears the alarms and restarts ids at 1. Posts past the valid ids send error
 * metrics but are still scheduled. The helper's static state outlives each test, so the second
 * test cancels first.
 */
package ru.pelraro.games.BattleCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;

/** Named in the order they run: the first post of the process must be cancellable too. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotificationHelperTest extends RunningGame {

    private ShadowAlarmManager alarms() {
        return shadowOf(activity.getSystemService(AlarmManager.class));
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void postedNotificationIsShownWhenItsAlarmFiresAndCancelled() {
        long posted = System.currentTimeMillis();
        // The delay is in seconds: 60 gives a trigger time of the post time plus 60,000 ms,
        // checked within a 1,000 ms margin.
        NotificationHelper.postNotification("Title", "Text", 60);
        // Scheduled later, so peekNextScheduledAlarm still returns the 60-second alarm.
        NotificationHelper.postNotification("Later", "Text", 120);

        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(posted + 60_000, alarm.triggerAtTime, 1_000);
        assertEquals(NotificationsReceiver.class.getName(), intentOf(alarm).getComponent().getClassName());
        alarms().fireAlarm(alarm);
        // Drains the main and GL loopers, so the broadcast has been handled before the
        // notification is read.
        runLoopers();

        // The first post gets id 1, so the fired notification is stored under 1.
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", shown.extras.getString(Notification.EXTRA_TEXT));

        NotificationHelper.cancelAllNotifications();
        assertEquals(Collections.emptyList(), alarms().getScheduledAlarms());
        NotificationHelper.postNotification("Again", "Text", 60);
        // After cancelAllNotifications the next post is numbered 1 again.
        assertEquals(1, intentOf(alarms().peekNextScheduledAlarm()).getIntExtra("NOTIFICATION_ID", -1));
    }

    @Test
    public void postsPastTheValidIdsSendErrorMetricsAndStillSchedule() {
        // Resets the ids left by the earlier test, so this count starts at 1.
        NotificationHelper.cancelAllNotifications();
        for (int i = 1; i <= 8; i++) {
            NotificationHelper.postNotification("Title", "Text", 60);
        }
        assertEquals(Collections.emptyList(), logs("MRGSMetrics"));

        // The ninth post is the first to send an error metric, code 1400.
        NotificationHelper.postNotification("Title", "Text", 60);
        assertEquals(Collections.singletonList("addMetric(204, 1, 1, 1400)"), logs("MRGSMetrics"));

        for (int i = 10; i <= 101; i++) {
            NotificationHelper.postNotification("Title", "Text", 60);
        }
        assertTrue(logs("MRGSMetrics").contains("addMetric(204, 1, 1, 1401)"));
        // Every post, including those that sent metrics, leaves a scheduled alarm: 101 in all.
        assertEquals(101, alarms().getScheduledAlarms().size());
    }
}
