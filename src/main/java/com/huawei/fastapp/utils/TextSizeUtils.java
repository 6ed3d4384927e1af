package com.huawei.fastapp.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * it's used to update the title and body size
 */
public class TextSizeUtils {
    /**
     * default scale 1.0f
     */
    public static final float SCALE_DEFAULT = 1.0f;
    /**
     * Large scale 2.0f
     */
    public static final float SCALE_LARGE = 2.0f;
    /**
     * max scale 3.2f
     */
    public static final float SCALE_MAX = 3.2f;

    /**
     * Large font scale for select textSize
     */
    private static final float LARGE_FONT_SCALE = 1.75f;
    private static final String TAG = "TextSizeUtils";

    /**
     * get fontScale
     *
     * @param context context
     * @return the font scale, or 0.0 on failure
     */
    public static float getFontScale(Context context) {
        try {
            // Any exception, including one from a null context, yields 0.0f. Callers treat that as
            // an unreadable scale.
            float fontScale = context.getResources().getConfiguration().fontScale;
            FastLogUtils.d(TAG, "getFontScale:" + fontScale);
            return fontScale;
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public static boolean isLargeFontScale(Context context) {
        if (context == null) {
            return false;
        }
        // True from 1.75 upwards. A failed lookup (0.0) counts as not large.
        return Float.compare(getFontScale(context), LARGE_FONT_SCALE) >= 0;
    }

    public static boolean isFontScaleAtLeast(Context context, float fontScale) {
        if (context == null) {
            return false;
        }
        return Float.compare(getFontScale(context), fontScale) >= 0;
    }

    public static boolean isAutoTextSize(FastSdkInstance sdkInstance) {
        if (sdkInstance == null) {
            return false;
        }
        // && binds tighter than ||. The result is auto when the page's setting is "auto", or when
        // the page sets nothing and AppRuntime's state is "auto". getRenderHelper() is
        // dereferenced without a check.
        return "auto".equals(sdkInstance.getRenderHelper().getTextSizeAdjust())
                || sdkInstance.getRenderHelper().getTextSizeAdjust() == null
                        && "auto".equals(AppRuntime.INSTANCE.getState());
    }

    /**
     * limit the text's textSize if it is too large.
     *
     * @param context    context
     * @param textView   textView
     * @param portraitSp the text normal size
     * @param limitScale the maximum font scale to allow
     */
    public static void limitTextSize(Context context, TextView textView, float portraitSp, float limitScale) {
        // !(limitScale > 0) also rejects NaN, which a limitScale <= 0 test would let through.
        if (context == null || textView == null || !(limitScale > 0)) {
            return;
        }
        float fontScale = TextSizeUtils.getFontScale(context);
        // Guards the division below against a failed font-scale lookup.
        if (fontScale == 0.0f) {
            return;
        }
        // Example: portraitSp 16, limitScale 2.0 and fontScale 3.2 give 10.0. The result is
        // applied as px, and only when the current size is larger, so text is shrunk but never
        // grown.
        float limitSize = limitScale / fontScale * portraitSp;
        FastLogUtils.d(TAG, "limitTextSize.:" + ",textSize:" + portraitSp + ",limitScale:" + limitScale
                + ",fontScale:" + fontScale + ",limitSize:" + limitSize);
        float maxTextSize = textView.getTextSize();
        if (maxTextSize > limitSize) {
            if (textView instanceof HwTextView) {
                ((HwTextView) textView).setAutoTextInfo(2, 0, 0);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitSize);
        }
    }

    /**
     * apply large size if it is in large font scale
     *
     * @param context    context
     * @param textView   textView
     * @param textSize normal text size in px
     * @param largeSius text size in px for large font scale
     */
    public static void applyTextSize(Context context, TextView textView, float textSize, float largeSius) {
        if (context == null || textView == null) {
            return;
        }
        float textPixels = textSize;
        // Below 1.75, or when the scale cannot be read, the normal size is used.
        if (TextSizeUtils.getFontScale(context) >= LARGE_FONT_SCALE) {
            textPixels = largeSius;
        }

        if (textView instanceof HwTextView) {
            ((HwTextView) textView).setAutoTextInfo(2, 0, 0);
        }
        // Both sizes are applied as px, not sp, so the system font scale is not applied on top.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPixels);
    }
}
