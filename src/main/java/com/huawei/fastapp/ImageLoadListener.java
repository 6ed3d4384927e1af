/*
 * Callback that reports whether an image load succeeded, together with a response string.
 */
package com.huawei.fastapp;

public interface ImageLoadListener {
    void onLoadFinished(boolean isSuccess, String response);
}
