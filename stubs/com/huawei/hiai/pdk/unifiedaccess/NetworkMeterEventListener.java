// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.unifiedaccess.NetworkMeterEventListener,
// which meters the SDK's HTTP calls: each call's duration is written to the log when it ends or fails.
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetworkMeter";

    private volatile long startTime;

    @Override
    public void callStart(Call call) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        HiAILog.i(TAG, "call took " + (System.currentTimeMillis() - startTime) + " ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        HiAILog.e(TAG, "call failed after " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
