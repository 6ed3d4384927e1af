package com.huawei.fastapp;

/**
 * Keys for the remote splash screen.
 *
 */
public final class SplashScreenKeys {

    /**
     * Bundle key for the splash screen version.
     */
    public static final String KEY_SPLASH_SCREEN_VERSION =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_VERSION";

    /**
     * Bundle key for the splash screen background color.
     */
    public static final String KEY_SPLASH_SCREEN_BACKGROUND_COLOR =
            "androidx.browser.trusted.trusted.KEY_SPLASH_SCREEN_BACKGROUND_COLOR";

    /**
     * Bundle key for the splash screen scale type.
     */
    public static final String KEY_SPLASH_SCREEN_SCALE_TYPE =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_SCALE_TYPE";

    /**
     * Bundle key for the splash screen transformation matrix.
     */
    public static final String KEY_SPLASH_SCREEN_TRANSFORMATION_MATRIX =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_TRANSFORMATION_MATRIX";

    /**
     * Bundle key for the splash screen fade out duration.
     */
    public static final String KEY_SPLASH_SCREEN_FADE_OUT_DURATION =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_FADE_OUT_DURATION";

    private SplashScreenKeys() {
    }
}
