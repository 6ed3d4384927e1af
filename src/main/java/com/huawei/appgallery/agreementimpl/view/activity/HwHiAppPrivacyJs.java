/*
 * Exposes methods to page JavaScript through WebView's JavascriptInterface. Each method first asks
 * JsInterfaceRegister for a registered IPrivacyJsInterface and delegates to it. When none is
 * registered, it falls back to PrivacyJsInterfaceImpl statics or, for needDisplay, to the flag
 * given at construction.
 */
package com.huawei.appgallery.agreementimpl.view.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.huawei.appgallery.agreement.api.js.IPrivacyJsInterface;
import com.huawei.appgallery.agreement.api.js.JsInterfaceRegister;
import com.huawei.appgallery.agreementimpl.impl.js.PrivacyJsInterfaceImpl;

/**
 * 协议框的js interface
 */
public class HwHiAppPrivacyJs {

    /**
     * These are the names under which an instance can be added to a WebView; WebViewDelegate keeps
     * its own copies of the same strings.
     */
    public static final String JS_CHECK_MORE_NAME = "checkMore";

    public static final String JS_AGRATTR_NAME = "agrattr";
    private static final String TAG = "HwHiAppPrivacyJs";

    private Context mContext;

    // 是否显示查看更多
    private boolean needDisplayShowMore = false;

    /**
     * 构造函数
     */
    public HwHiAppPrivacyJs(Context context, boolean needDisplayShowMore) {
        mContext = context;
        this.needDisplayShowMore = needDisplayShowMore;
    }

    /**
     * Opens the read-more page with the stored context, through the registered interface if there
     * is one.
     */
    @JavascriptInterface
    public void agreementCheckMore() {
        IPrivacyJsInterface jsInterface = JsInterfaceRegister.getJsInterface();
        if (jsInterface != null) {
            jsInterface.openReadMore(mContext);
        } else {
            PrivacyJsInterfaceImpl.openReadMore(mContext);
        }
    }

    /**
     * 获取深浅色模式
     */
    @JavascriptInterface
    public String getBackgroundMode() {
        IPrivacyJsInterface jsInterface = JsInterfaceRegister.getJsInterface();
        if (jsInterface != null) {
            return jsInterface.getThemeMode();
        }
        return PrivacyJsInterfaceImpl.getThemeMode();
    }

    /**
     * 获取手机品牌信息
     */
    @JavascriptInterface
    public String getClientType() {
        IPrivacyJsInterface jsInterface = JsInterfaceRegister.getJsInterface();
        if (jsInterface != null) {
            return jsInterface.getPhoneBrand();
        }
        return PrivacyJsInterfaceImpl.getPhoneBrand();
    }

    /**
     * Tells the page whether to show read-more; a registered interface overrides the constructor
     * flag.
     */
    @JavascriptInterface
    public boolean needDisplay() {
        IPrivacyJsInterface jsInterface = JsInterfaceRegister.getJsInterface();
        if (jsInterface != null) {
            return jsInterface.needShowReadMore();
        }
        return needDisplayShowMore;
    }

}
