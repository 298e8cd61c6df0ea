/*
 * Schedules delayed notifications as AlarmManager broadcasts to a receiver class supplied by the
 * activity, and cancels them again. postNotification tags each alarm with the next id from a
 * static counter, carried both as an extra and as the intent's data URI, so each id gives a
 * distinct pending intent. cancelAllNotifications walks ids upward from 1 and cancels each until
 * it reaches one with nothing pending. It then resets the counter, so the next post reuses id 1.
 */
package ru.pelraro.games.BattleCore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NotificationHelper {
    
    /** Максимально допустимый ID нотификации.
     */
    private static final int MAX_NOTIFICATION_ID = 100;
    
    /** Максимальный ID нотификации, после которого отправляется метрика ошибки.
     */
    private static final int MAX_VALID_NOTIFICATION_ID = 8;
    
    /** Минимальный ID нотификации.
     */
    private static final int MIN_NOTIFICATION_ID = 1;

    private static final String TAG = "NotificationHelper";

    /**
     * Id for the next posted notification; it advances only when an alarm is actually set and is
     * reset to 1 by cancelAllNotifications.
     */
    private static int notificationIdSequence = MIN_NOTIFICATION_ID;

    public static void cancelAllNotifications() {
        Log.d(TAG, "Cancel all notifications");
        Context context = CustomApplication.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BattleCoreActivity.getActivity().getNotificationsReceiverClass());
        
        // нужно почистить все ранее запланированные нотификации, пока они находятся по порядку
        for (int i = MIN_NOTIFICATION_ID; i <= MAX_NOTIFICATION_ID; i++) {
            // Intent matching ignores extras but compares data, so the id URI alone selects which
            // scheduled broadcast is looked up.
            intent.setData(Uri.parse(String.valueOf(i)));
            // FLAG_NO_CREATE returns an existing pending intent or null and never creates one; for
            // example, with ids 1 to 3 scheduled, i=4 yields null and the loop stops.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
            if (pIntent != null) {
                Log.d(TAG, "pIntent.cancel() i="+i);
                // Cancelling the pending intent as well as the alarm means a later FLAG_NO_CREATE
                // lookup for this id returns null.
                alarmManager.cancel(pIntent);
                pIntent.cancel();
            } else {
                Log.d(TAG, "break i="+i);
                break;
            }
        }
        notificationIdSequence = MIN_NOTIFICATION_ID;
    }

    public static void postNotification(String title, String text, int seconds) {
        // The long literal keeps the product out of int arithmetic; 3000000 seconds times 1000
        // would exceed the int range.
        long time = System.currentTimeMillis() + seconds * 1000L;
        // These checks only report and never stop scheduling: with the counter at 9 only the
        // valid-id metric is sent, and at 101 only the max-id metric is sent, because of the
        // else-if.
        if (notificationIdSequence > MAX_NOTIFICATION_ID) {
            Log.e(TAG, "Max notification id was reached!");
            StatisticsManager.sendGameErrorMetric(StatisticsManager.MAX_NOTIFICATION_ID_REACHED);
        } else if (notificationIdSequence > MAX_VALID_NOTIFICATION_ID) {
            Log.e(TAG, "Max valid notification id was reached!");
            StatisticsManager.sendGameErrorMetric(StatisticsManager.MAX_VALID_NOTIFICATION_ID_REACHED);
        }
        // A non-positive time schedules nothing and does not use up an id.
        if (time > 0) {
            Context context = CustomApplication.getAppContext();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, BattleCoreActivity.getActivity().getNotificationsReceiverClass());
            intent.putExtra("NOTIFICATION_TITLE", title);
            intent.putExtra("NOTIFICATION_TEXT", text);
            intent.putExtra("NOTIFICATION_ID", notificationIdSequence);
            intent.setData(Uri.parse(String.valueOf(notificationIdSequence)));
            Log.d(TAG, "set alarm notification: "+(text == null ? "null" : text) + ", id :"+notificationIdSequence);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pIntent);
            notificationIdSequence++;
        }
    }
}
