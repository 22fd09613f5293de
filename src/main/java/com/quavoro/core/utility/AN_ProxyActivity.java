/*
 * Lets code that runs outside any activity receive activity results. Create parks a callback in a
 * static slot and starts the proxy from AN_UnityBridge.currentActivity. onCreate then calls that
 * callback with the new instance. startForResult uses this to add a listener and launch the
 * caller's intent from the proxy. currentActivity must be set first, or Create throws
 * NullPointerException. The slot holds one callback, so a second Create before the first proxy's
 * onCreate replaces the first.
 */
package com.quavoro.core.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavoro.core.interfaces.AN_ActivityCreateCallback;
import com.quavoro.core.interfaces.AN_ActivityResultCallback;

import java.util.ArrayList;

/**
 * An invisible activity that plug-ins start from Unity's activity to receive activity results.
 */
public class AN_ProxyActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    /**
     * An Intent can't carry the callback, so it waits here until the proxy is created.
     */
    private static AN_ActivityCreateCallback<AN_ProxyActivity> pendingCreateCallback;

    /**
     * Per instance, so a proxy delivers results only to listeners added to it.
     */
    private final ArrayList<AN_ActivityResultCallback> resultListeners = new ArrayList<>();

    public static void Create(AN_ActivityCreateCallback<AN_ProxyActivity> callback) {
        pendingCreateCallback = callback;
        Activity host = AN_UnityBridge.currentActivity;
        host.startActivity(new Intent(host, AN_ProxyActivity.class));
    }

    /**
     * Starts intent for result from a new proxy, hands the result to callback and finishes the
     * proxy.
     */
    public static void startForResult(final Intent intent, final AN_ActivityResultCallback callback) {
        Create(new AN_ActivityCreateCallback<AN_ProxyActivity>() {
            @Override
            public void OnCreate(final AN_ProxyActivity activity) {
                activity.AddActivityResultListener(new AN_ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Finishing first means the proxy closes even if the caller's callback
                        // throws.
                        activity.finish();
                        callback.onActivityResult(requestCode, resultCode, data);
                    }
                });
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    public void AddActivityResultListener(AN_ActivityResultCallback listener) {
        resultListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slot is read and cleared before the callback runs. A callback that calls Create
        // again therefore parks a fresh one, and an onCreate with no Create before it gets
        // nothing.
        AN_ActivityCreateCallback<AN_ProxyActivity> callback = pendingCreateCallback;
        pendingCreateCallback = null;
        if (callback != null) {
            callback.OnCreate(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to every listener in the order they were added; the request code is
        // not filtered.
        for (AN_ActivityResultCallback listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
