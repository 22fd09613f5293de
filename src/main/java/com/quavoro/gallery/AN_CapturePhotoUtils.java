/*
 * Inserts a bitmap into the shared MediaStore image collection and returns its content URI as a
 * string, or null. insertImage creates the row first, then streams the compressed pixels into the
 * URI the resolver returns, then asks MediaStore for a MINI_KIND thumbnail and hands it to
 * storeThumbnail, which scales it into a 50x50 MICRO_KIND thumbnail row. Any exception along that
 * path removes the image row again, so callers get either the URI of a complete entry or null.
 */
package com.quavoro.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.quavoro.core.utility.AN_Logger;

import java.io.IOException;
import java.io.OutputStream;

public class AN_CapturePhotoUtils {
    public static final String insertImage(ContentResolver cr, Bitmap source,
                                           CompressFormat format, String title, String description) {

        ContentValues values = new ContentValues();

        values.put(Images.Media.TITLE, title);
        values.put(Images.Media.DISPLAY_NAME, title);
        values.put(Images.Media.DESCRIPTION, description);

        // Only PNG and JPEG set MIME_TYPE; any other format leaves it unset in the inserted row.
        switch (format) {
            case PNG:
                AN_Logger.Log("MIME_TYPE: png");
                values.put(Images.Media.MIME_TYPE, "image/png");
                break;
            case JPEG:
                values.put(Images.Media.MIME_TYPE, "image/jpeg");
                break;
        }

        // DATE_ADDED is stored in seconds while DATE_TAKEN stays in milliseconds: a clock of 5500
        // ms stores 5 and 5500.
        values.put(Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        String stringUrl = null; /* value to be returned */

        try {
            url = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            AN_Logger.Log("url: " + url);

            // A null source still gets a row inserted above; the row is deleted here so no empty
            // entry remains, and null is returned.
            if (source == null) {
                cr.delete(url, null, null);
                return null;
            }

            OutputStream imageOut = cr.openOutputStream(url);

            try {
                // Quality 50 only affects JPEG, since PNG compression is lossless and ignores it.
                // The finally block closes the stream even when compress throws.
                source.compress(format, 50, imageOut);
            } finally {
                imageOut.close();
            }

            long id = ContentUris.parseId(url);
            // Wait until MINI_KIND thumbnail is generated.
            Bitmap miniThumb = Images.Thumbnails.getThumbnail(cr, id, Images.Thumbnails.MINI_KIND, null);
            storeThumbnail(cr, miniThumb, id, 50F, 50F,
                    Images.Thumbnails.MICRO_KIND);

        } catch (Exception e) {
            // Failures in the thumbnail step land here too, so a thumbnail problem also deletes
            // the full image that was already written. Clearing url makes the method return null.
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;
    }

    /**
     * A helper method for generating thumbnails for the provided
     * requestedSourceBitmap
     *
     * @param cr                      ContentResolver instance.
     * @param requestedSourceBitmap   the source bitmap
     * @param origId                  the id of the original image
     * @param destinationBitmapWidth  Width of the destination bitmap
     * @param destinationBitmapHeight Height of the destination bitmap
     * @param kind
     * @return Bitmap of the thumbnail
     */
    private static final Bitmap storeThumbnail(ContentResolver cr,
                                               Bitmap requestedSourceBitmap, long origId,
                                               float destinationBitmapWidth, float destinationBitmapHeight,
                                               int kind) {

        Matrix compressionMatrix = new Matrix();
        // Per-axis factors map the source onto the requested box. A 200x100 source with 50 and 50
        // gives factors of 0.25 and 0.5, so createBitmap yields a 50x50 thumbnail whatever the
        // aspect ratio.
        compressionMatrix.setScale(destinationBitmapWidth / requestedSourceBitmap.getWidth(),
                destinationBitmapHeight / requestedSourceBitmap.getHeight());

        Bitmap thumb = Bitmap.createBitmap(requestedSourceBitmap, 0, 0,
                requestedSourceBitmap.getWidth(),
                requestedSourceBitmap.getHeight(), compressionMatrix, true);

        ContentValues values = new ContentValues(4);
        values.put(Images.Thumbnails.KIND, kind);
        // IMAGE_ID links this thumbnail row to the image row; the long id is narrowed to int.
        values.put(Images.Thumbnails.IMAGE_ID, (int) origId);

        // The recorded size comes from the scaled bitmap, not from the requested floats, so any
        // rounding done by createBitmap is what gets stored.
        values.put(Images.Thumbnails.HEIGHT, thumb.getHeight());
        values.put(Images.Thumbnails.WIDTH, thumb.getWidth());

        Uri url = cr.insert(Images.Thumbnails.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream thumbOut = cr.openOutputStream(url);

            // The thumbnail is written as JPEG at full quality, whatever format the original used.
            // An IOException while writing yields null instead of the bitmap.
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return thumb;
        } catch (IOException ex) {
            return null;
        }
    }
}
