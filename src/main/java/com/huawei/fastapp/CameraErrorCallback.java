package com.huawei.fastapp;

public abstract class CameraErrorCallback {
    public int getCameraComponentHeightCallBack() {
        return 0;
    }

    public int getCameraComponentWidthCallBack() {
        return 0;
    }

    public int getCameraQuality() {
        return 0;
    }

    public boolean getScanMode() {
        return false;
    }

    public void onError(int arg0) {
    }

}
