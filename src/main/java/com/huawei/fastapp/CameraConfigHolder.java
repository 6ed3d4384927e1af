package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * Every config getter defaults to null. A subclass overrides only the use cases it configures.
 */
public abstract class CameraConfigHolder {

    @Nullable
    public androidx.camera.core.impl.f0 getPreviewConfig() {
        return null;
    }

    @Nullable
    public androidx.camera.core.impl.f0 getImageCaptureConfig() {
        return null;
    }

    @Nullable
    public androidx.camera.core.impl.f0 getImageAnalysisConfig() {
        return null;
    }

    @Nullable
    public androidx.camera.core.impl.f0 getVideoConfig() {
        return null;
    }
}
