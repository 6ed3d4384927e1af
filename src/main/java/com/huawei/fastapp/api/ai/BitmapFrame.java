/*
 * Extends the vision Frame with an array of child frames and the BitmapFactory options used in
 * decoding. It can also recycle the bitmaps of a whole frame tree at once.
 */
package com.huawei.fastapp.api.ai;

import android.graphics.BitmapFactory;

import com.huawei.hiai.vision.visionkit.common.Frame;
import com.taobao.weex.utils.WXLogUtils;

/**
 * Frame that also carries sub-frames and bitmap decode options
 */
public class BitmapFrame extends Frame {
    private static final String TAG = "BitmapFrame";

    /**
     * Starts as an empty array rather than null, so getSubFrames can be cloned and length-checked
     * without a null test.
     */
    private BitmapFrame[] subFrames = {};

    private BitmapFactory.Options options = null;

    public BitmapFrame[] getSubFrames() {
        // Returns a copy of the array, so callers cannot replace the stored entries; the frames
        // themselves are shared.
        return subFrames.clone();
    }

    public BitmapFactory.Options getOptions() {
        return options;
    }

    /**
     * Recycles this frame's bitmap first, then recurses into every non-null child, so a nested
     * tree is freed top-down.
     */
    public void recycle2() {
        if (getBitmap() != null) {
            WXLogUtils.d(TAG + ": call frame recycle");
            getBitmap().recycle();
        }

        if (subFrames != null && subFrames.length > 0) {
            for (BitmapFrame f : subFrames) {
                if (f != null) {
                    f.recycle2();
                }
            }
        }
    }

    public void setSubFrames(BitmapFrame[] frames) {
        subFrames = frames.clone();
    }

    public void setOptions(BitmapFactory.Options opts) {
        options = opts;
    }
}
