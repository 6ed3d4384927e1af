/*
 * Hosts a WebViewWrapper as a native page component and resizes the activity's content view when
 * the keyboard height provider reports a change. createView sets up the wrapper, the content view,
 * its layout params and the navigation bar height, then registers the listener. Later calls on
 * webView, contentView and navBarHeight rely on those fields, so createView must run first.
 * Callbacks from the wrapper become "load" and "error" events whose detail holds the src, and a
 * usable page title is shown in the title bar. Messages from the wrapper are posted to the JS
 * bridge under "webPostMessage".
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;
import com.taobao.weex.dom.flex.Attributes;

import java.util.regex.Pattern;

/**
 * Web component.
 *
 */
public class WebviewComponent extends NativeComponent<WebViewWrapper> implements JsBridgeCallback {
    private static final String TAG = "WebviewComponent";

    private static final String ATTR_SRC = "src";

    /**
     * Matches a dotted four-part number with each part in 0-255 and no leading zero, and the first
     * part 1-255.
     */
    private static final Pattern IP_PATTERN = Pattern.compile(
            "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");

    private WebViewWrapper webView;

    private View contentView;

    private ViewGroup.LayoutParams layoutParams;

    private int navBarHeight;

    private BleCallback keyboardListener;

    /**
     * Rejects empty titles, "about:blank" and any title containing such an address, because these
     * are not useful as a title bar text.
     */
    private static boolean isValidTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        if ("about:blank".equals(title)) {
            return false;
        }
        return !IP_PATTERN.matcher(title).find();
    }

    private int getBottomBarHeight() {
        WindowManager windowManager = (WindowManager) appInstance.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        DisplayMetrics inMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        display.getMetrics(inMetrics);
        int outHeight = outMetrics.heightPixels;
        int inHeight = inMetrics.heightPixels;
        // Gives the space left by the real display height beyond the app area and the navigation
        // bar. For example, 2340 real, 2200 app and 100 nav gives 40, and it never goes below
        // zero.
        return (outHeight > (inHeight + navBarHeight)) ? (outHeight - inHeight - navBarHeight) : 0;
    }

    private void postMessageToJs(JSONObject dataJs) {
        pageHost.getJsBridgeListener().postMessage("webPostMessage", dataJs.toString(), pageHost.getWebViewId());
    }

    public void adjustLayoutHeight(boolean isConnect, int bottomHeight) {
        // Fetched again if null, so a resize still works when createView found no params.
        if (layoutParams == null) {
            layoutParams = contentView.getLayoutParams();
        }
        if (isConnect) {
            int bottomBarHeight = getBottomBarHeight();
            int height = contentView.getRootView().getHeight();
            // Example: a root view of 2000, a bottom height of 600 and a bar of 40 leave the
            // content view 1360 pixels high.
            layoutParams.height = height - bottomHeight - bottomBarHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // force to refresh this view
        contentView.requestLayout();
    }

    @Override
    public void onDestroyView() {
        // Restores the full height first, so the shared content view does not stay shrunk after
        // this component is gone.
        adjustLayoutHeight(false, 0);
        // Destruction of the web view is put off by 500 ms rather than done at once.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.destroy();
            }
        }, 500);
        // Unregisters the same listener instance that createView registered.
        appInstance.getKeyboardHeightProvider().unregister(keyboardListener);
    }

    @Override
    public void onPageLoaded(String url) {
        JSONObject detail = new JSONObject();
        detail.put(ATTR_SRC, url);
        JSONObject event = new JSONObject();
        event.put("detail", detail);
        String title = webView.webView.getTitle();
        if (isValidTitle(title)) {
            appInstance.getTitleBar().setTitle(title);
        }
        dispatchEvent("load", event);
    }

    @Override
    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
        super.onHostActivityResult(requestCode, resultCode, data);
        // result of the file chooser
        if (requestCode == 12) {
            try {
                // A missing intent or URI is still passed on as null.
                if (data == null || data.getData() == null) {
                    getView().onFileChosen(null);
                } else {
                    getView().onFileChosen(data.getData());
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "onActivityResult exception:" + e.toString());
            }
        }
    }

    @Override
    protected boolean handleProperty(String name, String value, DirtyFlags flags) {
        // The parent handles the common properties first, and only a "src" it did not handle is
        // given to the wrapper.
        if (!super.handleProperty(name, value, flags)) {
            switch (name) {
                case ATTR_SRC:
                    webView.setSrc(Attributes.getString(value, null));
                    break;
                default:
                    break;
            }
        }
        // Returns true for every property, whether or not it was handled.
        return true;
    }

    @Override
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        // Forwards the result only once a view exists.
        if (getView() != null) {
            getView().handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onError(String src) {
        JSONObject detail = new JSONObject();
        detail.put(ATTR_SRC, src);
        JSONObject jsObj = new JSONObject();
        jsObj.put("detail", detail);

        dispatchEvent("error", jsObj);
    }

    @Override
    public void sendMessage(JSONObject dataJs) {
        postMessageToJs(dataJs);
    }

    @Override
    public WebViewWrapper createView() {
        webView = new WebViewWrapper(appInstance, this);
        Activity mainActivity = (Activity) appInstance.getContext();
        FrameLayout content = mainActivity.findViewById(android.R.id.content);
        // The first child of the activity's content frame is the view that gets resized, and its
        // layout params are kept for reuse.
        contentView = content.getChildAt(0);
        layoutParams = contentView.getLayoutParams();
        navBarHeight = ScreenUtils.getNavigationBarHeight(mainActivity);

        keyboardListener = new BleCallback() {
            @Override
            public void onStatusChanged(int type, int code) {
                FastLogUtils.d(TAG, "onKeyboardHeightChanged");
            }

            @Override
            public void onConnectionChanged(int bottomHeight) {
                // onConnectionChanged restores the full height, and bottomHeight is ignored in
                // that branch.
                adjustLayoutHeight(false, bottomHeight);
            }

            @Override
            public void onScanChanged(int bottomHeight) {
                // onScanChanged shrinks the content view above the reported bottom height and the
                // extra bar space.
                adjustLayoutHeight(true, bottomHeight);
            }
        };
        appInstance.getKeyboardHeightProvider().register(keyboardListener);
        return webView;
    }
}
