/*
 * Exercises AN_MediaStore's two camera calls and AN_CapturePhotoUtils.insertImage under
 * Robolectric. Camera tests register a capture activity, build AN_ProxyActivity from the recorded
 * Intent and answer its request. TakePicture answers one top-level item built from the result's
 * small bitmap. TakePicture2 answers a pick-shaped result whose m_media holds the file the camera
 * wrote. The insertImage tests read back the row, bytes and thumbnail it stores through the media
 * provider.
 */
package com.quavoro.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Base64;

import com.android.providers.media.MediaProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavoro.core.interfaces.AN_CallbackJsonHandler;
import com.quavoro.core.utility.AN_ProxyActivity;
import com.quavoro.core.utility.AN_UnityBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AN_MediaStoreTest {

    private final List<JsonObject> answers = new ArrayList<>();
    private final AN_CallbackJsonHandler handler = json -> answers.add(JsonParser.parseString(json).getAsJsonObject());
    private Activity unity;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        AN_UnityBridge.currentActivity = unity;
        resolver = unity.getContentResolver();
    }

    private static Bitmap bitmap(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A red fill lets a test tell a real pixel from an empty one.
        b.eraseColor(Color.RED);
        return b;
    }

    private static Bitmap decode(JsonElement base64) {
        byte[] bytes = Base64.decode(base64.getAsString(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Plays the camera app: an activity for ACTION_IMAGE_CAPTURE. */
    private void registerCamera() {
        // Without an activity matching ACTION_IMAGE_CAPTURE in the default category, the plug-in
        // starts nothing, as the last camera test checks.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(unity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(unity.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Plays Android: launches the proxy activity that the plug-in started. */
    private AN_ProxyActivity launchProxy() {
        // Robolectric only records startActivity, so the proxy is built from the recorded Intent;
        // setup() runs onCreate, which passes on the pending callback.
        return Robolectric.buildActivity(AN_ProxyActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void takePictureAnswersTheCamerasSmallBitmap() {
        registerCamera();
        AN_MediaStore.TakePicture(handler);
        AN_ProxyActivity proxy = launchProxy();
        ShadowActivity.IntentForResult request = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());

        // The camera's thumbnail travels in the data extra; the answer must keep its 16x12 size
        // and red pixel.
        shadowOf(proxy).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(16, 12)));

        assertTrue(proxy.isFinishing());
        // This answer is a single item with m_type at the top, not inside an m_media list.
        assertEquals(AN_Gallery.IMAGE_TYPE, answers.get(0).get("m_type").getAsInt());
        Bitmap answered = decode(answers.get(0).get("m_base64String"));
        assertEquals(16, answered.getWidth());
        assertEquals(12, answered.getHeight());
        assertEquals(Color.RED, answered.getPixel(0, 0));
    }

    @Test
    public void takePicture2AnswersTheFullSizePhotoTheCameraWrote() throws Exception {
        registerCamera();
        AN_MediaStore.TakePicture2(handler);
        AN_ProxyActivity proxy = launchProxy();
        ShadowActivity.IntentForResult request = shadowOf(proxy).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // The photo target carries the fileprovider authority, so the camera writes to a URI
        // rather than a path.
        assertEquals("com.quavoro.android.fileprovider", output.getAuthority());
        // Writing through the resolver reaches that provider's openFile and lands in the file.
        try (OutputStream out = resolver.openOutputStream(output)) {
            bitmap(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // No data Intent: the photo must be read from the file the camera wrote.
        shadowOf(proxy).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertTrue(proxy.isFinishing());
        Bitmap answered = decode(answers.get(0).getAsJsonArray("m_media").get(0).getAsJsonObject().get("m_base64String"));
        // The 640x480 photo arrives unscaled.
        assertEquals(640, answered.getWidth());
        assertEquals(480, answered.getHeight());
    }

    @Test
    public void cancelledCameraAnswersAnErrorForBothPictureMethods() {
        registerCamera();
        AN_MediaStore.TakePicture(handler);
        AN_ProxyActivity proxy = launchProxy();
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AN_MediaStore.TakePicture2(handler);
        proxy = launchProxy();
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // Both calls answer once each, both as failures with code 1.
        assertEquals(2, answers.size());
        for (JsonObject answer : answers) {
            assertFalse(answer.get("m_isSucceeded").getAsBoolean());
            assertEquals(1, answer.get("m_errorCode").getAsInt());
        }
    }

    @Test
    public void withoutACameraNothingStarts() {
        AN_MediaStore.TakePicture(handler);
        AN_MediaStore.TakePicture2(handler);

        // No camera resolves, so no proxy starts and nothing answers.
        assertNull(shadowOf(unity).getNextStartedActivity());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void insertImageStoresTheImageAndAMicroThumbnail() throws Exception {
        // insertImage needs the media provider registered under the media authority.
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        String url = AN_CapturePhotoUtils.insertImage(resolver, bitmap(80, 40), Bitmap.CompressFormat.PNG, "Shot", "A shot");
        Uri jpeg = Uri.parse(AN_CapturePhotoUtils.insertImage(resolver, bitmap(8, 8), Bitmap.CompressFormat.JPEG, "Jpeg", "A jpeg"));

        // The return value is the new image row's content URI as a string.
        assertTrue(url.matches("content://media/external/images/media/\\d+"));
        Uri image = Uri.parse(url);
        assertEquals("image/jpeg", resolver.getType(jpeg));
        try (Cursor row = resolver.query(image, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("Shot", row.getString(row.getColumnIndexOrThrow(Images.Media.TITLE)));
            assertEquals("image/png", row.getString(row.getColumnIndexOrThrow(Images.Media.MIME_TYPE)));
        }
        try (InputStream in = resolver.openInputStream(image)) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(80, stored.getWidth());
            assertEquals(40, stored.getHeight());
        }
        try (InputStream in = resolver.openInputStream(jpeg)) {
            // 0xFF 0xD8 opens every JPEG stream, so the format argument is honored.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The first thumbnail row must be a 50x50 micro thumbnail of the PNG image.
        try (Cursor thumbnail = resolver.query(Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            thumbnail.moveToFirst();
            assertEquals(Images.Thumbnails.MICRO_KIND, thumbnail.getInt(thumbnail.getColumnIndexOrThrow(Images.Thumbnails.KIND)));
            assertEquals(ContentUris.parseId(image), thumbnail.getLong(thumbnail.getColumnIndexOrThrow(Images.Thumbnails.IMAGE_ID)));
            assertEquals(50, thumbnail.getInt(thumbnail.getColumnIndexOrThrow(Images.Thumbnails.WIDTH)));
            assertEquals(50, thumbnail.getInt(thumbnail.getColumnIndexOrThrow(Images.Thumbnails.HEIGHT)));
        }
    }

    @Test
    public void insertImageOfNothingAnswersNullAndLeavesNoRow() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        // A null bitmap yields null and no image row at all.
        assertNull(AN_CapturePhotoUtils.insertImage(resolver, null, Bitmap.CompressFormat.PNG, "None", "Nothing"));

        try (Cursor rows = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
