/*
 * Shows a web-app page in a WebView and bridges it to native code through a ModuleInvoker.
 * loadPage loads baseUrl + path + ".html". Page scripts call the JsInterface registered as
 * "javaBridge" to create, invoke or remove native components or post messages; each call is
 * forwarded as a string payload tagged with this view's id. A "PageLoadFinish" message from the
 * page ends the load by calling the PageLoadCallback given to loadPage. Every constructor runs
 * initWebView, so settings, the bridge and baseUrl are ready before any page loads.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public final class PageWebView extends WebView {
    private static final String TAG = "PageWebView";

    /**
     * Starts at 16 but is replaced in initWebView by the value WebSettings reports.
     */
    private int defaultFontSize = 16;

    /**
     * The path last given to loadPage, also used as the view's content description.
     */
    private String fullPath;

    /**
     * Set from outside through setPagePath; injectSrcPath resolves relative src values against it.
     */
    private String pagePath;

    private String baseUrl;

    /**
     * Generated once per view and sent with every event dispatched from the bridge, so the invoker
     * can tell pages apart.
     */
    private String viewId;

    private PageLoadCallback loadCallback;

    /**
     * The invoker given at construction; setListener replaces only the bridge's copy, not this
     * field.
     */
    private ModuleInvoker bridgeListener;

    private OnScrollChangedListener scrollListener = null;

    private JsInterface jsInterface = null;

    public PageWebView(Context context, ModuleInvoker listener) {
        super(context);

        initWebView(context, listener);
    }

    public PageWebView(Context context, AttributeSet attrs, ModuleInvoker listener) {
        super(context, attrs);

        initWebView(context, listener);
    }

    public PageWebView(Context context, AttributeSet attrs, int defStyle, ModuleInvoker listener) {
        super(context, attrs, defStyle);

        initWebView(context, listener);
    }

    @SuppressLint("JavascriptInterface")
    public class JsInterface {
        private static final String TAG = "JSInterface";

        private String viewId;

        private ModuleInvoker listener;

        JsInterface(String id, ModuleInvoker listener) {
            viewId = id;
            this.listener = listener;
        }

        public void setListener(ModuleInvoker listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void invokeHandler(String eventName, String params, String callback) {
            FastLogUtils.d(TAG, "Receive invoke handle call. event = " + eventName + "| params = " + params);
            listener.dispatchEvent("event", params, viewId);
        }

        @JavascriptInterface
        public void createComponent(String name, String id, String data, String callback) {
            FastLogUtils.d(TAG, "createComponent");
            JSONObject object = new JSONObject();
            object.put("componentName", name);
            object.put("id", id);
            object.put("data", data);
            object.put("callbackId", callback);
            // A null event type makes injectSrcPath always resolve a relative src for newly
            // created components.
            injectSrcPath(object, null);
            listener.dispatchEvent("createComponent", object.toJSONString(), viewId);
        }

        @JavascriptInterface
        public void invokeComponent(String id, String functionName, String args, String callback) {
            FastLogUtils.d(TAG, "invokeComponent, function:" + functionName);
            JSONObject object = new JSONObject();
            object.put("functionName", functionName);
            object.put("id", id);
            object.put("data", args);
            object.put("callbackId", callback);
            // Only an "updateAttribute" call has its src resolved; other function calls pass their
            // data unchanged.
            injectSrcPath(object, functionName);
            listener.dispatchEvent("invokeComponent", object.toJSONString(), viewId);
        }

        @JavascriptInterface
        public void removeComponent(String id, String args, String callback) {
            FastLogUtils.d(TAG, "removeComponent");
            // Removal carries no src, so no path rewriting is needed.
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("data", args);
            object.put("callbackId", callback);
            listener.dispatchEvent("removeComponent", object.toJSONString(), viewId);
        }

        @JavascriptInterface
        public void postMessage(String type, String data, String callback) {
            int typeId;
            switch (type) {
                case "PageLoadFinish":
                    typeId = 0;
                    break;
                default:
                    typeId = -1;
                    break;
            }

            switch (typeId) {
                case 0:
                    JSONObject object = JSON.parseObject(data);
                    // Data that parses to null is only logged, and the load callback is not
                    // called.
                    if (object != null) {
                        String path = object.getString("path");
                        onPageLoadFinished(path);
                    } else {
                        FastLogUtils.e(TAG, "PageLoadFinish params is null");
                    }
                    break;
                default:
                    listener.dispatchEvent(type, data, viewId);
                    break;
            }
        }

        /**
         * Processed the src data in the webview.
         *
         * @param object    params of createComponent, invokeComponent
         * @param eventType event name
         */
        private void injectSrcPath(JSONObject object, String eventType) {
            // The data value is a JSON string, which getJSONObject parses. With pagePath
            // "/app/pages/home" and src "./img/a.png" the file becomes
            // "/app/pages/home/.././img/a.png", whose canonical form is "/app/pages/img/a.png".
            // Values not starting with "." are left as they are.
            if (TextUtils.isEmpty(eventType) || "updateAttribute".equals(eventType)) {
                JSONObject data = object.getJSONObject("data");
                String src = data.getString("src");
                if (src != null && src.startsWith(".")) {
                    try {
                        data.put("src", new File(getPagePath() + File.separator + ".." + File.separator + src)
                                .getCanonicalPath());
                    } catch (IOException e) {
                        FastLogUtils.e("Get canonical path with exception.");
                    }
                    // The data is stored back as a string so the payload keeps the same shape it
                    // arrived in; if canonicalising failed, src keeps its original value.
                    object.put("data", data.toJSONString());
                }
            }
        }
    }

    /**
     * Receives the path reported in the page's PageLoadFinish message, not the path passed to
     * loadPage.
     */
    public interface PageLoadCallback {
        void onPageLoaded(String pagePath);
    }

    /**
     * Called from postMessage on the bridge thread; nothing happens if loadPage never supplied a
     * callback.
     */
    private void onPageLoadFinished(String path) {
        FastLogUtils.d(TAG, "[timeline]load url finish");
        if (null != loadCallback) {
            loadCallback.onPageLoaded(path);
        }
    }

    private void logConsoleMessage(ConsoleMessage consoleMessage) {
        int level;
        switch (consoleMessage.messageLevel()) {
            case DEBUG:
            case TIP:
                level = Log.DEBUG;
                break;
            case LOG:
                level = 0;
                break;
            case WARNING:
                level = Log.WARN;
                break;
            case ERROR:
                level = Log.ERROR;
                break;
            default:
                level = Log.INFO;
                break;
        }
        FastLogUtils.print2Ide(level, String.format(Locale.ENGLISH, "[Webapp]%s(%s:%d)",
                consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber()));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(Context context, ModuleInvoker listener) {
        // The id must exist before the JsInterface below is built, because the bridge captures it
        // once.
        viewId = ViewIdGenerator.generateId();
        bridgeListener = listener;
        com.huawei.secure.android.common.webview.b.f(this);
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Pinning text zoom at 100 keeps page text from following the system font scale; the
        // default font size is read only afterwards.
        settings.setTextZoom(100);
        defaultFontSize = settings.getDefaultFontSize();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        jsInterface = new JsInterface(viewId, bridgeListener);
        // Registered before any page loads, so scripts on the first page already see javaBridge.
        addJavascriptInterface(jsInterface, "javaBridge");
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        if (WXEnvironment.isApkLoader()) {
            // This switch is process-wide, so in the APK-loader environment every WebView becomes
            // debuggable.
            setWebContentsDebuggingEnabled(true);
        }
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logConsoleMessage(consoleMessage);
                // Returning true marks the message as handled, so only this log path reports it.
                return true;
            }
        });
        baseUrl = context.getString( com.huawei.webapp.R.string.web_server);
    }

    /**
     * load page by file path.
     *
     * @param path     file path
     * @param callback page load callback
     */
    public void loadPage(String path, PageLoadCallback callback) {
        // No separator is inserted: with path "pages/index" the URL is baseUrl followed by
        // "pages/index.html". Each call replaces the callback, so only the latest one hears
        // PageLoadFinish.
        FastLogUtils.d(TAG, "[timeline]begin to loadUrl");
        fullPath = path;
        setContentDescription(fullPath);
        loadCallback = callback;
        loadUrl(baseUrl + path + ".html");
    }

    public int getDefaultFontSize() {
        return defaultFontSize;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first; the listener then receives the new and old scroll offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Update EventListener.
     *
     * @param listener Event listener
     */
    public void setListener(ModuleInvoker listener) {
        if (jsInterface != null) {
            jsInterface.setListener(listener);
        }
    }

    /**
     * Should be set before the page sends components whose src starts with ".", since that src is
     * resolved against this path.
     */
    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    /**
     * Set page scroll listener.
     *
     * @param listener scroller listener
     */
    public void setPageScrollListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }
}
