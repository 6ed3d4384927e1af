/*
 * Groups the attribute keys, star style names, change event name and numeric defaults of the
 * rating widget into nested interfaces, whose fields are implicitly public static final.
 */
package com.huawei.fastapp;

public class RatingWidgetConstants {

    public interface RatingAttributes {
        String RATING_ATTR = "rating";
        String NUM_STARS_ATTR = "numstars";
        String STEP_SIZE_ATTR = "stepsize";
        String INDICATOR_ATTR = "indicator";
    }

    public interface StarStyle {
        String FOREGROUND_STAR = "starForeground";
        String BACKGROUND_STAR = "starBackground";
        String SECONDARY_STAR = "starSecondary";
    }

    public interface ChangeEvent {
        String CHANGE_EVENT = "change";
    }

    public interface RatingDefaults {
        /**
         * A default step size of 0.5 together with the 0 to 5 bounds below gives ten steps across
         * the full range.
         */
        float DEFAULT_STEP_SIZE = 0.5f;
        boolean DEFAULT_ALLOW_HALF = false;
        int MIN_RATING = 0;
        int MAX_RATING = 5;
        int DEFAULT_LIMIT = 100;
    }
}
