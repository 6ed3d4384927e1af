// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): vision.common.VisionCallback, the app's
// callback for an asynchronous vision call (result, error code, progress).
package com.huawei.hiai.vision.common;

public interface VisionCallback<T> {
    void onResult(T result);

    void onError(int errorCode);

    void onProcessing(float progress);
}
