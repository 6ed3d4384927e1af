/*
 * Converts between dp and px using the context's display density, and hides the soft keyboard for
 * a view; failures are logged rather than thrown.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.fastapp.inspector.log.InspectorLogger;

public class DisplayUtils {

    private static final String TAG = "Console";

    /**
     * Convert the density indpendent pixel to pixel unit.
     *
     * @param context Context
     * @param dpValue dpValue
     * @return px value
     */
    public static int dipToPx(Context context, float dpValue) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            InspectorLogger.error(TAG, "dip2px:" + e.getMessage());
            // Fallback density, used when the context or its resources cannot supply one.
            density = 2;
        }
        // Adding 0.5 before the int cast rounds positive results half up: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px. For negative values the cast truncates toward zero, so -10 dp
        // at density 2 gives -19.5, which becomes -19.
        return (int) (dpValue * density + 0.5f);
    }

    public static int pxToDip(Context context, float pxValue) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            InspectorLogger.error(TAG, "px2dip:" + e.getMessage());
            density = 2;
        }
        return (int) (pxValue / density + 0.5f);
    }

    public static void hideSoftInput(Context context, View any) {
        try {
            if (context == null || any == null) {
                InspectorLogger.error(TAG, "hide soft input failed with context == null || view == null.");
                return;
            }
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the instanceof check
            // below also covers a null service.
            Object object = context.getSystemService("input_method");

            if (object instanceof InputMethodManager) {
                InputMethodManager inputManager = (InputMethodManager) object;
                inputManager.hideSoftInputFromWindow(any.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception t) {
            InspectorLogger.error(TAG, "hide soft input failed with exception.");
        }
    }
}
