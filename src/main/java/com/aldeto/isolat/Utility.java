package com.aldeto.isolat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Vibrator;

/**
 * Notification, vibration and orientation helpers shared by the alert service and the screens.
 */
public class Utility {

    public static void setOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Notifikasi waktu solat; menekannya membuka skrin utama
    public static Notification showNotification(Context ctx, long alarm_time, String title, String text, String channel, boolean ongoing) {
        return buildNotification(ctx, alarm_time, title, text, ongoing, channel, 0);
    }

    public static void setNotification(Context ctx, long alarm_time, String title, String text, boolean ongoing, String channel, int notificationId, int requestCode) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, buildNotification(ctx, alarm_time, title, text, ongoing, channel, requestCode));
    }

    private static Notification buildNotification(Context ctx, long alarm_time, String title, String text, boolean ongoing, String channel, int requestCode) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(ctx, channel);
        } else {
            builder = new Notification.Builder(ctx);
        }
        Intent intent = new Intent(ctx, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(alarm_time)
                .setOngoing(ongoing)
                .setContentIntent(pendingIntent)
                .build();
    }

    public static void vibratePhone(Context ctx, boolean vibrate) {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        }
    }
}
