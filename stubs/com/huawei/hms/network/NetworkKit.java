// Stands in for the maker's network kit (com.huawei.hms.network): NetworkKit, the kit's start-up. It needs no set-up here and reports success.
package com.huawei.hms.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NetworkKit {
    private static volatile boolean initialized;

    public static void init(Context context, final Callback callback, String options) {
        initialized = context != null;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(initialized);
                }
            });
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public abstract static class Callback {
        public abstract void onResult(boolean success);
    }
}
