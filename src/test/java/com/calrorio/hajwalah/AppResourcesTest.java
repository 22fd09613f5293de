/*
 * Runs under Robolectric to check that the app's resources resolve. It covers the app's name,
 * label, icons and splash drawable, the alert sound from the notification helper's package, and
 * every public string of Strings.
 */
package com.calrorio.hajwalah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;

import mena.boshkash.Strings;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void rIdsResolveToTheManifestsResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Hajwalah", context.getString(R.string.app_name));
        // The manifest's label and icon must point at these same resources.
        assertEquals(R.string.app_name, context.getApplicationInfo().labelRes);
        assertEquals(R.mipmap.app_icon, context.getApplicationInfo().icon);
        assertNotNull(context.getDrawable(R.mipmap.app_icon_round));
        assertNotNull(context.getDrawable(R.drawable.unity_static_splash));
        try (InputStream alert = context.getResources().openRawResource(com.ralnevik.notificationhelper.R.raw.alert)) {
            // A read() of -1 would mean the raw resource is empty.
            assertNotEquals(-1, alert.read());
        }
    }

    @Test
    public void everyHiddenStringLoads() throws Exception {
        Field[] fields = Strings.class.getFields();
        assertNotEquals(0, fields.length);
        for (Field field : fields) {
            // field.get(null) reads static fields; an instance field would throw
            // NullPointerException here.
            String value = (String) field.get(null);
            assertFalse(field.getName(), value.isEmpty());
            // U+FFFD is the replacement character left where text failed to decode.
            assertFalse(field.getName(), value.contains("\uFFFD"));
        }
    }
}
