/*
 * Hands a just-created activity to its caller; AN_ProxyActivity.onCreate passes itself.
 */
package com.quavoro.core.interfaces;

public interface AN_ActivityCreateCallback<T> {
    void OnCreate(T activity);
}
