/*
 * Each call carries one whole answer, serialized by AN_UnityBridge.sendCallback.
 */
package com.quavoro.core.interfaces;

/**
 * Handed in by Unity's scripts to receive a plug-in's answer as JSON.
 */
public interface AN_CallbackJsonHandler {
    void OnResult(String json);
}
