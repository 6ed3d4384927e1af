// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.v2.HiAnalytics, with only the members this project calls.
// AUTOGEN
package com.huawei.hianalytics.v2;

import android.content.Context;
import java.util.LinkedHashMap;

public class HiAnalytics {
    public static boolean getInitFlag() {
        return false;
    }

    public static void onEvent(int a0, String a1, LinkedHashMap<String,String> a2) {
    }

    public static void onEvent(Context a0, String a1, String a2) {
    }

    public static void onEvent(String a0, LinkedHashMap<String,String> a1) {
    }

    public static void onPause(Context a0) {
    }

    public static void onPause(String a0, LinkedHashMap<String,String> a1) {
    }

    public static void onReport() {
    }

    public static void onResume(Context a0) {
    }

    public static void onResume(String a0, LinkedHashMap<String,String> a1) {
    }

    public static void setUPID(String a0) {
    }
}
