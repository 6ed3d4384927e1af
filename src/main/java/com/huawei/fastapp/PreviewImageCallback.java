/*
 * Reports the preview-image outcome to native code. Only success passes true; cancel and onStart
 * both pass false.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;

public final class PreviewImageCallback implements com.cocos.game.GameHost.SimpleCallback {

    @Override
    public final void success() {
        JNI.onPreviewImageComplete(true);
    }

    @Override
    public final void cancel() {
        JNI.onPreviewImageComplete(false);
    }

    @Override
    public final void onStart() {
        JNI.onPreviewImageComplete(false);
    }
}
