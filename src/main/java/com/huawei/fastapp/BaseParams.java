package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class BaseParams {
    public static ConverterRegistry.Converter contextConverter;
    public static ConverterRegistry.Converter contextType;

    public BaseParams(Context arg0) {
    }

    public BaseParams(View arg0) {
    }

    public BaseParams() {
    }

    public Bundle getParams() {
        return null;
    }

    public void release() {
    }

}
