/*
 * Save answer: success carries only the saved path; a failure leaves m_path null, so Gson omits
 * it.
 */
package com.quavoro.gallery;

public class AN_GallerySaveResult {
    public boolean m_isSucceeded = true;
    public int m_errorCode;
    public String m_errorMessage;
    public String m_path;

    public AN_GallerySaveResult(String path) {
        m_path = path;
    }

    public AN_GallerySaveResult(int code, String message) {
        m_isSucceeded = false;
        m_errorCode = code;
        m_errorMessage = message;
    }
}
