package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.fastapp.app.util.RtlUtils;

/**
 * AbsoluteRtlImageView
 *
 */
public class AbsoluteRtlImageView extends AppCompatImageView {
    public AbsoluteRtlImageView(Context context) {
        this(context, null);
    }

    /**
     * Rotates the image 180 degrees only when the context is right-to-left. It runs once
     * at construction, so a later change of layout direction is not picked up.
     */
    private void applyRtlRotation(Context context, AttributeSet attrs, int defStyleAttr) {
        if (RtlUtils.isRtl(context)) {
            setRotation(180);
        }
    }

    public AbsoluteRtlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsoluteRtlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRtlRotation(context, attrs, defStyleAttr);
    }
}
