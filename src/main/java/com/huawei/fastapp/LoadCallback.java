/*
 * Stage hooks for loading a package: update check, display render, failure, success, size,
 * prepare, unzip and certificate or signature updates. Every body is empty, so a subclass
 * overrides only the stages it handles.
 */
package com.huawei.fastapp;

public class LoadCallback {
    public void onCheckUpdate(RpkAppInfo appInfo) {
    }

    public void onDisplayRender(PageDisplayConfig config, String templatePath) {
    }

    public void onLoadFailure(int errorCode, Object info, String message) {
    }

    public void onLoadSuccess(RoutePageInfo pageInfo, RpkAppInfo appInfo) {
    }

    public void onPackageSize(String rpkName, String fileSize) {
    }

    public void onPrepare() {
    }

    /**
     * The default result is 0.
     */
    public int onRpkUrlUpdated(String rpkUrl, String appId, String packageName) {
        return 0;
    }

    public void onUnzipResult(Boolean success) {
    }

    public void onUnzipSuccess() {
    }

    public void updateCertificate(String certificate) {
    }

    public void updateSignature(String signature) {
    }

}
