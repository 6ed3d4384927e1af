package com.huawei.fastapp;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;

public class BlendModeUtils {
    public static BlendMode a(BlendModeSpec arg0) {
        return null;
    }

    public static PorterDuff.Mode b(BlendModeSpec arg0) {
        return null;
    }

}
