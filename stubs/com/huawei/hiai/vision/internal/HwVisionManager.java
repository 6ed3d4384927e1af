// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: the vision manager cannot bind the vision service, so init fails and no service is handed out.
package com.huawei.hiai.vision.internal;

import android.content.Context;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.visionkit.IHwVisionService;

public final class HwVisionManager {
    private static final HwVisionManager INSTANCE = new HwVisionManager();

    private HwVisionManager() {
    }

    public static HwVisionManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, ConnectionCallback callback) {
        return false;
    }

    public void destroy() {
    }

    public String getVersionInfo() {
        return "";
    }

    public IHwVisionService getHwVisionService() {
        return null;
    }

    public int getCurrentServerAPILevel() {
        return 0;
    }
}
