/*
 * Answers two JavaScript queries from a web page. One gives the background mode as "black" or
 * "white": on Android 9 and above it follows the system dark UI setting, and below that it follows
 * the deep theme. The other gives the device brand in lower case, using English locale rules.
 */
package com.huawei.fastapp.app.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

public class AgrAttrJavascriptInterface {
    private static final String TAG = "AgrAttrJavaScriptInterf";

    private Context context;

    public AgrAttrJavascriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getBackgroundMode() {
        String backgroundMode;
        if (CommonUtils.isAboveAndroid9()) {
            backgroundMode = CommonUtils.isDarkUiMode(context) ? "black" : "white";
        } else {
            backgroundMode = CommonUtils.isDeepThemeDark() ? "black" : "white";
        }
        FastLogUtils.d(TAG, "getBackgroundMode-->backgroundMode:" + backgroundMode);
        return backgroundMode;
    }

    @JavascriptInterface
    public String getClientType() {
        String brand = Build.BRAND;
        // A null or empty brand becomes an empty string, so the lower-casing below never sees
        // null.
        if (TextUtils.isEmpty(brand)) {
            brand = "";
        }
        brand = brand.toLowerCase(Locale.ENGLISH);
        FastLogUtils.d(TAG, "getClientType-->brand:" + brand + ",mContext:" + context);
        return brand;
    }
}
