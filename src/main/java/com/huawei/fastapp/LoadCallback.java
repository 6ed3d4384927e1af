package com.huawei.fastapp;

public class LoadCallback {
    public void onCheckUpdate(AppInfo2 arg0) {
    }

    public void onDisplayRender(PageConfig2 arg0, String arg1) {
    }

    public void onLoadFailure(int arg0, Object arg1, String arg2) {
    }

    public void onLoadSuccess(PageInfo2 arg0, AppInfo2 arg1) {
    }

    public void onPackageSize(String arg0, String arg1) {
    }

    public void onPrepare() {
    }

    public int onRpkUrlUpdated(String arg0, String arg1, String arg2) {
        return 0;
    }

    public void onUnzipResult(Boolean arg0) {
    }

    public void onUnzipSuccess() {
    }

    public void updateCertificate(String arg0) {
    }

    public void updateSignature(String arg0) {
    }

}
