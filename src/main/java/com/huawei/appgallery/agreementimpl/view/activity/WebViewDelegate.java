/*
 * Drives a WebView that shows agreement pages, with a custom action bar title, a progress bar and
 * an error panel. The host calls onCreate to store the context, getContentView to pick a layout
 * and bindView to find the views. It then calls initView to build the title, configure the WebView
 * and wire the error panel, and finally loadPage. initView and loadPage use webview without a null
 * check, so bindView must come first. The inner WebViewClient and WebChromeClient share status,
 * loadfinish and currUrl with this object and use them to switch between the page and the error
 * panel. onDestroy detaches and destroys the WebView and clears the context.
 */
package com.huawei.appgallery.agreementimpl.view.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.global.GlobalizationUtil;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.secure.android.common.webview.b;

import java.util.regex.Pattern;

/**
 * (被)加载协议的WebView
 *
 */
public class WebViewDelegate {
    /**
     * 协议展示正常
     */
    protected static final int STATUS_NORMAL = 1;
    /**
     * 协议展示异常
     */
    protected static final int STATUS_ERROR = 0;

    /**
     * 协议展示的插件不可信
     */
    protected static final int STATUS_UNTRUST = 2;
    /**
     * http正则表达式
     */
    public static final String HTTP_REGEX = "^(http://|https://)";
    /**
     * 非法title，收到时不更新标题
     */
    protected static final String INVALID_TITLE = "*#title*#";
    private static final String JS_AGRATTR_NAME = "agrattr";
    private static final String JS_CHECK_MORE_NAME = "checkMore";
    private static final String TAG = "WebViewDelegate";
    /**
     * URL of the page being loaded, set when a page starts and when it finishes. An HTTP error
     * counts as a page failure only when its request URL equals this value.
     */
    protected String currUrl;

    /**
     * Must be set by the host before initView, because initTitle configures it.
     */
    protected ActionBar actionBar;
    protected TextView actionBarTitleView = null;
    protected WebView webview;
    /**
     * Read once, in initWebview; changing it later does not affect an already configured WebView.
     */
    protected boolean enableJavaScript = true;
    /**
     * Loaded by reLoadOnError when the WebView has no history to reload.
     */
    protected String originalUrl;
    protected ImageView closeView;
    /**
     * Holds one of STATUS_NORMAL, STATUS_ERROR or STATUS_UNTRUST. Error callbacks set ERROR, while
     * loadPage and a successful retry tap reset it to NORMAL. UNTRUST makes the error panel ignore
     * taps.
     */
    protected int status = STATUS_NORMAL;
    /**
     * Set once progress reaches 80 while the WebView is hidden and status is normal. Each page
     * start resets it, so the delayed reveal can fire again for the next load.
     */
    protected boolean loadfinish = false;
    /**
     * Created with the constructing thread's looper and used for the delayed reveal, which touches
     * views, so the delegate must be built on the main thread.
     */
    protected Handler mainHandler = new Handler();
    protected ProgressBar progressBar;
    protected ActionBarProcessor actionBarProcessor = new ActionBarProcessor();

    protected Context context;
    /**
     * 界面是否处于onPause状态
     */
    protected boolean isOnPause = false;

    /**
     * Error panel: tapping it retries the load, and its setting child opens the system network
     * settings.
     */
    protected LinearLayout webErrorGlobalView;

    /**
     * 获取emui版本
     */
    private int emuiVersion;

    /**
     * Builds and updates the custom action bar title, writing closeView and actionBarTitleView on
     * the outer object.
     */
    protected class ActionBarProcessor {

        /**
         * Any exception, including a null actionBar, is logged, and the title views stay null, so
         * later setTitle calls do nothing.
         */
        private void initTitle() {
            AgreementLog.LOG.d(TAG, "initTitle");
            try {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(R.layout.c_protocol_title_layout);
                View customView = actionBar.getCustomView();
                ScreenUiHelper.setViewLayoutPadding(customView);
                closeView = customView.findViewById(R.id.up);
                actionBarTitleView = customView.findViewById(R.id.actionbar_title_textview);
                // Below version 17, the bar also gets the white back selector as its background.
                if (EMUISupportUtil.getInstance().getEmuiVersion() < 17) {
                    actionBar.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.c_toolbar_back_white_selector));
                }
                // The close button finishes the activity through goBackPage instead of stepping
                // back through WebView history.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBackPage();
                    }
                });
            } catch (Exception e) {
                AgreementLog.LOG.e(TAG, "initTitle error: " + e);
            }
        }

        public void setTitle(String title) {
            // A title equal to INVALID_TITLE is ignored, so the current title stays.
            if (INVALID_TITLE.equals(title)) {
                return;
            }
            if (actionBarTitleView != null) {
                actionBarTitleView.setText(title);
            }
        }

    }

    protected void initTitle() {
        actionBarProcessor.initTitle();
    }

    /**
     * Call this after onCreate and bindView, because initTitle needs actionBar and initWebview
     * needs both webview and context.
     */
    public void initView(final Context context) {
        initTitle();
        initWebview();

        // A tap retries only when status is not untrusted and a network is connected; with no
        // connection, the tap does nothing and the panel stays visible.
        webErrorGlobalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == STATUS_UNTRUST) {
                    return;
                } else if (webview != null && webErrorGlobalView != null) {
                    if (hasActiveNetwork()) {
                        status = STATUS_NORMAL;
                        reLoadOnError();
                    }
                }
            }
        });
        setNetworkClick();
    }

    /**
     * 判断当前是否有可用的网络连接
     *
     * @return true：有可用网络 false：无可用网络
     */
    private boolean hasActiveNetwork() {
        boolean networkAvailable = false;
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            // 获取网络连接信息结果为不为空且是已经连接状态时，视为当前网络可用
            if (networkInfo != null && networkInfo.isConnected()) {
                networkAvailable = true;
            }
        }
        return networkAvailable;
    }

    /**
     * 配置设置网络按钮事件，用户可重写该方法，实现自己的跳转或者其他操作
     */
    protected void setNetworkClick() {
        // From version 14, it first tries the wireless settings screen with an extra asking for
        // EMUI UI. If no activity handles that, or on older versions, it falls back to the general
        // settings screen. A missing settings activity is only logged.
        webErrorGlobalView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (EMUISupportUtil.getInstance().getEmuiVersion() >= 14) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.WIRELESS_SETTINGS");
                            intent.putExtra("use_emui_ui", true);
                            getContext().startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            AgreementLog.LOG.e(TAG, "can not find ACTION_WIRELESS_SETTINGS");
                        }
                    }
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AgreementLog.LOG.e(TAG, "can not find ACTION_SETTINGS");
                }
            }
        });
    }

    /**
     * 根据页面状态进行响应
     */
    private void updateWebViewStatus() {
        // Waits 300 ms after loadfinish is set, then shows the WebView only if it is still hidden,
        // still marked finished and no error arrived in between. For example, an error at 200 ms
        // sets status to error and the panel stays.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /*
                 * 延时后再检测WebView加载状态，若WebView目前隐藏，且页面正常，则显示WebView
                 */
                if (loadfinish && webview.getVisibility() == View.GONE && status == STATUS_NORMAL) {
                    webview.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    // 组件绑定方法
    public void bindView(View view) {
        // Looks up the views in the layout inflated from getContentView and pads each one with
        // ScreenUiHelper.
        webview = view.findViewById(R.id.activity_area_webview);
        webErrorGlobalView = view.findViewById(R.id.web_error_layout);
        progressBar = view.findViewById(R.id.area_webview_progress_bar);
        ScreenUiHelper.setViewLayoutPadding(webview);
        ScreenUiHelper.setViewLayoutPadding(webErrorGlobalView);
        ScreenUiHelper.setViewLayoutPadding(progressBar);
    }

    public boolean checkUrl(@Nullable final String thisUrl) {
        if (thisUrl == null) {
            return false;
        }
        if (isURL(thisUrl)) {
            return AgreementInfoManager.getHelper().validateWebViewUrl(thisUrl);
        } else {
            return true;
        }
    }

    /**
     * 结束当前Activity
     */
    protected void finishActivity() {
        getActivityContext().finish();
    }

    /**
     * 获取活动context
     *
     * @return Activity context.
     * @see #getContext()
     */
    protected Activity getActivityContext() {
        return ActivityStateUtils.getActivity(getContext());
    }

    /**
     * 根据EMUI版本返回WebView页面布局
     */
    public int getContentView() {
        // Uses the version cached in onCreate: 11 or above gets the emui5 layout and lower
        // versions get the default one. Without onCreate, the field stays 0 and the default layout
        // is chosen.
        if (emuiVersion >= 11) {
            AgreementLog.LOG.d(TAG, "load default_webview_emui5");
            return R.layout.c_default_webview_emui5;
        } else {
            AgreementLog.LOG.d(TAG, "load default_webview");
            return R.layout.c_default_webview;
        }
    }

    /**
     * 加载HTML内容，默认空实现，可由子类重写
     */
    protected void loadHtmlContent() {
    }

    protected Context getContext() {
        return context;
    }

    public void goBackPage() {
        finishActivity();
    }

    /**
     * If no activity can be resolved, the page counts as finishing, so progress callbacks stop
     * touching views.
     */
    protected boolean isActivityFinishing() {
        Activity activity = ActivityStateUtils.getActivity(getContext());
        if (activity != null) {
            return activity.isFinishing();
        }
        return true;
    }

    protected boolean isURL(final String str) {
        boolean isHttp = false;
        try {
            final Pattern pattern = Pattern.compile(HTTP_REGEX, Pattern.CASE_INSENSITIVE);
            isHttp = pattern.matcher(str).find();
        } catch (Exception e) {
            // 匹配异常时视为非http地址
            isHttp = false;
        }
        return isHttp;
    }

    /**
     * 设置视图边距，默认空实现，可由子类重写
     *
     * @param activity
     */
    public void setViewMargin(final Activity activity) {
    }

    /**
     * 配置WebView代理相关设置，默认空实现，可由子类重写
     */
    protected void setWebViewAgent() {
    }

    /**
     * Must run before initView and loadPage, both of which read context; the EMUI version is
     * cached here for getContentView.
     */
    public void onCreate(final Context context) {
        this.context = context;
        emuiVersion = EMUISupportUtil.getInstance().getEmuiVersion();
    }

    /**
     * Detaches the WebView from its parent before clearing its history and destroying it.
     * Afterwards context is null, so no code that reads it may run after this.
     */
    protected void onDestroy() {
        isOnPause = false;
        if (webview != null) {
            removeWebView();
            webview.clearHistory();
            webview.destroy();
        }
        context = null;
    }

    /**
     * Failures while detaching are logged and ignored, so the destruction in onDestroy still
     * proceeds.
     */
    private void removeWebView() {
        try {
            ViewParent parent = webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webview);
                webview.removeAllViews();
            }
        } catch (Exception e) {
            AgreementLog.LOG.w(TAG, "removeWebView error");
        }
    }

    public void onClosePage() {
        onDestroy();
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        if (webview != null) {
            webview.onResume();
        }
    }

    /**
     * WebView.onPause is called by reflection. isOnPause is set only when that call succeeds, and
     * it gates the matching resume.
     */
    public void onPause() {
        try {
            if (webview != null) {
                webview.getClass().getMethod("onPause").invoke(webview, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            AgreementLog.LOG.w(TAG, e.toString());
        }
    }

    /**
     * The progress bar is switched to determinate each time. The WebView is resumed only if
     * onPause paused it, after which the flag is cleared.
     */
    public void onResume() {
        try {
            if (progressBar != null) {
                progressBar.setIndeterminate(false);
            }
            if (isOnPause) {
                if (webview != null) {
                    webview.getClass().getMethod("onResume").invoke(webview, (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            AgreementLog.LOG.w(TAG, e.toString());
        }
    }

    /**
     * Reloads the current entry when the WebView has history; otherwise it loads originalUrl from
     * scratch. It then hides the panel but leaves the WebView hidden, because the progress reveal
     * shows it later.
     */
    protected void reLoadOnError() {
        WebBackForwardList list = webview.copyBackForwardList();
        if (list != null && list.getSize() != 0) {
            webview.reload();
        } else {
            loadPage(originalUrl);
        }
        webErrorGlobalView.setVisibility(View.GONE);
    }

    /**
     * Shows the WebView, hides the error panel and reloads the current history entry's URL through
     * loadPage. Nothing happens if there is no WebView, no history list or no current item.
     */
    public void reloadUrl() {
        if (webview == null) {
            return;
        }

        WebBackForwardList list = webview.copyBackForwardList();
        if (list == null) {
            return;
        }

        WebHistoryItem currItem = list.getItemAtIndex(list.getCurrentIndex());
        if (currItem != null) {
            String currUrl;
            currUrl = currItem.getUrl();
            webview.setVisibility(View.VISIBLE);
            webErrorGlobalView.setVisibility(View.GONE);
            loadPage(currUrl);
        }
    }

    public void initWebview() {
        webview.setBackgroundColor(context.getResources().getColor(R.color.emui_white));
        b.f(webview);
        WebSettings settings = webview.getSettings();
        // File URLs may load, but scripts inside them cannot read other files or cross-origin
        // content.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Pages load from the network without using the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(enableJavaScript);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // This subclass hook runs after the defaults, so it can override any of them.
        this.setWebViewAgent();
        webview.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        // Both clients are inner instances that share status, loadfinish and currUrl with this
        // delegate.
        webview.setWebViewClient(new WebViewDelegate.MarketWebViewClient());
        webview.setWebChromeClient(new MarketWebChromeClient());
    }

    /**
     * Each load resets status to normal, so an earlier error does not block the reveal.
     */
    public void loadPage(final String url) {
        status = STATUS_NORMAL;

        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }

        boolean isEMUI10 = EMUISupportUtil.getInstance().getEmuiVersion() >= 21;

        boolean isOOBE = AgreementInfoManager.getHelper().isOOBE(context);
        // Read-more is shown only at version 21 or above, in the China area and outside OOBE; for
        // example, version 21 in China during OOBE gives false.
        boolean needDisplayShowMore = isEMUI10 && GlobalizationUtil.isChinaArea() && !isOOBE;
        HwHiAppPrivacyJs privacyJs = new HwHiAppPrivacyJs(context, needDisplayShowMore);
        if (isEMUI10) {
            // The bridge is registered as checkMore only from version 21, while agrattr is always
            // registered.
            webview.addJavascriptInterface(privacyJs, JS_CHECK_MORE_NAME);
        }
        webview.addJavascriptInterface(privacyJs, JS_AGRATTR_NAME);
        webview.loadUrl(url);
    }

    protected void showErrorViewPage() {
        showErrorViewPage(-1);
    }

    /**
     * An errorCode of -2 selects the no-network title; any other code, including the -1 from the
     * no-argument form, selects the server failure title. In both cases the WebView is hidden and
     * the panel shown.
     */
    protected void showErrorViewPage(int errorCode) {
        if (webview != null) {
            webview.setVisibility(View.GONE);
        }

        if (progressBar != null) {
            progressBar.setIndeterminate(false);
        }

        if (webErrorGlobalView != null) {
            TextView title = (TextView) webErrorGlobalView.findViewById(R.id.title);
            title.setText(errorCode == -2 ? R.string.c_no_available_network_prompt_title
                    : R.string.c_connect_server_fail_prompt_toast);
            webErrorGlobalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every navigation the WebView asks about returns true, so no link is ever loaded inside this
     * WebView.
     */
    public class MarketWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty or blank URL is consumed without any action.
            if (url == null || url.trim().length() == 0) {
                AgreementLog.LOG.w(TAG, "url is empty");
                return true;
            }

            try {
                // Other URLs go to an external VIEW intent. A context that is not an activity
                // needs NEW_TASK to start it, and if no app handles the intent, the failure is
                // only logged.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                AgreementLog.LOG.w(TAG, "There is no browser");
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Unblocks network images, then shows the page title through the INVALID_TITLE filter
            // and records the final URL.
            webview.getSettings().setBlockNetworkImage(false);
            final String title = view.getTitle();
            setTitle(title);
            setCurrUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new page clears loadfinish so the progress reveal can fire for it.
            loadfinish = false;
            setCurrUrl(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Marks the page as failed and shows the panel with this error code.
            status = STATUS_ERROR;
            showErrorViewPage(errorCode);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            // The framework default forwards main-frame errors to the older overload above, so
            // those also reach the error panel.
            super.onReceivedError(view, request, error);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(final WebView view, WebResourceRequest request, WebResourceResponse error) {
            // Only an HTTP error on the page's own URL, as recorded in currUrl, fails the page;
            // errors on sub-resources get the default handling.
            final String url = request.getUrl().toString();
            if (url.equals(currUrl)) {
                status = STATUS_ERROR;
                showErrorViewPage();
            } else {
                super.onReceivedHttpError(view, request, error);
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // Any SSL error cancels the load, and no certificate exception is granted.
            handler.cancel();
        }
    }

    public class MarketWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The callback is ignored once the activity is finishing or missing, or when there is
            // no progress bar.
            if (isActivityFinishing()) {
                return;
            }
            if (progressBar == null) {
                return;
            }
            // A value of 100 hides the bar; anything lower shows the bar with that value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            // 进度不低于80则认为已经加载完成，可以开始记时
            if (webview.getVisibility() == View.GONE && newProgress >= 80 && !loadfinish && status == STATUS_NORMAL) {
                // For example, after a retry from the error panel the WebView is hidden. At 80,
                // loadfinish flips to true once and the reveal is scheduled; later updates at 90
                // or 100 skip this step.
                loadfinish = true;
                updateWebViewStatus();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            setTitle(title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true swallows the page's console messages.
            return true;
        }
    }

    protected void setCurrUrl(final String url) {
        this.currUrl = url;
    }

    protected void setTitle(final String title) {
        actionBarProcessor.setTitle(title);
    }
}
