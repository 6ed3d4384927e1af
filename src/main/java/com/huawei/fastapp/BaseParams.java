package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Parameters describing where a card action runs, handed to action expressions: for a context its
 * package and class, for a view its id, class, size and visibility. release() drops them.
 */
public class BaseParams {
    public static ConverterRegistry.Converter contextConverter;
    public static ConverterRegistry.Converter contextType;

    private Bundle params = new Bundle();

    public BaseParams(Context context) {
        if (context != null) {
            params.putString("packageName", context.getPackageName());
            params.putString("className", context.getClass().getName());
        }
    }

    public BaseParams(View view) {
        if (view != null) {
            params.putInt("id", view.getId());
            params.putString("className", view.getClass().getName());
            params.putInt("width", view.getWidth());
            params.putInt("height", view.getHeight());
            params.putBoolean("visible", view.getVisibility() == View.VISIBLE);
        }
    }

    public BaseParams() {
    }

    public Bundle getParams() {
        return params;
    }

    public void release() {
        params = new Bundle();
    }

}
