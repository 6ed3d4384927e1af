/*
 * Applies typefaces to TextViews and Paints. It can set a condensed family or the platform
 * default, or a medium font that is applied only when EMUISupportUtil reports EMUI version 11 or
 * higher.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.fastapp.AppLogger;

public final class TextTypefaceUtil {

    private static final String MEDIUM_FONT = "HwChinese-medium";

    /**
     * Created on the first qualifying call and shared by both setSubTextType overloads; if
     * creation yields null, the next call tries again.
     */
    private static Typeface typeFace;

    private TextTypefaceUtil() {
    }


    public static void setCondensedTextType(TextView textView) {
        if (null != textView) {
            Typeface tf = Typeface.create("sans-serif-condensed-regular", 0);
            if (tf != null) {
                textView.setTypeface(tf);
            }
        }
    }


    public static void setDefaultTextType(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.DEFAULT);
        }
    }


    public static void setSubTextType(Paint paint) {
        // Any exception, including one from a null paint, is logged as a warning and leaves the
        // typeface unchanged.
        try {
            EMUISupportUtil instance = EMUISupportUtil.getInstance();
            if (instance.getEmuiVersion() >= 11) {
                if (null == typeFace) {
                    typeFace = Typeface.create(MEDIUM_FONT, 0);
                }
                if (typeFace != null) {
                    paint.setTypeface(typeFace);
                }
            }
        } catch (Exception e) {
            AppLogger.warnLog("TextTypefaceUtil", "setSlimSubTextType Paint Exception" + e.toString());
        }
    }

    /**
     * Same flow as the Paint overload, applied to a TextView.
     */
    public static void setSubTextType(TextView view) {
        try {
            EMUISupportUtil instance = EMUISupportUtil.getInstance();
            if (instance.getEmuiVersion() >= 11) {
                if (null == typeFace) {
                    typeFace = Typeface.create(MEDIUM_FONT, 0);
                }
                if (typeFace != null) {
                    view.setTypeface(typeFace);
                }
            }
        } catch (Exception e) {
            AppLogger.warnLog("TextTypefaceUtil", "setSubTextType TextView Exception" + e.toString());
        }
    }
}
