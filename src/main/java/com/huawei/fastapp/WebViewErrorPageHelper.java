/*
 * Covers a WebView with an inflated error layout when a main-frame load fails, and removes it
 * after a clean reload. addErrorView must be called first: it attaches the layout at child index
 * 0, looks up its views and wires listeners, and every other method dereferences those views.
 * showReceivedError and showHttpError filter the failure through shouldSkipError, pick network or
 * server wording and an error code text, set errorOccurred, then call showErrorPage, which saves
 * and disables the scroll bars. The refresh button and onPageLoaded share reloadRequested and
 * errorOccurred to switch between the loading bar, the error layout and hiding the page with the
 * scroll bars restored.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * WebViewErrorPage Helper
 *
 */
public class WebViewErrorPageHelper {
    private static final String TAG = "WebViewErrorPageHelper";
    /**
     * NET_ERROR_CODE selects network wording with the settings button shown; any other value
     * passed to showErrorType, including SERVER_ERROR_CODE, selects server wording with that
     * button hidden.
     */
    private static final int NET_ERROR_CODE = 1001;
    private static final int SERVER_ERROR_CODE = 1002;

    // 是否发生错误
    private boolean errorOccurred = false;
    // 是否重新加载
    private boolean reloadRequested = false;
    // WebView是否展示错误页面
    private boolean errorPageShown = false;
    // 保存WebView设置前的状态, WebView在出现错误页面之前是否有设置水平和垂直滚动条
    private boolean savedHorizontalScrollBar;
    private boolean savedVerticalScrollBar;

    private View errorView;

    private RelativeLayout errorRoot;
    // 加载过程中显示的布局
    private LinearLayout loadingBar;
    // 展示错误信息的布局
    private LinearLayout noNetLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView errorCodeView;
    // 点击重新加载button
    private Button refreshButton;
    // 点击设置按钮
    private Button setNetButton;

    private WebView webView;
    private Context context;

    /**
     * WebViewErrorPageHelper基本的构造方法
     *
     * @param webView webView
     * @param context 上下文
     */
    public WebViewErrorPageHelper(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        // Inflated with a null parent, so it is not attached until addErrorView wraps it in a
        // FrameLayout and adds it to the WebView.
        this.errorView = View.inflate(context, R.layout.webview_no_net, null);
    }

    private void initListeners() {
        // 禁止点击错误页面触发WebView的原生点击事件
        errorRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing errorOccurred before the reload means onPageLoaded hides the page
                // unless an error during the reload sets it again; reloadRequested makes
                // updateErrorVisibility show the loading bar in place of the error layout.
                reloadRequested = true;
                errorOccurred = false;
                updateErrorVisibility();
                webView.reload();
            }
        });
        setNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the general system settings screen; NEW_TASK lets the start work from a
                // non-Activity context, and a missing activity is only logged.
                Intent intent = new Intent("android.settings.SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FastLogUtils.e(TAG, "Net settings activity not found.");
                }
            }
        });
    }

    /**
     * Returns true, suppressing the error page, for sub-resource requests, for any non-portrait
     * orientation, or when the WebView is at most 80% of the Activity's decor view height; a
     * non-Activity context skips the height test.
     */
    private boolean shouldSkipError(WebResourceRequest request) {
        // Skip error page if not main frame
        if (!request.isForMainFrame()) {
            return true;
        }

        // Skip error page if not in portrait orientation
        if (context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        // Skip error page if the web view takes up no more than 80% of the window height
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            View decor = window.getDecorView();
            double screenHeight = decor.getHeight();
            // For example a 1500-pixel WebView in a 2000-pixel decor gives 0.75 and the error is
            // skipped, while 1700 gives 0.85 and the page can show; the double keeps the division
            // from truncating, and a decor height of 0 yields infinity or NaN, neither of which is
            // skipped.
            if (webView.getHeight() / screenHeight <= 0.8) {
                return true;
            }
        }

        return false;
    }

    private void showErrorType(int errorType) {
        if (errorType == NET_ERROR_CODE) {
            titleView.setText(R.string.net_error);
            contentView.setText(R.string.net_error_msg);
            setNetButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(R.string.server_error);
            contentView.setText(R.string.server_error_msg);
            setNetButton.setVisibility(View.GONE);
        }
    }

    /**
     * With a reload pending the loading bar replaces the error layout; otherwise the error layout
     * shows only when DeviceInfoUtil2.isHostAvailable is false, and when it is true the layout is
     * hidden while the loading bar keeps its current visibility.
     */
    private void updateErrorVisibility() {
        if (reloadRequested) {
            loadingBar.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            if (!DeviceInfoUtil2.isHostAvailable(context)) {
                noNetLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            } else {
                noNetLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Return the state for current error page
     *
     * @return the result of wether the error page showed
     */
    public boolean isErrorPageShown() {
        return errorPageShown;
    }

    /**
     * Hide current error page and recover the state of the web view.
     */
    public void hideErrorPage() {
        // Restores what showErrorPage saved, only while the error page is shown.
        if (errorPageShown) {
            webView.setHorizontalScrollBarEnabled(savedHorizontalScrollBar);
            webView.setVerticalScrollBarEnabled(savedVerticalScrollBar);
        }
        errorRoot.setVisibility(View.GONE);
        errorPageShown = false;
    }

    /**
     * Add error page view in to the web view to cover up.
     */
    public void addErrorView() {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        frameLayout.addView(errorView, params);

        webView.addView(frameLayout, 0);
        errorRoot = (RelativeLayout) errorView.findViewById(R.id.netErrorRoot);
        loadingBar = (LinearLayout) errorView.findViewById(R.id.loadingBar);
        noNetLayout = (LinearLayout) errorView.findViewById(R.id.noNetLayout);
        titleView = (TextView) errorView.findViewById(R.id.netErrorTitle);
        contentView = (TextView) errorView.findViewById(R.id.netErrorContent);
        errorCodeView = (TextView) errorView.findViewById(R.id.nerErrorCode);
        refreshButton = (Button) errorView.findViewById(R.id.refreshBtn);
        setNetButton = (Button) errorView.findViewById(R.id.setNetBtn);
        // Listeners are wired last because they dereference errorRoot, refreshButton and
        // setNetButton, which are looked up just above.
        initListeners();
    }

    /**
     * Show the received error.
     *
     * @param request the resource request
     * @param error the resource error
     */
    public void showReceivedError(WebResourceRequest request, WebResourceError error) {
        if (shouldSkipError(request)) {
            return;
        }

        // 判断错误类型，根据错误类型改变错误内容
        if (Build.VERSION.SDK_INT >= 23) {
            int errorCode = error.getErrorCode();
            if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                showErrorType(NET_ERROR_CODE);
            } else if (errorCode == WebViewClient.ERROR_UNKNOWN) {
                return;
            } else {
                showErrorType(SERVER_ERROR_CODE);
            }
        } else {
            // WebResourceError getters need API 23, so below it the wording follows whether
            // NetworkTypeUtil reports a network instead.
            if (NetworkTypeUtil.isNetworkAvailable(context)) {
                showErrorType(SERVER_ERROR_CODE);
            } else {
                showErrorType(NET_ERROR_CODE);
            }
        }

        // 显示错误码
        errorCodeView.setText(Build.VERSION.SDK_INT >= 23 ? error.getDescription() : null);
        errorOccurred = true;

        showErrorPage();
    }

    /**
     * Show error page when the web view received http error response.
     *
     * @param request the resource request
     * @param response the resource response
     */
    public void showHttpError(WebResourceRequest request, WebResourceResponse response) {
        if (shouldSkipError(request)) {
            return;
        }

        // Statuses 400, 403 and 405 leave the page untouched; any other HTTP error, for example
        // 404 or 500, shows server wording with the numeric status as the code text.
        if (response.getStatusCode() == 403 || response.getStatusCode() == 405
                || response.getStatusCode() == 400) {
            return;
        }
        showErrorType(SERVER_ERROR_CODE);
        errorCodeView.setText(String.valueOf(response.getStatusCode()));
        errorOccurred = true;
        showErrorPage();
    }

    /**
     * Action to be taken when the web page has been loaded.
     */
    public void onPageLoaded() {
        // A load with no recorded error hides the page; otherwise updateErrorVisibility, with
        // reloadRequested now false, shows the error layout if the host is unavailable and hides
        // it if not.
        reloadRequested = false;
        if (!errorOccurred) {
            hideErrorPage();
            return;
        }
        updateErrorVisibility();
    }

    /**
     * Show the error page ( cover the web view )
     */
    public void showErrorPage() {
        errorPageShown = true;
        savedHorizontalScrollBar = webView.isHorizontalScrollBarEnabled();
        savedVerticalScrollBar = webView.isVerticalScrollBarEnabled();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The error layout is forced visible and the loading bar hidden regardless of
        // reloadRequested, so an error during a reload replaces the loading bar at once.
        noNetLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        errorRoot.setVisibility(View.VISIBLE);
    }
}
