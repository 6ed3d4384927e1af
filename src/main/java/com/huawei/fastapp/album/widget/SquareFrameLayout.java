/*
 * Measures itself as a square by handing the FrameLayout superclass one measure spec for both
 * width and height. The spec is picked from the orientation in the Configuration stored at
 * construction.
 */
package com.huawei.fastapp.album.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * A FrameLayout that measures itself as a square
 */
public class SquareFrameLayout extends FrameLayout {
    private static final String TAG = "SquareFrameLayout";

    private Configuration configuration;

    public SquareFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The Configuration captured here is the one onMeasure consults on each pass.
        configuration = getResources().getConfiguration();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In portrait the width spec drives both axes, and in landscape the height spec does. For
        // example, in landscape an EXACTLY 400px height spec gives a 400x400 layout. Other
        // orientation values only log.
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
