/*
 * Drives the plug-ins the way Unity's scripts would. It makes a bare activity the host, saves an
 * encoded bitmap through AN_Gallery and prints the JSON answer. It then shows a notification and
 * prints what the notification manager holds.
 */
package com.calrorio.hajwalah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.quavoro.core.utility.AN_BitmapFactory;
import com.quavoro.core.utility.AN_UnityBridge;
import com.quavoro.gallery.AN_Gallery;
import com.ralnevik.notificationhelper.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Unity's part, which is not rebuilt, with Robolectric as the Android host.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        // AN_UnityBridge and AN_ProxyActivity post and start through this field, so it is set
        // before any plug-in call.
        AN_UnityBridge.currentActivity = unity;

        Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The bitmap travels as Base64 PNG text, as it would from Unity; the lambda serves as the
        // AN_CallbackJsonHandler.
        AN_Gallery.SaveImageToGallery(AN_BitmapFactory.EncodeToBase64(picture), "Hajwalah", "example", 1,
                json -> System.out.println("SaveImageToGallery answered: " + json));

        NotificationHelper.showForegroundNotificationDefault(unity, "Hello from Unity", "The picture is saved.");
        // The default notification is posted under id 1, which this lookup expects.
        Notification shown = shadowOf(unity.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("Notification shown on channel " + shown.getChannelId() + ": "
                + shown.extras.getString(Notification.EXTRA_TITLE) + " - " + shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
