// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: vision service interface; no instance exists on this device.
package com.huawei.hiai.vision.visionkit;

import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.internal.Feature;

public interface IHwVisionService {
    int loadEngine(int engineType) throws RemoteException;

    boolean startEngine(int engineType) throws RemoteException;

    boolean stopEngine(int engineType) throws RemoteException;

    EngineInfo getEngineInfo(int engineType) throws RemoteException;

    boolean visionStopDetectVideo(String[] videos, Feature feature) throws RemoteException;
}
