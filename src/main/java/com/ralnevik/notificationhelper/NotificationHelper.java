/*
 * Posts high-importance notifications on two fixed channels. The default variant uses the default
 * sound of channel "default" and notification id 1. The custom variant looks up a raw sound
 * resource name from manifest meta-data through getAlertSoundName, sets it on channel
 * "custom_channel" and posts with id 2. Each call recreates its channel before posting, and the
 * fixed id makes a new notification replace the previous one of the same variant.
 */
package com.ralnevik.notificationhelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;

public class NotificationHelper {

    private static final String ALERT_SOUND_META_DATA_KEY = "com.ralnevik.notificationplugin.sound_notification_name";

    /**
     * Returns "alert" when the meta-data is absent, the key is missing, the lookup throws, or the
     * key maps to null; that name matches the raw resource named alert.
     */
    public static String getAlertSoundName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.containsKey(ALERT_SOUND_META_DATA_KEY)) {
                return ai.metaData.getString(ALERT_SOUND_META_DATA_KEY, "alert");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "alert"; // Fallback predeterminado
    }

    public static void showForegroundNotificationDefault(Context context, String title, String text) {
        String channelId = "default";
        NotificationChannel channel = new NotificationChannel(
                channelId,
                "Default Channel",
                NotificationManager.IMPORTANCE_HIGH
        );
        NotificationManager mgr = context.getSystemService(NotificationManager.class);
        // Creating a channel that already exists only updates its name and description, so the
        // importance set at first creation persists.
        mgr.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(text));

        mgr.notify(1, builder.build());
    }

    public static void showForegroundNotificationCustom(Context context, String title, String text) {
        // usa el método local para obtener el nombre
        String soundName = getAlertSoundName(context);

        String channelId = "custom_channel";
        NotificationChannel channel = new NotificationChannel(
                channelId,
                "Custom Notifications",
                NotificationManager.IMPORTANCE_HIGH
        );
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName), audioAttributes);

        NotificationManager mgr = context.getSystemService(NotificationManager.class);
        mgr.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(text));

        // Id 2 keeps custom notifications separate from default ones (id 1), so the two variants
        // never replace each other.
        mgr.notify(2, builder.build());
    }
}
