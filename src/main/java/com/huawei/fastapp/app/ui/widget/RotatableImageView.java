package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.fastapp.LayoutDirectionUtils;

public class RotatableImageView extends AppCompatImageView {
    public RotatableImageView(Context context) {
        this(context, null);
    }

    public RotatableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRotation(context, attrs, defStyleAttr);
    }

    /**
     * In right-to-left layouts the image is turned 180 degrees; otherwise it is left unrotated.
     * attrs and defStyleAttr are not read.
     */
    private void applyRotation(Context context, AttributeSet attrs, int defStyleAttr) {
        if (LayoutDirectionUtils.isRtl(context)) {
            setRotation(180f);
        }
    }
}
