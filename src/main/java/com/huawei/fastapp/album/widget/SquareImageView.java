/*
 * Measures itself as a square by giving the AppCompatImageView superclass the same spec for both
 * axes. The spec is taken from width or height according to the orientation in the Configuration
 * read at construction.
 */
package com.huawei.fastapp.album.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * An ImageView that measures itself as a square
 */
public class SquareImageView extends AppCompatImageView {
    private static final String TAG = "SquareImageView";

    private Configuration configuration;

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onMeasure reads the orientation from this stored Configuration each time it measures.
        configuration = getResources().getConfiguration();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Portrait squares on the width spec and landscape on the height spec. For example, a
        // portrait width spec of EXACTLY 200px yields a 200x200 image. Any other orientation value
        // only writes a log.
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
