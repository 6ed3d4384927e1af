/*
 * Measures itself as a square by passing the RelativeLayout superclass one measure spec for both
 * axes. The spec is chosen from the orientation in the Configuration fetched in the constructor.
 */
package com.huawei.fastapp.album.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * A RelativeLayout that measures itself as a square
 */
public class SquareRelativeLayout extends RelativeLayout {
    private static final String TAG = "SquareRelativeLayout";

    private Configuration configuration;

    public SquareRelativeLayout(@NonNull Context context) {
        this(context, null);
    }

    public SquareRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onMeasure uses the orientation held in this Configuration on every measure pass.
        configuration = getResources().getConfiguration();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec decides both sides in portrait and the height spec in landscape. For
        // example, a portrait EXACTLY 320px width spec yields a 320x320 layout. Any other
        // orientation value only logs.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
                break;
            default:
                FastLogUtils.d(TAG, "This should not be the case.");
        }
    }
}
