/*
 * Receives calls from page JavaScript through invoke, which is exposed with @JavascriptInterface,
 * checks the url the page claims in its options, and hands the data object to dispatch. dispatch
 * reads name, args and callbackId on the calling thread, then posts to a main-looper handler,
 * where the web view's current url is checked again before the name selects a PageManager
 * navigation or a postMessage forward to hostListener. Navigation results return to the page as
 * {callbackId, isSuccess} through sendCallback, which asks bridgeHost to run callBackInvoke with
 * that JSON.
 */
package com.huawei.fastapp.webchooser;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.page.PageManager;
import com.huawei.fastapp.e0.t.o.callback.JsBridgeCallback;
import com.huawei.fastapp.e0.t.o.callback.PageCallback;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;

public class WebViewBridge {
    private static final String TAG = "WebViewBridge";
    private Looper mainLooper = Looper.getMainLooper();
    /**
     * JavascriptInterface methods are called by WebView on a background thread, so work that
     * touches the web view or page stack is posted to this main-thread handler.
     */
    private Handler handler = new Handler(mainLooper);
    private PageCallback bridgeHost;
    private JsBridgeCallback hostListener;
    private PageManager api;

    WebViewBridge(WXSDKInstance instance, PageCallback bridgeHost,
        JsBridgeCallback hostListener) {
        this.bridgeHost = bridgeHost;
        this.hostListener = hostListener;
        // The instance is taken as an AppInstance; its delegate is the PageManager that every
        // navigation call goes through.
        this.api = IntentUtils.cast(instance, AppInstance.class, false).getDelegate();
    }

    /**
     * Expects a two-element JSON array. Its second element holds options.url and data {name, args,
     * callbackId}. The call is dropped unless bridgeHost accepts options.url and, on the main
     * thread, the web view's own url.
     */
    @JavascriptInterface
    public void invoke(String message) {
        FastAppLog.debug(TAG, "handleMessage: " + message);
        JSONArray arrays = JSON.parseArray(message);
        // Element 0 of the array is never read; only element 1 carries options and data.
        if (arrays.size() != 2) {
            FastAppLog.error(TAG, "postMessage: message size is error.");
            return;
        }

        try {
            JSONObject payload = arrays.getJSONObject(1);
            String url = payload.getJSONObject("options").getString("url");
            if (!bridgeHost.shouldOverrideUrl(url)) {
                FastAppLog.error(TAG, "Not trust url:" + url);
                return;
            }
            // dispatch returns without effect when the payload has no data object.
            dispatch(payload.getJSONObject("data"));
        } catch (JSONException e) {
            FastAppLog.error("Parse JS SDK invoke failed");
        }
    }

    private void sendCallback(JSONObject result) {
        String msg = result.toString();
        FastAppLog.debug(TAG, "invokeJsCallBack: " + msg);
        // For example {"callbackId":3,"isSuccess":true} becomes the page event
        // javascript:callBackInvoke({"callbackId":3,"isSuccess":true}).
        this.bridgeHost.onPageEvent("javascript:callBackInvoke(" + msg + ")");
    }

    private void reLaunch(JSONObject args, final int callbackId) {
        String url = args.getString("url");
        boolean result = api.reLaunch(url);
        sendResult(result, callbackId);
    }

    private void redirectTo(JSONObject args, final int callbackId) {
        String url = args.getString("url");
        boolean result = api.redirectTo(url);
        sendResult(result, callbackId);
    }

    private void switchTab(JSONObject args, final int callbackId) {
        String url = args.getString("url");
        boolean result = api.switchTab(url);
        sendResult(result, callbackId);
    }

    /**
     * Shared by every navigation method so the page always receives the same two-key reply keyed
     * by its callbackId.
     */
    private void sendResult(boolean result, final int callbackId) {
        JSONObject callbackParams = new JSONObject();
        callbackParams.put("callbackId", callbackId);
        if (result) {
            callbackParams.put("isSuccess", true);
        } else {
            callbackParams.put("isSuccess", false);
        }
        sendCallback(callbackParams);
    }

    private void navigateTo(JSONObject args, final int callbackId) {
        String url = args.getString("url");
        boolean result = api.navigateTo(url);
        sendResult(result, callbackId);
    }

    private void postMessage(JSONObject args) {
        this.hostListener.dispatchJson(args);
    }

    private void navigateBack(JSONObject args, final int callbackId) {
        // Defaults to 1 when args has no delta; a given value such as 2 is passed to navigateBack
        // unchanged.
        int delta = 1;
        if (args.containsKey("delta")) {
            delta = args.getInteger("delta");
        }
        boolean result = api.navigateBack(delta);
        sendResult(result, callbackId);
    }

    private void dispatch(JSONObject data) {
        if (data == null) {
            return;
        }
        final String name = data.getString("name");
        final JSONObject args = data.getJSONObject("args");
        // Values are read here, before posting, so the Runnable captures them as final locals.
        final int callbackId = data.getInteger("callbackId");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The url in the payload's options is the page's own word; the web view's address
                // is read here on the main thread, where the web view answers.
                String url = bridgeHost.getUrl();
                if (!bridgeHost.shouldOverrideUrl(url)) {
                    FastAppLog.error(TAG, "Not trust url:" + url);
                    return;
                }
                // Unknown names fall to the default and are ignored, so the page gets no callback
                // for them; postMessage also sends none.
                switch (name) {
                    case "redirectTo":
                        redirectTo(args, callbackId);
                        break;
                    case "navigateTo":
                        navigateTo(args, callbackId);
                        break;
                    case "switchTab":
                        switchTab(args, callbackId);
                        break;
                    case "reLaunch":
                        reLaunch(args, callbackId);
                        break;
                    case "navigateBack":
                        navigateBack(args, callbackId);
                        break;
                    case "postMessage":
                        postMessage(args);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
