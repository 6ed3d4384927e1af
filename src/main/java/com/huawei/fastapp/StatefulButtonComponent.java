/*
 * Defines the "statefulbutton" card component, which builds a StatefulButtonView. Its constructor
 * routes five color-valued style names through a single ColorStyleHandler.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.quickcard.statefulbutton.ui.view.StatefulButtonView;

/**
 *  stateful button component
 *
 */
public class StatefulButtonComponent extends BaseCardComponent<StatefulButtonView> {
    private static final String COMPONENT_NAME = "statefulbutton";

    public StatefulButtonComponent() {
        // One handler instance is shared by all five style names, so it holds no per-style state
        // here.
        ColorStyleHandler styleHandler = new ColorStyleHandler();
        registerStyleHandler("progressBarBackgroundColor", styleHandler);
        registerStyleHandler("progressButtonBackgroundColor", styleHandler);
        registerStyleHandler("idleColor", styleHandler);
        registerStyleHandler("pauseColor", styleHandler);
        registerStyleHandler("runtimeColor", styleHandler);
    }

    @Override
    @NonNull
    public String getTagName() {
        return COMPONENT_NAME;
    }

    @Override
    protected StatefulButtonView newView(Context context) {
        StatefulButtonView statefulButtonView = new StatefulButtonView(context);
        // Marks the inner progress bar as not important for accessibility, so accessibility
        // services do not report it as a separate element.
        statefulButtonView.getProgressBar().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        return statefulButtonView;
    }
}
