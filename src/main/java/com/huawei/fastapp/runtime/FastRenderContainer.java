/*
 * Caps the measured size of a Weex render container. Once setMaxHeight or setMaxWidth has been
 * called, onMeasure lowers each capped axis's incoming size to its limit and then measures as
 * usual.
 */
package com.huawei.fastapp.runtime;

import android.content.Context;

import com.taobao.weex.RenderContainer;

public class FastRenderContainer extends RenderContainer {
    /**
     * A value of 0 means no cap on that axis, because onMeasure skips clamping it.
     */
    private int maxHeight = 0;
    private int maxWidth = 0;
    private boolean maxSizeSet = false;

    public FastRenderContainer(Context context) {
        super(context);
    }

    /**
     * Over the cap, EXACTLY and AT_MOST keep their mode and only shrink the size, while
     * UNSPECIFIED becomes EXACTLY at the cap. With maxHeight 500: EXACTLY 800 gives EXACTLY 500,
     * AT_MOST 300 is unchanged, UNSPECIFIED 800 gives EXACTLY 500, and UNSPECIFIED 300 stays as
     * is.
     */
    private int clampHeightSpec(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        int height = size;
        if (mode == MeasureSpec.EXACTLY && size > maxHeight) {
            height = maxHeight;
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            if (size > maxHeight) {
                height = maxHeight;
            }
            if (size > maxHeight) {
                mode = MeasureSpec.EXACTLY;
            }
        }
        if (mode == MeasureSpec.AT_MOST) {
            if (size > maxHeight) {
                height = maxHeight;
            }
            if(height > maxHeight) {
                mode = MeasureSpec.AT_MOST;
            }
        }
        return MeasureSpec.makeMeasureSpec(height, mode);
    }

    /**
     * Unlike height, width keeps the incoming mode in every case: UNSPECIFIED 800 with maxWidth
     * 500 becomes UNSPECIFIED 500.
     */
    private int clampWidthSpec(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        int width = size;
        if (mode == MeasureSpec.EXACTLY && size > maxWidth) {
            width = maxWidth;
        }
        if (mode == MeasureSpec.UNSPECIFIED && size > maxWidth) {
            width = maxWidth;
        }
        if (mode == MeasureSpec.AT_MOST && size > maxWidth) {
            width = maxWidth;
        }
        return MeasureSpec.makeMeasureSpec(width, mode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a setter has run, measurement is exactly the parent class's.
        if (!maxSizeSet) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = widthMeasureSpec;
            int height = heightMeasureSpec;
            if (maxHeight != 0) {
                height = clampHeightSpec(heightMeasureSpec);
            }
            if (maxWidth != 0) {
                width = clampWidthSpec(widthMeasureSpec);
            }
            super.onMeasure(width, height);
        }
    }

    public void setMaxHeight(int maxHeight) {
        // Either setter turns clamping on for good. Passing 0 leaves that axis unclamped while the
        // other axis can still be capped.
        this.maxSizeSet = true;
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxSizeSet = true;
        this.maxWidth = maxWidth;
    }
}
