/*
 * Sets a video view's layout direction from the direction style value, falling back to the view's
 * configuration when no value is given.
 */
package com.huawei.fastapp;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.quickcard.video.view.VideoView;

/**
 * applies the direction attribute value to the video view
 */
public class VideoDirectionHandler extends DirectionHandler<VideoView> {

    @Override
    public void bindValue(@NonNull VideoView view, String property, PropertyValue value) {
        // A null value, the EMPTY value or a value with no string all take the direction from the
        // view resources' current configuration.
        if (value == null || PropertyValue.EMPTY.equals(value) || value.getStringValue() == null) {
            Configuration configuration = view.getResources().getConfiguration();
            view.setVideoDir(configuration.getLayoutDirection());
        } else {
            String directionValue = value.getStringValue();
            // Matching is exact and case-sensitive. Example: "rtl" gives RTL, while "RTL" or
            // "auto" falls to the locale direction.
            switch (directionValue) {
                case "rtl":
                    view.setVideoDir(View.LAYOUT_DIRECTION_RTL);
                    break;
                case "ltr":
                    view.setVideoDir(View.LAYOUT_DIRECTION_LTR);
                    break;
                default:
                    view.setVideoDir(View.LAYOUT_DIRECTION_LOCALE);
                    break;
            }
        }
    }
}
