/*
 * Exposes a static initialize hook taking an Application, brand, URI, debug flag and state
 * listener.
 */
package com.huawei.fastapp;

import android.app.Application;

public class AppInitializer {
    public static void initialize(Application appContext, String brand, String uri,
                           boolean isDebug, StateChangeListener cb){
        // Does nothing in this build.
    }
}
