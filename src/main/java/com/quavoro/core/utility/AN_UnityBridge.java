/*
 * Delivers plug-in answers to Unity: Gson serializes the result, and the handler runs at once or
 * on currentActivity's UI thread.
 */
package com.quavoro.core.utility;

import android.app.Activity;

import com.google.gson.Gson;
import com.quavoro.core.interfaces.AN_CallbackJsonHandler;

public class AN_UnityBridge {

    /**
     * The activity Unity runs in. Unity's side sets it before it calls a plug-in.
     */
    public static Activity currentActivity;

    /**
     * Sends the result's fields as JSON to callback, on currentActivity's UI thread when
     * runOnUiThread is true.
     */
    public static void sendCallback(final AN_CallbackJsonHandler callback, Object result, boolean runOnUiThread) {
        // Gson keys by field name and drops null fields by default, so a successful save answer
        // has no m_errorMessage; the text is fixed here, before any posting.
        final String json = new Gson().toJson(result);
        if (!runOnUiThread) {
            callback.OnResult(json);
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.OnResult(json);
            }
        });
    }
}
