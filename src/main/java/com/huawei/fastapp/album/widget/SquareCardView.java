/*
 * Measures itself as a square by passing a single measure spec to the CardView superclass for both
 * axes. The spec is chosen by the orientation in the Configuration captured once in the
 * constructor.
 */
package com.huawei.fastapp.album.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * a cardview that measures itself as a square
 */
public class SquareCardView extends CardView {
    private static final String TAG = "SquareCardView";

    private Configuration configuration;

    public SquareCardView(@NonNull Context context) {
        this(context, null);
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This Configuration object is read by onMeasure on every measure pass.
        configuration = getResources().getConfiguration();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Portrait sizes the square by width and landscape by height. For example, in portrait an
        // EXACTLY 300px width spec gives a 300x300 card whatever the height spec is. Any other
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
