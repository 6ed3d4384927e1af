/*
 * Keeps a Handler and a CardContext through weak references, so holding this object does not keep
 * either of them alive.
 */
package com.huawei.fastapp;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * WeakHandlerHolder
 *
 */
public class WeakHandlerHolder {
    private final WeakReference<Handler> handlerRef;

    private final WeakReference<CardContext> listenerRef;

    /**
     * WeakHandlerHolder
     *
     * @param handler Handler
     * @param cardEventListener CardContext
     */
    public WeakHandlerHolder(@NonNull Handler handler, CardContext cardEventListener) {
        this.handlerRef = new WeakReference<>(handler);
        this.listenerRef = new WeakReference<>(cardEventListener);
    }

    /**
     * getListener
     *
     * @return CardContext
     */
    public CardContext getListener() {
        // Returns null once the referent has been collected or if null was passed in, so callers
        // check before use; getHandler behaves the same way.
        return listenerRef.get();
    }

    /**
     * getHandler
     *
     * @return Handler
     */
    public Handler getHandler() {
        return handlerRef.get();
    }
}
