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

    public BaseParams(Context arg0) {
        if (arg0 != null) {
            params.putString("packageName", arg0.getPackageName());
            params.putString("className", arg0.getClass().getName());
        }
    }

    public BaseParams(View arg0) {
        if (arg0 != null) {
            params.putInt("id", arg0.getId());
            params.putString("className", arg0.getClass().getName());
            params.putInt("width", arg0.getWidth());
            params.putInt("height", arg0.getHeight());
            params.putBoolean("visible", arg0.getVisibility() == View.VISIBLE);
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
