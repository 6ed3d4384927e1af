// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: detection callback (only errors are ever reported).
package com.huawei.hiai.vision.visionkit;

import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.internal.ErrorResult;

public interface IVisionCallback {
    void onDetectedError(ErrorResult errorResult) throws RemoteException;
}
