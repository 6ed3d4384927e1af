/*
 * Holds six empty Android service classes that share one base whose onBind returns no binder.
 */
package com.huawei.fastapp.app.processManager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PreloadService {
    private static class BaseService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            // Returning null gives a binding client no IBinder, so these services offer no
            // interface to call.
            return null;
        }
    }

    /**
     * Each numbered subclass adds nothing to the base.
     */
    public static class PreloadService0 extends BaseService {
    }

    public static class PreloadService1 extends BaseService {
    }

    public static class PreloadService2 extends BaseService {
    }

    public static class PreloadService3 extends BaseService {
    }

    public static class PreloadService4 extends BaseService {
    }

    public static class PreloadService5 extends BaseService {
    }
}
