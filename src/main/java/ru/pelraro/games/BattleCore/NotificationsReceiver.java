/*
 * Builds and shows the scheduled notification when its alarm broadcast arrives, using the title,
 * text and id carried as intent extras; tapping it starts BattleCoreActivity.
 */
package ru.pelraro.games.BattleCore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the local notification that NotificationHelper scheduled; tapping it opens the game.
 */
public class NotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is missing; the same id serves as the PendingIntent request
        // code and as the notification id, so a second broadcast with the same id replaces the
        // notification already shown.
        int id = intent.getIntExtra("NOTIFICATION_ID", 0);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, new Intent(context, BattleCoreActivity.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(intent.getStringExtra("NOTIFICATION_TITLE"))
                .setContentText(intent.getStringExtra("NOTIFICATION_TEXT"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }
}
