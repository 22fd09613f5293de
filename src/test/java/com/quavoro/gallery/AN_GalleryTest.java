/*
 * Exercises AN_Gallery under Robolectric by playing every other side. Unity is a handler that
 * collects parsed JSON answers. Android is played by building AN_ProxyActivity from the Intent the
 * plug-in started. The gallery, camera and picker are played by writing content and answering the
 * proxy's request. Save tests check paths, scanner hand-off and error codes; pick tests check each
 * item's type, file and image size under a maxSize of 64.
 */
package com.quavoro.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.android.providers.media.MediaProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavoro.core.interfaces.AN_CallbackJsonHandler;
import com.quavoro.core.utility.AN_BitmapFactory;
import com.quavoro.core.utility.AN_ProxyActivity;
import com.quavoro.core.utility.AN_UnityBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AN_GalleryTest {

    /**
     * One entry per answer, in arrival order; tests index it to tell answers apart.
     */
    private final List<JsonObject> answers = new ArrayList<>();
    private final AN_CallbackJsonHandler handler = json -> answers.add(JsonParser.parseString(json).getAsJsonObject());
    /**
     * Saves land in an album folder inside the public Pictures directory.
     */
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    private Activity unity;
    private ContentResolver resolver;
    private AN_ProxyActivity proxy;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        AN_UnityBridge.currentActivity = unity;
        resolver = unity.getContentResolver();
        // Registers the media provider under the media authority, so the MediaStore content URIs
        // from content() resolve.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap decode(JsonElement base64) {
        byte[] bytes = Base64.decode(base64.getAsString(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void savesTheImageIntoItsAlbumAndHandsItToTheScanner() {
        // Same album and name twice: the type picks the extension, here shot.jpg and then
        // shot.png, so neither save overwrites the other.
        AN_Gallery.SaveImageToGallery(AN_BitmapFactory.EncodeToBase64(bitmap(30, 20)), "Album", "shot", AN_Gallery.IMAGE_TYPE, handler);
        AN_Gallery.SaveImageToGallery(AN_BitmapFactory.EncodeToBase64(bitmap(30, 20)), "Album", "shot", AN_Gallery.VIDEO_TYPE, handler);

        File jpg = new File(pictures, "Album/shot.jpg");
        File png = new File(pictures, "Album/shot.png");
        assertEquals(jpg.getAbsolutePath(), answers.get(0).get("m_path").getAsString());
        assertEquals(png.getAbsolutePath(), answers.get(1).get("m_path").getAsString());
        Bitmap saved = BitmapFactory.decodeFile(jpg.getPath());
        assertEquals(30, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // Both files, and nothing else, reach the media scanner.
        assertEquals(Set.of(jpg.getPath(), png.getPath()), ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void saveFailuresAnswerOnceWithTheirCode() throws Exception {
        String image = AN_BitmapFactory.EncodeToBase64(bitmap(4, 4));
        // Pictures must exist before the plain file Taken can be created in it.
        pictures.mkdirs();
        // Valid Base64 whose bytes are no image: expected code -1.
        AN_Gallery.SaveImageToGallery(Base64.encodeToString("not an image".getBytes(), Base64.DEFAULT), "Album", "bad", 0, handler);
        assertTrue(new File(pictures, "Taken").createNewFile());
        // Taken is a file, so the album folder Taken/Album can't be made: code 100.
        AN_Gallery.SaveImageToGallery(image, "Taken/Album", "shot", 0, handler);
        assertTrue(new File(pictures, "Album/busy.png/inside").mkdirs());
        // Type 1 targets Album/busy.png, which is now a directory, so writing fails: code 101.
        AN_Gallery.SaveImageToGallery(image, "Album", "busy", 1, handler);

        assertEquals(3, answers.size());
        assertEquals(-1, answers.get(0).get("m_errorCode").getAsInt());
        assertEquals(100, answers.get(1).get("m_errorCode").getAsInt());
        assertEquals(101, answers.get(2).get("m_errorCode").getAsInt());
    }

    /** Plays Android: launches the proxy that AN_Gallery started and gives the chooser's request. */
    private ShadowActivity.IntentForResult startPick(int type, boolean multiselect) {
        AN_Gallery.PickImageFromGallery(64, type, multiselect, handler);
        // Robolectric only records the plug-in's startActivity, so the proxy is built from that
        // Intent; setup() runs onCreate, which hands over the pending callback.
        proxy = Robolectric.buildActivity(AN_ProxyActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(proxy).getNextStartedActivityForResult();
        // The request code is the pick type itself, not AN_ProxyActivity's fixed code.
        assertEquals(type, request.requestCode);
        assertEquals(multiselect, request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        return request;
    }

    /** Plays the picker: answers the request and checks each item of the answer. */
    private void answer(ShadowActivity.IntentForResult request, Intent data, int type, int width, int height, int items) {
        // Cleared so that answers.get(0) is the answer to this result only.
        answers.clear();
        // Delivers the result to the proxy's onActivityResult, as a returning picker would.
        shadowOf(proxy).receiveResult(request.intent, Activity.RESULT_OK, data);
        assertTrue(proxy.isFinishing());
        JsonObject answer = answers.get(0);
        assertEquals(items, answer.getAsJsonArray("m_media").size());
        for (JsonElement item : answer.getAsJsonArray("m_media")) {
            JsonObject media = item.getAsJsonObject();
            assertEquals(type, media.get("m_type").getAsInt());
            // Each item must point at an existing file, even when the source was a content URI.
            assertTrue(new File(media.get("m_path").getAsString()).isFile());
            Bitmap image = decode(media.get("m_base64String"));
            assertEquals(width, image.getWidth());
            assertEquals(height, image.getHeight());
        }
    }

    /** Plays the gallery: content it made, behind a content URI. */
    private Uri content(String mime, byte[] bytes) throws Exception {
        // A row in the external Files collection yields a content URI, and the bytes are written
        // through the provider behind it.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    private static byte[] png(int width, int height) {
        return Base64.decode(AN_BitmapFactory.EncodeToBase64(bitmap(width, height)), Base64.DEFAULT);
    }

    /** Plays the camera: writes bytes where the capture request asks. */
    private static Uri capture(ShadowActivity.IntentForResult request, byte[] bytes) throws Exception {
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // The output URI's path is used as a plain file path and written directly.
        java.nio.file.Files.write(new File(output.getPath()).toPath(), bytes);
        return output;
    }

    private static Intent several(Uri first, Uri second) {
        // Two URIs as ClipData, the shape a multi-select result takes; the Intent's data stays
        // unset.
        ClipData clip = ClipData.newRawUri(null, first);
        clip.addItem(new ClipData.Item(second));
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    @Test
    public void picksAndCapturesPicturesAndVideos() throws Exception {
        Uri picture = content("image/png", png(200, 100));
        Uri video = content("video/mp4", "frames".getBytes());
        // The video bytes are no real video; the shadow retriever serves this 50x100 frame at time
        // 0 for that URI.
        ShadowMediaMetadataRetriever.addFrame(unity, video, 0, bitmap(50, 100));

        // Request 291 answered with a content URI: 200x100 capped at 64 on its longest side is
        // scale 0.32, giving 64x32.
        answer(startPick(291, false), new Intent().setData(picture), AN_Gallery.IMAGE_TYPE, 64, 32, 1);

        ShadowActivity.IntentForResult request = startPick(294, false);
        // Request 294 gets no data Intent; the image comes from EXTRA_OUTPUT. At 10x20 it is under
        // the cap, so it stays that size.
        capture(request, png(10, 20));
        answer(request, null, AN_Gallery.IMAGE_TYPE, 10, 20, 1);

        // Two videos in one multi-select give two items, each the 50x100 frame scaled by 0.64 to
        // 32x64.
        answer(startPick(295, true), several(video, video), AN_Gallery.VIDEO_TYPE, 32, 64, 2);

        request = startPick(292, false);
        // The captured video's 100x100 frame scales by 0.64 to 64x64.
        ShadowMediaMetadataRetriever.addFrame(unity, capture(request, "frames".getBytes()), 0, bitmap(100, 100));
        answer(request, null, AN_Gallery.VIDEO_TYPE, 64, 64, 1);

        request = startPick(300, true);
        // A mixed pick: the first answer holds only the picture.
        answer(request, several(picture, video), AN_Gallery.IMAGE_TYPE, 64, 32, 1);
        // answer() cleared the list, so two entries here mean a second, separate answer for the
        // video.
        assertEquals(2, answers.size());
        assertEquals(AN_Gallery.VIDEO_TYPE, answers.get(1).getAsJsonArray("m_media").get(0).getAsJsonObject().get("m_type").getAsInt());
    }

    @Test
    public void pickFailuresAnswerTheirCode() {
        // With type 999 the answer, code 100, arrives once the proxy is created, with no result
        // delivered.
        AN_Gallery.PickImageFromGallery(64, 999, false, handler);
        Robolectric.buildActivity(AN_ProxyActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        assertEquals(100, answers.get(0).get("m_errorCode").getAsInt());

        ShadowActivity.IntentForResult request = startPick(291, false);
        // A cancelled pick answers code 1; it is index 1 because the 999 failure came first.
        shadowOf(proxy).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.get(1).get("m_errorCode").getAsInt());
        assertFalse(answers.get(1).get("m_isSucceeded").getAsBoolean());
    }

    @Test
    public void deletesWhatTheChooserLeft() throws Exception {
        Uri picture = content("image/png", png(8, 8));
        answer(startPick(291, false), new Intent().setData(picture), AN_Gallery.IMAGE_TYPE, 8, 8, 1);
        // The pick above leaves copies in bichooser under external storage.
        File chooserDirectory = new File(Environment.getExternalStorageDirectory(), "bichooser");
        assertTrue(chooserDirectory.list().length > 0);

        AN_Gallery.DeleteChooserTmpDirectory();

        assertFalse(chooserDirectory.exists());
    }
}
