/*
 * Groups ARGB color defaults and attribute-name keys for a progress component as interface
 * constants.
 */
package com.huawei.fastapp;

public class ProgressConstants {
    public interface ProgressColors{
        /**
         * The 0xff high byte makes each color fully opaque. PROGRESS_COLOR and PRIMARY_COLOR share
         * one value.
         */
        int BLACK_COLOR = 0xff000000;
        int PROGRESS_COLOR = 0xff0A59F7;
        int PRIMARY_COLOR = 0xff0A59F7;

    }
    public interface ProgressAttributeNames{
        // Properties
        String PROGRESS_BAR_BACKGROUND_COLOR = "progressBarBackgroundColor";
        String PROGRESS_BUTTON_BACKGROUND_COLOR = "progressButtonBackgroundColor";
        String IDLE_COLOR = "idleColor";
        String PAUSE_COLOR = "pauseColor";
        String RUNTIME_COLOR = "runtimeColor";
    }
}
