/*
 * Each call builds a new touch handler and wires the given gesture listener into it before
 * returning.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

/**
 * Creates the touch handler matching the running SDK level.
 */
public final class ViewAdapterFactory {

    public static TouchHandler create(Context context, GestureListener touchGestureListener) {
        TouchHandler touchHandler = null;
        final int sdkVersion = Build.VERSION.SDK_INT;
        // Below ECLAIR the handler is a FlingDetector, from ECLAIR up to FROYO a BaseTouchView,
        // and from FROYO on a ScaleTouchView. Every branch assigns a handler, so setTouchListener
        // always gets one.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            touchHandler = new FlingDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            touchHandler = new BaseTouchView(context);
            
        } else {
            touchHandler = new ScaleTouchView(context);
        }
        touchHandler.setTouchListener(touchGestureListener);
        
        return touchHandler;
    }

}
