/*
 * Native component wrapping FileChooserWebView: createView builds the web view and keeps it in
 * webView, applyAttribute passes the src attribute to it, and activity and permission results are
 * forwarded to it. As a JsBridgeCallback it turns bridge calls into component events: sendMessage
 * fires "error" and dispatchMessage fires "load", both with detail.src set to the body, while
 * dispatchJson forwards JSON as a webPostMessage event tagged with the web view id.
 */
package com.huawei.fastapp.webchooser;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.e0.t.o.callback.JsBridgeCallback;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.dom.flex.Attributes;

public class WebViewComponent extends NativeComponent<FileChooserWebView> implements JsBridgeCallback {
    private static final String TAG = "WebviewComponent";
    private static final String SRC_ATTR = "src";
    private FileChooserWebView webView;

    @Override
    public void sendMessage(String body) {
        JSONObject object = new JSONObject();
        object.put("src", body);
        JSONObject ev = new JSONObject();
        ev.put("detail", object);
        sendEvent("error", ev);
    }

    @Override
    public void destroyView() {
        // Destruction of the web view runs 500 ms later on the view's own message queue rather
        // than during destroyView.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.destroyWebView();
            }
        }, 500L);
    }

    @Override
    protected boolean applyAttribute(String propName, String h5, EventFlags hashFlags) {
        // Attributes the base class does not handle are checked for src; any other name is ignored
        // yet still reported as applied by returning true.
        if (!super.applyAttribute(propName, h5, hashFlags)) {
            if (propName.equals(SRC_ATTR)) {
                webView.setSrc(Attributes.getString(h5, null));
            }
        }
        return true;
    }

    @Override
    public FileChooserWebView createView() {
        webView = new FileChooserWebView(appInstance, this);
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code of the file chooser
        if (requestCode == 12) {
            try {
                // A cancelled chooser or one with no Uri delivers null, so the web view's pending
                // file request still gets an answer.
                if (null == data || null == data.getData()) {
                    getView().deliverResult((Uri) null);
                } else {
                    getView().deliverResult(data.getData());
                }
            } catch (Exception e) {
                // Errors while delivering are logged and not passed on to the caller.
                FastAppLog.error(TAG, "onActivityResult exception:" + e.toString());
            }
        }
    }

    private void postWebMessage(JSONObject object) {
        context.getJsBridgeListener()
            .dispatchEvent("webPostMessage", object.toString(), context.getWebViewId());
    }

    @Override
    public void dispatchJson(JSONObject obj) {
        postWebMessage(obj);
    }

    @Override
    public void dispatchMessage(String body) {
        JSONObject object = new JSONObject();
        object.put("src", body);
        JSONObject ev = new JSONObject();
        ev.put("detail", object);
        sendEvent("load", ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded only once a view exists.
        if(getView() != null){
            getView().handlePermissionResult(requestCode, permissions, grantResults);
        }
    }
}
