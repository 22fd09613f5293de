/*
 * Prepares images for Unity. DecodeFile loads a file and caps its longest side. EncodeToBase64
 * turns a bitmap into single-line Base64 PNG text.
 */
package com.quavoro.core.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class AN_BitmapFactory {

    /**
     * Decodes the file and scales it down, aspect kept, so that neither side exceeds maxSize.
     * Returns null when the file does not decode.
     */
    public static Bitmap DecodeFile(String path, int maxSize) {
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b == null || Math.max(b.getWidth(), b.getHeight()) <= maxSize) {
            return b;
        }
        // Example: 200x100 with maxSize 64 gives scale 0.32, so 64x32. Math.max(1, …) keeps a side
        // that rounds to 0 at one pixel, so a maxSize of 0 or less gives 1x1.
        float scale = (float) maxSize / Math.max(b.getWidth(), b.getHeight());
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
                Math.max(1, Math.round(b.getHeight() * scale)), true);
    }

    public static String EncodeToBase64(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
