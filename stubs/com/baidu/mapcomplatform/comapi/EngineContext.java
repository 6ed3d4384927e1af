// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcomplatform.comapi;

import android.content.Context;

public class EngineContext {
    private static final EngineContext INSTANCE = new EngineContext();

    private Context context;
    private boolean initialized;

    private EngineContext() {
    }

    public static EngineContext getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void init() {
        initialized = true;
    }

    public void destroy() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
