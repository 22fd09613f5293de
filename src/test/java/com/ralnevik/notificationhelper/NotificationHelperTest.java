/*
 * Checks NotificationHelper under Robolectric through the shadow notification manager. The alert
 * sound name comes from application meta-data, with alert as the fallback. The default call posts
 * id 1 on channel default; the custom call posts id 2 on custom_channel, whose sound is the
 * packaged alert.
 */
package com.ralnevik.notificationhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager shown = shadowOf(manager);

    @Test
    public void alertSoundNameIsTheMetaDataValueElseAlert() {
        assertEquals("alert", NotificationHelper.getAlertSoundName(app));

        Bundle metaData = new Bundle();
        metaData.putString("com.ralnevik.notificationplugin.sound_notification_name", "chime");
        // Robolectric's mutable package info lets the test add the meta-data key that
        // getAlertSoundName reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("chime", NotificationHelper.getAlertSoundName(app));
    }

    @Test
    public void defaultNotificationIsOneOnTheDefaultChannel() {
        NotificationHelper.showForegroundNotificationDefault(app, "Title", "Text");

        Notification notification = shown.getNotification(1);
        assertEquals("default", notification.getChannelId());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        // The small icon must be the app_icon mipmap.
        assertEquals(com.calrorio.hajwalah.R.mipmap.app_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void customNotificationIsTwoWithTheAlertSound() throws Exception {
        NotificationHelper.showForegroundNotificationDefault(app, "First", "one");
        NotificationHelper.showForegroundNotificationCustom(app, "Second", "two");

        // The ids differ, so the second post does not replace the first.
        assertEquals(2, shown.size());
        Notification notification = shown.getNotification(2);
        assertEquals("custom_channel", notification.getChannelId());
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
        // The sound is checked on the channel, since from API 26 the channel, not the
        // notification, holds it.
        Uri sound = manager.getNotificationChannel("custom_channel").getSound();
        assertEquals(Uri.parse("android.resource://com.calrorio.hajwalah/raw/alert"), sound);
        // The android.resource URI must open to a non-empty stream, which proves the raw alert is
        // packaged.
        try (InputStream alert = app.getContentResolver().openInputStream(sound)) {
            assertNotEquals(-1, alert.read());
        }
    }
}
