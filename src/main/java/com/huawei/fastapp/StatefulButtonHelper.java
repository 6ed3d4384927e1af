/*
 * Applies one of several predefined looks to a StatefulButtonView. A style name is mapped to a
 * style resource, and the progress-button attributes are read from that style. The two background
 * drawables and the text colors are then set on the view. A null or unrecognised name uses the
 * plain Normal style.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.huawei.quickcard.statefulbutton.R;
import com.huawei.quickcard.statefulbutton.ui.view.StatefulButtonView;

public class StatefulButtonHelper {
    private static final String TAG = "StatefulButtonHelper";

    private static final String STYLE_LIGHT = "light";
    private static final String STYLE_DARK = "dark";
    private static final String STYLE_TRANSLUCENT = "translucent";
    private static final String STYLE_BLUE = "blue";

    private static TypedArray obtainButtonStyle(Context context, String style) {
        // Normal is the starting choice and is kept for a null style and for any name that matches
        // no case.
        int styleId = R.style.Widget_Emui_HwProgressButton_Normal;

        if (style == null) {
            return context.obtainStyledAttributes(styleId, R.styleable.HwProgressButton);
        }

        // The match is exact and case-sensitive, so a name such as "Light" falls to the default
        // and gets the Normal style.
        switch (style) {
            case STYLE_LIGHT:
                styleId = R.style.Widget_Emui_HwProgressButton_Normal_Light;
                break;
            case STYLE_DARK:
                styleId = R.style.Widget_Emui_HwProgressButton_Normal_Dark;
                break;
            case STYLE_TRANSLUCENT:
                styleId = R.style.Widget_Emui_HwProgressButton_Normal_Translucent;
                break;
            case STYLE_BLUE:
                // Unlike the other names, blue uses a style defined by the quick card button
                // library rather than a Widget.Emui progress button style.
                styleId = R.style.QuickCardStatefulButton_Widget_Emui_HwProgressButton_Normal_Blue;
                break;
            default:
                break;
        }

        return context.obtainStyledAttributes(styleId, R.styleable.HwProgressButton);
    }

    public static void applyStyle(StatefulButtonView statefulButtonView, String style) {
        Context context = statefulButtonView.getContext();
        // Without a context no styled attributes can be obtained, so the view is left unchanged.
        if (context == null) {
            return;
        }
        TypedArray typedArray = obtainButtonStyle(context, style);
        Resources resources = statefulButtonView.getResources();

        //获取“背景”资源id
        int progressButtonBackgroundResId = typedArray.getResourceId(
                R.styleable.HwProgressButton_hwProgressButtonBackground, 0);

        //获取“进度条背景”资源id
        int progressBarBackgroundResId = typedArray.getResourceId(
                R.styleable.HwProgressButton_hwProgressButtonProgressBarBackground, 0);

        //获取按钮文字颜色
        int buttonTextColor = typedArray.getColor(
                R.styleable.HwProgressButton_hwProgressButtonStaticTextColor, 0);

        //获取进度显示过程中的文字颜色
        int progressTextColor = typedArray.getColor(
                R.styleable.HwProgressButton_hwProgressButtonDynamicTextColor, 0);
        // Recycled only after all four values have been read. Resource ids and colors are plain
        // ints, so they stay usable afterwards; a color whose attribute is missing in the chosen
        // style comes back as 0.
        typedArray.recycle();

        Drawable progressButtonBackgroundDrawable =
                resources.getDrawable(progressButtonBackgroundResId, null);

        Drawable progressBarBackgroundDrawable =
                resources.getDrawable(progressBarBackgroundResId, null);

        // Nothing is applied unless both drawables are present; when either is missing, the view
        // keeps its current backgrounds and colors and only a debug message is logged.
        if (progressButtonBackgroundDrawable != null && progressBarBackgroundDrawable != null) {
            statefulButtonView.setProgressButtonBackgroundDrawable(
                    progressButtonBackgroundDrawable);
            statefulButtonView.setProgressBarBackgroundDrawable(
                    progressBarBackgroundDrawable);
            statefulButtonView.setIdleTextColor(buttonTextColor);
            // The idle text uses the static color, while both the pause and the progress states
            // use the dynamic color.
            statefulButtonView.setPauseTextColor(progressTextColor);
            statefulButtonView.setProgressTextColor(progressTextColor);
        } else {
            DebugLog.debug(TAG, "get stateful button background error");
        }
    }
}
