package com.huawei.fastapp.api.module.video.callback;

/**
 * The compress task complete callback
 */
public interface OnCompleteListener {
    /**
     * Called the compress task is complete(no matter success or failed).
     */
    void onComplete();
}
