package com.huawei.fastapp;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * WeakHandlerHolder
 *
 */
public class WeakHandlerHolder {
    /**
     * Weak references let the handler and card view be collected while this holder lives. Either
     * getter may then return null.
     */
    private final WeakReference<Handler> handlerRef;

    private final WeakReference<CardView2> listenerRef;

    /**
     * WeakHandlerHolder
     *
     * @param handler Handler
     * @param cardEventListener CardView2
     */
    public WeakHandlerHolder(@NonNull Handler handler, CardView2 cardEventListener) {
        this.handlerRef = new WeakReference<>(handler);
        this.listenerRef = new WeakReference<>(cardEventListener);
    }

    /**
     * getListener
     *
     * @return CardView2
     */
    public CardView2 getListener() {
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
