// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: connection callback.
package com.huawei.hiai.vision.common;

public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
