/*
 * Supplies optional CameraX capture configurations for preview, image capture, image analysis and
 * video; each getter here returns null, so subclasses override only the configurations they
 * provide.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

public abstract class CameraConfigHolder {

    @Nullable
    public androidx.camera.core.impl.CaptureConfig getPreviewConfig() {
        return null;
    }

    @Nullable
    public androidx.camera.core.impl.CaptureConfig getImageCaptureConfig() {
        return null;
    }

    @Nullable
    public androidx.camera.core.impl.CaptureConfig getImageAnalysisConfig() {
        return null;
    }

    @Nullable
    public androidx.camera.core.impl.CaptureConfig getVideoConfig() {
        return null;
    }
}
