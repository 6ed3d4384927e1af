package com.huawei.fastapp.core;

import android.content.Context;
import android.view.View;

import com.taobao.weex.RenderContainer;

/**
 * Render container whose measured size can be capped through setMaxHeight and setMaxWidth. Until
 * one of them is called, it measures exactly like RenderContainer.
 */
public class SizeLimitedRenderContainer extends RenderContainer {
    private int maxHeight = 0;
    private int maxWidth = 0;
    private boolean sizeLimited = false;

    public SizeLimitedRenderContainer(Context context) {
        super(context);
    }

    /**
     * Caps the size at maxHeight and keeps the parent's mode. For example, EXACTLY 1200 with
     * maxHeight 800 becomes EXACTLY 800, while AT_MOST 500 stays AT_MOST 500.
     */
    private int clampHeightSpec(int heightMeasureSpec) {
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY) {
            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }
        }

        if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            // Use the smaller between the maximum height and the size specified by the parent.
            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }
            // If the size is still larger than the maximum height, use EXACTLY.
            if (heightSize > maxHeight) {
                heightMode = View.MeasureSpec.EXACTLY;
            }
        }
        if (heightMode == View.MeasureSpec.AT_MOST) {
            // Use the smaller between the maximum height and the size specified by the parent.
            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }
            // If the size is still larger than the maximum height, use AT_MOST.
            if (heightSize > maxHeight) {
                heightMode = View.MeasureSpec.AT_MOST;
            }
        }
        return MeasureSpec.makeMeasureSpec(heightSize, heightMode);
    }

    /**
     * Same cap for width. For example, AT_MOST 1080 with maxWidth 720 becomes AT_MOST 720; the
     * mode is never changed.
     */
    private int clampWidthSpec(int widthMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == View.MeasureSpec.EXACTLY) {
            if (widthSize > maxWidth) {
                widthSize = maxWidth;
            }
        }

        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            // Take the smaller between the maximum width and the size specified by the parent component.
            if (widthSize > maxWidth) {
                widthSize = maxWidth;
            }
        }

        if (widthMode == View.MeasureSpec.AT_MOST) {
            // Take the smaller between the maximum width and the size specified by the parent component.
            if (widthSize > maxWidth) {
                widthSize = maxWidth;
            }
        }
        return MeasureSpec.makeMeasureSpec(widthSize, widthMode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec = heightMeasureSpec;
        int widSpec = widthMeasureSpec;
        // sizeLimited stays true after the first setter call, even if both limits are later set
        // back to 0; the zero checks below then skip clamping.
        if (!sizeLimited) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Width and height limits can be set together or separately; 0 means no limit
        if (maxHeight != 0) {
            heightSpec = clampHeightSpec(heightMeasureSpec);
        }
        if (maxWidth != 0) {
            widSpec = clampWidthSpec(widthMeasureSpec);
        }

        super.onMeasure(widSpec, heightSpec);
    }

    /**
     * Sets the maximum height; 0 means no limit.
     * @param maxHeight the max height of this container
     */
    public void setMaxHeight(int maxHeight) {
        sizeLimited = true;
        this.maxHeight = maxHeight;
    }

    /**
     * Sets the maximum width; 0 means no limit. Like setMaxHeight, any call turns on size
     * limiting.
     */
    public void setMaxWidth(int maxWidth) {
        sizeLimited = true;
        this.maxWidth = maxWidth;
    }
}
