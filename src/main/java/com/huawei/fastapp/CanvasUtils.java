package com.huawei.fastapp;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

public class CanvasUtils {
    public static JSONObject buildFailResult(int arg0, String arg1, JSCallback arg2, Object arg3) {
        return null;
    }

    public static JSONObject buildSuccessResult(JSONObject arg0, Object arg1, JSONObject arg2) {
        return null;
    }

    public static Object convertPixels(Context arg0, float arg1) {
        return null;
    }

    public static Object convertPxToStyleValue(Context arg0, int arg1) {
        return null;
    }

    public static float convertToPixels(Context arg0, int arg1) {
        return 0f;
    }

    public static float dipToPx(Context arg0, double arg1) {
        return 0f;
    }

    public static JSONObject errorResult(int arg0, String arg1, JSCallback arg2, JSONObject arg3) {
        return null;
    }

    public static JSONObject fail(int arg0, String arg1, Object arg2, JSONObject arg3) {
        return null;
    }

    public static boolean floatEquals(float arg0, float arg1) {
        return false;
    }

    public static Object fromPx(Context arg0, float arg1) {
        return null;
    }

    public static boolean getBoolean(Object arg0, Boolean arg1) {
        return false;
    }

    public static boolean getBooleanValue(Object arg0, String arg1) {
        return false;
    }

    public static String getString(Object arg0, String arg1) {
        return null;
    }

    public static void invokeEmptySuccess(JSCallback arg0, Object arg1) {
    }

    public static void invokeError(int arg0, String arg1, JSCallback arg2, Object arg3) {
    }

    public static void invokeSuccess(JSONObject arg0, JSCallback arg1, Object arg2) {
    }

    public static boolean isRtl() {
        return false;
    }

    public static boolean parseBoolean(Object arg0, Object arg1) {
        return false;
    }

    public static int parseColor(String arg0) {
        return 0;
    }

    public static int parseColor(Object arg0, int arg1) {
        return 0;
    }

    public static int parseColorOrDefault(String arg0, int arg1) {
        return 0;
    }

    public static float parseDimension(Context arg0, String arg1, double arg2) {
        return 0f;
    }

    public static float parseDpSize(Context arg0, String arg1, int arg2) {
        return 0f;
    }

    public static float parseFloat(Object arg0, double arg1) {
        return 0f;
    }

    public static float[] parseFloatArray(String arg0) {
        return null;
    }

    public static float parseLengthPx(Context arg0, String arg1, float arg2) {
        return 0f;
    }

    public static float parsePixelSize(Context arg0, String arg1, double arg2) {
        return 0f;
    }

    public static short[] parseShortArray(String arg0) {
        return null;
    }

    public static float parseSize(Context arg0, String arg1, int arg2) {
        return 0f;
    }

    public static Object pxToDp(Context arg0, float arg1) {
        return null;
    }

    public static JSONObject success(JSONObject arg0, Object arg1, JSONObject arg2) {
        return null;
    }

    public static JSONObject successResult(JSONObject arg0, JSCallback arg1, JSONObject arg2) {
        return null;
    }

    public static int toColor(String arg0) {
        return 0;
    }

    public static Object toPixels(Context arg0, String arg1, float arg2) {
        return null;
    }

    public static float toPx(Context arg0, double arg1) {
        return 0f;
    }

    public static String valueToString(Object arg0, Object arg1) {
        return null;
    }

}
