// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): asr.RecognizerUtil, which binds the HiAI
// speech recognition engine. The engine app (package com.huawei.hiai) is looked up first; on a device without it nothing is bound.
package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

public final class RecognizerUtil {
    private static final String ENGINE_PACKAGE = "com.huawei.hiai";

    private static final String ASR_SERVICE_ACTION = "com.huawei.hiai.asr.IAsrService";

    private RecognizerUtil() {
    }

    public static boolean connectToService(Context context, ServiceConnection connection) {
        if (context == null || connection == null) {
            return false;
        }
        Intent intent = new Intent(ASR_SERVICE_ACTION);
        intent.setPackage(ENGINE_PACKAGE);
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return false;
        }
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Whether the engine serves recognition as a plugin of its plugin service (the engine app must be installed). */
    public static boolean isSupportPlugin(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(ENGINE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
