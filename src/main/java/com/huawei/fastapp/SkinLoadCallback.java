/*
 * Skin-load callback whose start, success and failure hooks default to no-ops.
 */
package com.huawei.fastapp;

public abstract class SkinLoadCallback {
    public void onFailed() {
    }

    public void onStart() {
    }

    public void onSuccess() {
    }

}
