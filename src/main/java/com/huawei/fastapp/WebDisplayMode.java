package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * How a trusted web activity is shown: in the default mode (system bars visible) or immersive.
 * A mode is carried in a Bundle under KEY_ID (0 default, 1 immersive); TrustedWebDisplayMode
 * reads it back.
 */
public interface WebDisplayMode {
    String KEY_ID = "androidx.browser.trusted.displaymode.KEY_ID";

    /**
     * Writes this mode into a new Bundle.
     */
    @NonNull
    Bundle toBundle();

    /**
     * System bars stay visible.
     */
    class DefaultMode implements WebDisplayMode {
        private static final int ID = 0;

        @NonNull
        @Override
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_ID, ID);
            return bundle;
        }
    }

    /**
     * System bars are hidden; sticky means they hide again after the user swipes them in. The
     * cutout mode is a WindowManager.LayoutParams layoutInDisplayCutoutMode value.
     */
    class ImmersiveMode implements WebDisplayMode {
        public static final String KEY_STICKY = "androidx.browser.trusted.displaymode.KEY_STICKY";

        public static final String KEY_CUTOUT_MODE = "androidx.browser.trusted.displaymode.KEY_CUTOUT_MODE";

        private static final int ID = 1;

        private final boolean sticky;

        private final int layoutInDisplayCutoutMode;

        public ImmersiveMode(boolean sticky, int layoutInDisplayCutoutMode) {
            this.sticky = sticky;
            this.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
        }

        @NonNull
        static ImmersiveMode fromBundle(@NonNull Bundle bundle) {
            return new ImmersiveMode(bundle.getBoolean(KEY_STICKY), bundle.getInt(KEY_CUTOUT_MODE));
        }

        @NonNull
        @Override
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_ID, ID);
            bundle.putBoolean(KEY_STICKY, sticky);
            bundle.putInt(KEY_CUTOUT_MODE, layoutInDisplayCutoutMode);
            return bundle;
        }

        public boolean isSticky() {
            return sticky;
        }

        public int layoutInDisplayCutoutMode() {
            return layoutInDisplayCutoutMode;
        }
    }
}
