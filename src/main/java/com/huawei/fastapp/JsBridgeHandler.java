package com.huawei.fastapp;

import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.core.RuntimeAppInfo;

import java.util.List;
import java.util.Map;

/**
 * JsBridge Handler
 *
 */
public abstract class JsBridgeHandler {
    /**
     * go 事件的分发接口
     *
     * @param path go事件的路径
     */
    @JavascriptInterface
    public void go(String path) {
        // Exposed to page JavaScript. The path is passed unchanged to onNativeCall.
        onNativeCall(path);
    }

    /**
     * postmessage事件分发接口
     *
     * @param url 消息内容
     */
    @JavascriptInterface
    public void postMessage(String url) {
        // Exposed to page JavaScript; forwards the message unchanged to onPostMessage.
        onPostMessage(url);
    }

    /**
     * 调用request permissions接口
     */
    public void requestPermissions(List<String> perList, BooleanChangeListener lfListener) {
        // Not annotated, so page JavaScript cannot call it. The default denies at once with false
        // and ignores perList.
        lfListener.onStateChanged(false);
    }

    /**
     * 网页是否启动了沙箱隔离模式
     *
     * @return 是否启动了沙箱模式
     */
    protected boolean isSandboxed() {
        // Default is not sandboxed; subclasses override to change it.
        return false;
    }

    /**
     * WebView 请求创建新窗口时的回调方法
     *
     * @param view unused
     * @param isDialog unused
     * @param isUserGesture unused
     * @param resultMsg unused
     * @return 是否已处理
     */
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The default returns false and never sends resultMsg, so no new window is opened.
        return false;
    }

    /**
     * When the webView is attached, this cb will be invoked.
     * @param view webview
     */
    public void onAttached(WebView view) {
    }

    /**
     * 根据路径进行native分发
     *
     * @param str 路径
     */
    public abstract void onNativeCall(String str);

    /**
     * postmessage分发
     *
     * @param url 消息内容
     */
    public abstract void onPostMessage(String url);

    /**
     * 设置回调
     *
     * @param listener 回调
     */
    public abstract void setCallback(BooleanChangeListener listener);

    /**
     * 从 blob URL 获取 Base64 信息
     */
    @JavascriptInterface
    public abstract void getBase64InfoFromBlobURL(boolean blobURL, String str);

    /**
     * 获得当前 WebView 的 Lifecycle Listener
     *
     * @return 生命周期处理类
     */
    public abstract WebViewLifecycleListener getWebViewClient();

    /**
     * 获得当前 App 的信息
     *
     * @return 当前应用信息
     */
    public abstract RuntimeAppInfo getDialogContext();

    /**
     * Whether the web view may zoom its page. Off unless a subclass turns it on.
     */
    protected boolean isZoomSupported() {
        return false;
    }

    /**
     * Whether the page may open more windows (window.open). Off unless a subclass turns it on.
     */
    protected boolean isMultipleWindowsSupported() {
        return false;
    }

    /**
     * The user agent the web view sends; empty keeps the web view's own.
     */
    protected String getUserAgent() {
        return "";
    }

    /**
     * Called when the page closes a window it opened. Nothing was opened by default.
     *
     * @param window the closing window's web view
     */
    public void onCloseWindow(WebView window) {
    }

    /**
     * Whether the web view takes part in nested scrolling with its parents. Off by default, as
     * for a plain WebView.
     */
    public boolean isNestedScrollEnabled() {
        return false;
    }

    /**
     * 获得当前运行时的 debug 模式
     *
     * @return 如果当前为 debug 模式则返回 true，否则返回 false
     */
    protected boolean isDebugMode() {
        // Default is off unless a subclass overrides.
        return false;
    }

    /**
     * 为网页提供的额外的信息
     *
     * @return string 返回需要额外设置的字段
     */
    protected String getExtraInfo() {
        // Default adds no extra fields.
        return "";
    }

    /**
     * 注入JsBridge 是否启用
     *
     * @return 返回是否启用
     */
    protected boolean isEnabled() {
        // Injection is on by default; subclasses return false to skip it.
        return true;
    }

    /**
     * 给请求添加Header
     *
     * @param headers 请求 header
     */
    protected void addHeaders(@NonNull Map<String, String> headers) {
        // Headers are added into the given map in place.
        HeaderUtils.addHeaders(headers);
    }
}
