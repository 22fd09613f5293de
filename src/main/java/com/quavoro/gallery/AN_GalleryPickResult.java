/*
 * Pick answer for Gson. The no-argument constructor is a success whose empty m_media list AddImage
 * fills; the other constructor is a failure with a code and message.
 */
package com.quavoro.gallery;

import java.util.ArrayList;

public class AN_GalleryPickResult {
    public boolean m_isSucceeded = true;
    public int m_errorCode;
    public String m_errorMessage;
    public ArrayList<AN_Meida> m_media = new ArrayList<>();

    public AN_GalleryPickResult() {
    }

    public AN_GalleryPickResult(int code, String message) {
        m_isSucceeded = false;
        m_errorCode = code;
        m_errorMessage = message;
    }

    public void AddImage(AN_Meida media) {
        m_media.add(media);
    }
}
