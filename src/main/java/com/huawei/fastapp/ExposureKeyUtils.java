package com.huawei.fastapp;

import android.view.View;
import com.huawei.fastapp.app.management.bean.PluginInfo;

public class ExposureKeyUtils {
    public static Object buildKey(Object arg0) {
        return null;
    }

    public static String getExposureKey(PluginInfo arg0) {
        return null;
    }

    public static boolean isExposed(View arg0) {
        return false;
    }

    public static boolean isViewExposed(Object arg0) {
        return false;
    }

    public static boolean isViewVisible(View arg0) {
        return false;
    }

}
