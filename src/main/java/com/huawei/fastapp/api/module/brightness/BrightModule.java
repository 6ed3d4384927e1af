/*
 * Exposes screen brightness controls to script callers on the UI thread: reading and setting the
 * brightness mode and level, and toggling the keep-screen-on window flag. Each call needs the
 * instance's UI context to be an Activity, because every change goes through that Activity's
 * window. The module keeps its own record of the mode and of the last level that setValue applied.
 * setMode reads that level when switching to manual, and onActivityDestroy resets both. Bad
 * parameters reach the callback as a Result failure with code 202.
 */
package com.huawei.fastapp.api.module.brightness;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BrightnessUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * Bright Module
 */
public class BrightModule extends WXModule {
    /**
     * Keys read from the JSON parameter object and written into result data.
     */
    private static final String PARAM_MODE = "mode";
    private static final String PARAM_VALUE = "value";
    // 手动调节亮度的模式
    private static final int MODE_MANUAL = 0;
    // 自动调节的模式
    private static final int MODE_AUTO = 1;

    /**
     * Last level that setValue applied, on the raw level scale. A value of -1 means none is
     * stored, so setMode leaves window brightness as it is when switching to manual.
     */
    private float lastScreenBrightness = -1.0F;
    /**
     * Mode as recorded by this module, not read back from the system. It starts as auto, and a
     * successful setValue switches it to manual.
     */
    private int brightMode = MODE_AUTO;

    /**
     * Sends a failure payload with the given code and message. A null callback makes this do
     * nothing, so callers can pass an optional callback straight through.
     */
    private void notifyFail(int errorCode, String errorMsg, JSCallback callback) {
        if (callback != null) {
            Result.Payload result = Result.builder().fail(errorMsg, errorCode);
            callback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void getMode(final JSCallback callback) {
        if (null == callback) {
            return;
        }

        Result.Payload result;
        // The reported mode is the field value, so it reflects only setMode and setValue calls
        // made through this module since the last reset.
        if (mWXSDKInstance.getUIContext() instanceof Activity) {
            JSONObject data = new JSONObject();
            data.put(PARAM_MODE, brightMode);
            result = Result.builder().success(data);
        } else {
            result = Result.builder().fail("get mode fail due to not activity");
        }

        callback.invoke(result);
    }

    // 获取当前显示屏亮度值
    @JSMethod(uiThread = true)
    public void getValue(final JSCallback callback) {
        if (null == callback) {
            return;
        }

        Context uiContext = mWXSDKInstance.getUIContext();
        if (uiContext instanceof Activity) {
            // The helper's result is cut to an int, and -1 is treated as the failure marker.
            int level = (int) BrightnessUtils.getBrightnessLevel((Activity) uiContext);
            Result.Payload result;
            if (level != -1) {
                JSONObject data = new JSONObject();
                data.put(PARAM_VALUE, level);
                result = Result.builder().success(data);
            } else {
                result = Result.builder().fail("get brightness fail");
            }
            callback.invoke(result);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clears the stored level and mode, so a later setMode to manual does not reapply a level
        // saved for the destroyed window.
        lastScreenBrightness = -1.0F;
        brightMode = MODE_AUTO;
    }

    @JSMethod(uiThread = true)
    public void setKeepScreenOn(Object param, final JSCallback callback) {
        if (!(param instanceof JSONObject)) {
            notifyFail(202, "The params is illegal", callback);
            return;
        }
        Context uiContext = mWXSDKInstance.getUIContext();
        if (uiContext instanceof Activity) {
            try {
                // fastjson returns null for a missing key and throws JSONException for a value it
                // cannot read as a boolean. Both cases report the same 202 error.
                Boolean keepScreenOn = ((JSONObject) param).getBoolean("keepScreenOn");
                if (keepScreenOn == null) {
                    notifyFail(202, "KeepScreenOn param must be boolean", callback);
                    return;
                }
                if (keepScreenOn.booleanValue()) {
                    ((Activity) uiContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    ((Activity) uiContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success("Set KeepScreenOn success"));
                }
            } catch (JSONException exception) {
                notifyFail(202, "KeepScreenOn param must be boolean", callback);
            }
        } else if (callback != null) {
            callback.invoke(Result.builder().fail("Set failed due to not activity"));
        }
    }

    // 设置亮度调节模式
    @JSMethod(uiThread = true)
    public void setMode(Object param, final JSCallback callback) {
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        Context uiContext = mWXSDKInstance.getUIContext();
        if (uiContext instanceof Activity) {
            try {
                Integer mode = ((JSONObject) param).getInteger(PARAM_MODE);
                if (mode == null) {
                    notifyFail(202, "invalidParam mode can not null", callback);
                    return;
                }
                int value = mode.intValue();
                WindowManager.LayoutParams lp = ((Activity) uiContext).getWindow().getAttributes();
                // Auto sets the window override to -1, which lets the system brightness setting
                // apply again.
                if (value == MODE_AUTO) {
                    brightMode = value;
                    lp.screenBrightness = -1.0F;
                } else if (value == MODE_MANUAL) {
                    brightMode = value;
                    // Only a stored level above zero is reapplied. For example, a stored 128 gives
                    // 128 × 0.003921569 ≈ 0.502 of full window brightness. Otherwise the window
                    // keeps its current override.
                    if (lastScreenBrightness > 0.0F) {
                        // 窗口亮度 = 亮度值 / 255
                        lp.screenBrightness =
                                Float.valueOf(lastScreenBrightness)
                                        * 0.003921569F;
                    }
                } else {
                    // Any other number is rejected before the attributes are written, so neither
                    // the window nor brightMode changes.
                    notifyFail(202, "mode value is wrong", callback);
                    return;
                }
                ((Activity) uiContext).getWindow().setAttributes(lp);
                if (callback != null) {
                    callback.invoke(Result.builder().success("set setMode  success"));
                }
            } catch (Exception exception) {
                // The broad catch also covers a mode value that fastjson cannot convert to an
                // integer.
                notifyFail(202, "invalidParam param must be number", callback);
            }
        } else if (callback != null) {
            callback.invoke(Result.builder().fail("set  fail due to not activity"));
        }
    }

    @JSMethod(uiThread = true)
    public void setValue(Object param, final JSCallback callback) {
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }

        Context uiContext = mWXSDKInstance.getUIContext();
        if (uiContext instanceof Activity) {
            try {
                Integer num = ((JSONObject) param).getInteger(PARAM_VALUE);
                if (num == null) {
                    notifyFail(202, "invalidParam param can not be null", callback);
                    return;
                }
                int value = num.intValue();
                Result.Payload result;
                // Only a successful set stores the level and records manual mode, so getMode
                // reports 0 afterwards and setMode can restore this level.
                if (BrightnessUtils.setBrightness((Activity) uiContext, value)) {
                    lastScreenBrightness = value;
                    brightMode = MODE_MANUAL;
                    if (null == callback) {
                        return;
                    }
                    result = Result.builder().success("setValue suc");
                } else {
                    if (null == callback) {
                        return;
                    }
                    result = Result.builder().fail("setValue fail");
                }
                callback.invoke(result);
            } catch (Exception exception) {
                // The broad catch also covers a value that fastjson cannot convert to an integer.
                notifyFail(202, "invalidParam param must be int", callback);
            }
        }
    }
}
