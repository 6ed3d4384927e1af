package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Holds only a static factory.
 */
public final class TrustedWebDisplayMode {
    /**
     * Reconstructs the display mode from Bundle
     *
     * @param data The Bundle holding the display mode.
     * @return A subclass of WebDisplayMode, reconstructed from given Bundle.
     */
    @NonNull
    public static WebDisplayMode fromBundle(@NonNull Bundle data) {
        // A missing key reads as 0. Any id other than 1 yields DefaultMode.
        int id = data.getInt("androidx.browser.trusted.displaymode.KEY_ID");
        WebDisplayMode mode;
        // id 1 marks the immersive mode
        if (id == 1) {
            mode = WebDisplayMode.ImmersiveMode.fromBundle(data);
        } else {
            mode = new WebDisplayMode.DefaultMode();
        }

        return mode;
    }
}
