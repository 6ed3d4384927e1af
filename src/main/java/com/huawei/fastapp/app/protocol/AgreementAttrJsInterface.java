/*
 * Exposes two methods that JavaScript in a WebView can call. getBackgroundMode reports "black"
 * when dark mode is active and "white" otherwise. getClientType reports the device brand in
 * lowercase, or an empty string when the brand is missing. Both methods log the value they return.
 */
package com.huawei.fastapp.app.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.Locale;

/**
 * 协议页面js实现类 <br>
 *
 */
public class AgreementAttrJsInterface
{
    /**
     * 日志标签
     */
    private static final String TAG = "AgrAttrJavaScriptInterf";

    /**
     * Used only for the night-mode lookup in getBackgroundMode and for the debug log in
     * getClientType.
     */
    private Context context;

    public AgreementAttrJsInterface(Context context) {
        this.context = context;
    }

    /**
     * 获取背景模式
     *
     * @return 背景颜色 white black
     */
    @JavascriptInterface
    public String getBackgroundMode() {
        // Starts as "black" and switches to "white" only when neither dark-mode check reports
        // dark.
        String backgroundColor = "black";
        boolean supportsNightMode = CommonUtils.supportsUiNightMode();
        // When UI night mode is supported, this context's night-mode setting decides; otherwise
        // the system-wide dark-mode check decides.
        boolean isDarkMode = supportsNightMode
            ? CommonUtils.isUiNightMode(context) : CommonUtils.isSystemDarkMode();
        if (!isDarkMode) {
            backgroundColor = "white";
        }
        FastAppLog.debug(TAG, "getBackgroundMode-->backgroundMode:" + backgroundColor);
        return backgroundColor;
    }

    /**
     * 设备brand
     *
     * @return brand
     */
    @JavascriptInterface
    public String getClientType() {
        String brand = Build.BRAND;
        // A null or empty brand becomes "" so the page never receives null.
        if (TextUtils.isEmpty(brand)) {
            brand = "";
        } else {
            // Locale.ENGLISH keeps the lowercasing independent of the device locale, so a letter
            // such as "I" always maps to "i".
            brand = brand.toLowerCase(Locale.ENGLISH);
        }
        FastAppLog.debug(TAG, "getClientType-->brand:" + brand + ",mContext:" + context);
        return brand;
    }
}
