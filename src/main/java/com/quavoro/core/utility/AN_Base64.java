/*
 * Decodes standard Base64; malformed input makes android.util.Base64 throw
 * IllegalArgumentException.
 */
package com.quavoro.core.utility;

import android.util.Base64;

public class AN_Base64 {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
