/*
 * Hosts one page in its own WebView, tagged with a generated viewId. Page scripts call the
 * JsBridge, exposed as "javaBridge". Its methods wrap arguments in JSON and forward them, with the
 * viewId, to a WebEventListener. loadPage stores the path and callback, then loads a URL built
 * from a server string resource. The page reports completion by posting "PageLoadFinish", which is
 * routed to that callback. Scroll changes go to an optional listener.
 */
package com.huawei.fastapp.e0.view;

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
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.bridge.web.WebEventListener;
import com.huawei.fastapp.OnScrollChangedListener;
import com.huawei.secure.android.common.webview.b_2;
import com.huawei.webapp.R;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * A WebView for one page - Each page has one web view
 */
public final class PageWebView extends WebView {
    private static final String TAG = "PageWebView";
    /**
     * Sent with every dispatched event so the receiver can tell which page's WebView it came from.
     */
    private String viewId;
    private WebEventListener bridgeListener;
    private String fullPath;
    private String pagePath;
    /**
     * Overwritten during init by the WebView's own default font size.
     */
    private int defaultFontSize = 16;
    private OnScrollChangedListener pageScrollListener = null;
    /**
     * Created in initWebView, which every constructor calls, so it is set once construction ends.
     */
    private JsBridge jsBridge = null;
    private LoadCallback loadCallback;
    private String serverUrl;

    public PageWebView(Context context, WebEventListener bridgeListener) {
        super(context);
        initWebView(context, bridgeListener);
    }

    public PageWebView(Context context, AttributeSet attrs, WebEventListener bridgeListener) {
        super(context, attrs);
        initWebView(context, bridgeListener);
    }

    public PageWebView(Context context, AttributeSet attrs, int defStyleAttr,
                       WebEventListener bridgeListener) {
        super(context, attrs, defStyleAttr);
        initWebView(context, bridgeListener);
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
        // Super runs first, then the listener gets the same offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (pageScrollListener != null) {
            pageScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Set a listener for script.
     *
     * @param listener bridge calling listener.
     */
    public void setListener(WebEventListener listener) {
        if (jsBridge != null) {
            // Swaps only the bridge's listener; the outer bridgeListener field still holds the one
            // given at construction.
            jsBridge.setBridgeListener(listener);
        }
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setPageScrollListener(OnScrollChangedListener pageScrollListener) {
        this.pageScrollListener = pageScrollListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(Context context, WebEventListener listener) {
        // Generate a viewId for the current web view.
        viewId = IdGenerator.nextId();
        bridgeListener = listener;

        // Apply the secure WebView SDK's settings.
        b_2.a(this);
        // Settings below are applied after the SDK call, so they win for any setting both touch.
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // An HTTPS page may not load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setUseWideViewPort(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Fixed at 100% so page text does not follow the system font scale.
        webSettings.setTextZoom(100);
        // Read after the settings are applied, to reflect the real default.
        defaultFontSize = webSettings.getDefaultFontSize();

        // Disable force dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }

        jsBridge = new JsBridge(viewId, bridgeListener);
        // Scripts call window.javaBridge; only methods marked @JavascriptInterface are reachable
        // from them.
        this.addJavascriptInterface(jsBridge, "javaBridge");
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        // Remote content debugging is enabled only in that loader environment.
        if (WXEnvironment.isApkLoader()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logConsoleMessage(consoleMessage);
                // Returning true marks the message handled, so WebView does not log it again
                // itself.
                return true;
            }
        });
        // Read last; loadPage depends on it, so pages can load only after construction ends.
        serverUrl = context.getString(R.string.web_server);
    }

    private void logConsoleMessage(ConsoleMessage message) {
        int level;
        // DEBUG and TIP map to Log.DEBUG, WARNING and ERROR to their own levels, and any unlisted
        // level to Log.INFO.
        switch (message.messageLevel()) {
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
        String content = String.format(Locale.ENGLISH, "[Webapp]%s(%s:%d)", message.message(),
                message.sourceId(), message.lineNumber());
        FastAppLog.logJs(level, content);
    }

    public void loadPage(String fullPath, LoadCallback listener) {
        FastAppLog.debug(TAG, "[timeline]begin to loadUrl");
        this.fullPath = fullPath;
        // The path also serves as the accessibility description.
        setContentDescription(fullPath);
        loadCallback = listener;
        // Plain concatenation: fullPath is given without ".html", and any separator must already
        // be in serverUrl or fullPath.
        String url = serverUrl + fullPath + ".html";
        loadUrl(url);
    }

    /**
     * Called from the JavaScript bridge, which WebView runs on a background thread, not the UI
     * thread.
     */
    private void onPageLoadFinish(String path) {
        FastAppLog.debug(TAG, "[timeline]load url finish");
        if (loadCallback != null) {
            loadCallback.onLoadFinish(path);
        }
    }

    public interface LoadCallback {
        void onLoadFinish(String path);
    }

    @SuppressLint("JavascriptInterface")
    public class JsBridge {
        private static final String TAG = "JSInterface";
        /**
         * Kept separate from the outer field so setBridgeListener can swap it at run time.
         */
        private WebEventListener bridgeListener;
        private String viewId;

        JsBridge(String viewId, WebEventListener listener) {
            this.viewId = viewId;
            bridgeListener = listener;
        }

        public void setBridgeListener(WebEventListener bridgeListener) {
            this.bridgeListener = bridgeListener;
        }

        @JavascriptInterface
        public void createComponent(String componentName, String id, String data, String callbackId) {
            FastAppLog.debug(TAG, "createComponent");
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("componentName", componentName);
            paramsObj.put("id", id);
            paramsObj.put("data", data);
            paramsObj.put("callbackId", callbackId);
            // A null function name means src is always resolved for a new component.
            resolveSrcPath(paramsObj, null);
            String params = paramsObj.toJSONString();
            bridgeListener.dispatchEvent("createComponent", params, viewId);
        }

        @JavascriptInterface
        public void invokeComponent(String id, String functionName, String data, String callbackId) {
            FastAppLog.debug(TAG, "invokeComponent, function:" + functionName);
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("functionName", functionName);
            paramsObj.put("id", id);
            paramsObj.put("data", data);
            paramsObj.put("callbackId", callbackId);
            // Resolved only when the function is "updateAttribute"; other calls pass data
            // untouched.
            resolveSrcPath(paramsObj, functionName);
            String params = paramsObj.toJSONString();
            bridgeListener.dispatchEvent("invokeComponent", params, viewId);
        }

        @JavascriptInterface
        public void invokeHandler(String event, String params, String callback) {
            FastAppLog.debug(TAG, "Receive invoke handle call. event = " + event + "| params = "
                + params);
            // Dispatched under the fixed name "event"; the event name appears only in the log, and
            // callback is not forwarded.
            bridgeListener.dispatchEvent("event", params, viewId);
        }

        @JavascriptInterface
        public void postMessage(String event, String params, String callback) {
            switch (event) {
                // Handled here and not forwarded to the listener.
                case "PageLoadFinish":
                    // fastjson returns null for null or empty text, which reaches the error
                    // branch.
                    JSONObject jsonParams = JSON.parseObject(params);
                    if (jsonParams != null) {
                        String path = jsonParams.getString("path");
                        onPageLoadFinish(path);
                    } else {
                        FastAppLog.error(TAG, "PageLoadFinish params is null");
                    }
                    break;
                default:
                    bridgeListener.dispatchEvent(event, params, viewId);
            }
        }

        @JavascriptInterface
        public void removeComponent(String id, String data, String callbackId) {
            FastAppLog.debug(TAG, "removeComponent");
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("id", id);
            paramsObj.put("data", data);
            paramsObj.put("callbackId", callbackId);
            String params = paramsObj.toJSONString();
            bridgeListener.dispatchEvent("removeComponent", params, viewId);
        }

        // Resolves a relative "src" in the data against the page's directory.
        private void resolveSrcPath(JSONObject paramsObject, String function) {
            // Proceeds only for createComponent (no function) or updateAttribute.
            if (!TextUtils.isEmpty(function) && !"updateAttribute".equals(function)) {
                return;
            }
            // data was put as a JSON string; fastjson parses a string value into a JSONObject
            // here.
            JSONObject dataObject = paramsObject.getJSONObject("data");
            String src = dataObject == null ? null : dataObject.getString("src");
            // A src starting with "." is resolved against the page path. With page path
            // "/pages/home/index" and src "./img/a.png", "/pages/home/index/.././img/a.png"
            // becomes "/pages/home/img/a.png".
            if (src != null && src.startsWith(".")) {
                try {
                    dataObject.put("src",
                            new File(getPagePath() + File.separator + ".." + File.separator + src)
                                            .getCanonicalPath());
                } catch (IOException exception) {
                    // On failure the src is left unresolved, but data is still written back below.
                    FastAppLog.error("Get canonical path with exception.");
                }
                // Written back as a string so data keeps the same form as in the other bridge
                // calls.
                paramsObject.put("data", dataObject.toJSONString());
            }
        }
    }
}
