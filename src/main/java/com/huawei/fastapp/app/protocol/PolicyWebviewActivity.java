/*
 * Shows one of two documents in a WebView, chosen by the intent action: a user agreement loaded
 * from a server URL built from asset config plus country, language and branch query parameters, or
 * an open-source notice bundled as an asset HTML file. onCreate and onNewIntent read the action
 * and country, set the title, wire the views and call reloadContent, which picks the loader;
 * loadUrl loads the URL once and reloads it on later calls. When the main URL starts loading, the
 * WebViewClient arms a Timer whose task posts MSG_LOAD_TIMEOUT to a main-thread handler. A
 * timeout, a main-frame error or a missing network swaps the WebView for the no-network layout,
 * and tapping that layout posts a delayed retry. The fields url, urlLoaded, loadFailed,
 * progressEnabled and timeoutTimer are shared state between the loaders, the handler and the
 * WebView callbacks.
 */
package com.huawei.fastapp.app.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AgreementRegionHelper;

import com.huawei.fastapp.FetchAgreementHelper;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.PrivacyConfig;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.SslErrorUtils;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ServerConfigReader;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import com.huawei.fastapp.ContextUtils;

/**
 * 用户协议及开源声明页面
 */
public class PolicyWebviewActivity extends FastAppBaseActivity implements View.OnClickListener {
    /**
     * Ten seconds from the start of the main page until the timer task first fires.
     */
    private static final long LOAD_TIMEOUT_MS = 10 * 1000;

    /**
     * The link schemes below are matched with String.contains, not as a prefix, in
     * shouldOverrideUrlLoading.
     */
    private static final String SCHEME_MAILTO = "mailto";

    private static final String SCHEME_CALLTO = "callto";

    private static final String SCHEME_TEL = "tel:";

    private static final String TAG = "PolicyWebviewActivity";

    public static final float DEFAULT_ALPHA = 0.3F;

    private static final String ACTION_USER_AGREEMENT = "action_fastapp_useragreement";

    private static final String ACTION_OPEN_NOTICE = "action_fastapp_opennotice";

    private static final String OPEN_NOTICE_URL
            = "file:///android_asset/opennotice/OpenSourceSoftwareNotice.html";

    private static final String EXTRA_SERVICE_COUNTRY = "extra_service_country";

    private static final int MSG_SET_FILE_URL = 1001;

    private static final int MSG_SHOW_ERROR = 1002;

    private static final int MSG_RETRY_LOAD = 1003;

    private static final int MSG_LOAD_TIMEOUT = 1004;

    private static final int MSG_RESERVED = 1005;

    /**
     * Set in initViews; every loader and callback uses it, so initViews must run before
     * reloadContent.
     */
    private SafeWebView webView;

    /**
     * Target of the current load; it is also compared with page URLs in the WebViewClient to
     * decide which pages show progress and start the timeout timer.
     */
    private String url;

    private String action;

    private String serviceCountry;

    /**
     * Replaced each time the main URL starts loading; cancelled on page finish, on a timeout while
     * progress is below 100, and in onNewIntent.
     */
    private Timer timeoutTimer;

    private RelativeLayout noNetLayout = null;

    /**
     * False means the next loadUrl call uses webView.loadUrl(url); true means it calls
     * webView.reload() instead.
     */
    private boolean urlLoaded = false;

    private ProgressBar progressBar = null;

    /**
     * Set by a main-frame error and read and cleared in onPageFinished, which then shows the error
     * view instead of the page.
     */
    private boolean loadFailed = false;

    /**
     * True only while the page being loaded is the main url; when false, onProgressChanged hides
     * the progress bar.
     */
    private boolean progressEnabled = true;

    /**
     * Timer tasks run off the main thread, so they post here and the handler calls back into the
     * activity on the looper thread.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * A null activity is ignored; the open-notice action needs no extras because its URL is the
     * fixed asset path.
     */
    public static void startOpenNotice(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PolicyWebviewActivity.class);
        intent.setAction(ACTION_OPEN_NOTICE);
        activity.startActivity(intent);
    }

    public static void startUserAgreement(Activity activity) {
        startUserAgreementWithCountry(activity, null);
    }

    /**
     * A null or empty serviceCountry makes buildPolicyUrl fall back to the country from
     * AgreementRegionHelper.
     */
    public static void startUserAgreementWithCountry(Activity activity, @Nullable String serviceCountry) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PolicyWebviewActivity.class);
        intent.setAction(ACTION_USER_AGREEMENT);
        intent.putExtra(EXTRA_SERVICE_COUNTRY, serviceCountry);
        activity.startActivity(intent);
    }

    /**
     * Adds the screen-dependent start and end offsets to the WebView's own padding and applies the
     * sums as its margins.
     */
    private void adjustContentMargins() {
        // 调整页面的左右边距
        View webViewLayout = findViewById(R.id.privacy_uri_webview);
        int start = ScreenUtils.getViewStartPadding(webViewLayout) + ScreenUiHelper.getLayoutPaddingOffsetStart(this);
        int end = ScreenUtils.getViewEndPadding(webViewLayout) + ScreenUiHelper.getLayoutPaddingOffsetEnd(this);
        ScreenUiHelper.setViewLayoutMargin(webViewLayout, start, end);
    }

    /**
     * Runs on the main thread through MSG_LOAD_TIMEOUT; the error view is shown and the timer
     * stopped only if the page has not reached 100% progress.
     */
    private void onLoadTimeout() {
        FastLogUtils.i(TAG, "get policy overtime.");
        if (webView != null && webView.getProgress() < 100) {
            handler.sendEmptyMessage(MSG_SHOW_ERROR);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
        }
    }

    /**
     * Routes handler messages to the matching action; unknown codes and a MSG_SET_FILE_URL whose
     * obj is not a String are only logged.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_FILE_URL:
                if (msg.obj instanceof String) {
                    String filePath = CommonUtils.castTo(msg.obj, String.class, true);
                    // The file path becomes a file URI in url, then loadUrl loads it, or reloads
                    // the current page if a URL was already loaded.
                    setLocalFileUrl(filePath);
                    loadUrl();
                } else {
                    FastLogUtils.e(TAG, "PolicyWebview get err msg!");
                }
                break;
            case MSG_SHOW_ERROR:
                showErrorView();
                break;
            case MSG_RETRY_LOAD:
                reloadContent();
                break;
            case MSG_LOAD_TIMEOUT:
                onLoadTimeout();
                break;
            default:
                FastLogUtils.e(TAG, "PolicyWebview get err msg!");
                break;
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep it in memory;
     * messages arriving after it is collected are logged and dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<PolicyWebviewActivity> activityRef;

        public ActivityHandler(PolicyWebviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PolicyWebviewActivity activity = activityRef.get();
            if (activity == null) {
                FastLogUtils.e(TAG, "activity is null");
                return;
            }
            activity.dispatchMessage(msg);
        }
    }

    private void hideNoNetLayout() {
        if (noNetLayout != null) {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from both onCreate and onNewIntent, so clients and listeners are set again on each
     * new intent.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        noNetLayout = (RelativeLayout) findViewById(R.id.nonetLayout);
        Button setNetBtn = (Button) findViewById(R.id.setNetBtn);
        LinearLayout layoutFail = (LinearLayout) findViewById(R.id.lay_nonet_fail);
        if (layoutFail != null) {
            layoutFail.setOnClickListener(this);
        }
        if (setNetBtn != null) {
            setNetBtn.setOnClickListener(this);
        }
        progressBar = findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.privacy_uri_webview);
        webView.setWebViewClient(webViewClient, false);
        // The bar is shown and updated for progress below 100 while progressEnabled holds; at 100,
        // or for pages other than the main url, it is hidden.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress != 100 && progressEnabled) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // In dark mode only the user agreement gets a black background and the notice keeps the
        // layout's background; in light mode both use the sub-background color.
        if (CommonUtils.isDarkModeActive(this)) {
            if (ACTION_USER_AGREEMENT.equals(action)) {
                webView.setBackgroundColor(Color.BLACK);
            }
        } else {
            webView.setBackgroundColor(getApplicationContext().getResources()
                    .getColor(R.color.appgallery_color_sub_background));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is enabled so page scripts can call the AgrAttrJavascriptInterface exposed
        // under the name "agrattr".
        webView.addJavascriptInterface(new AgrAttrJavascriptInterface(this), "agrattr");
    }

    private void reloadContent() {
        // The open notice is a local asset and loads without a network check; the user agreement
        // shows the error view when no network is available.
        if (!ACTION_OPEN_NOTICE.equals(action) && !DeviceUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.GONE);
            showErrorView();
        } else {
            hideNoNetLayout();
            webView.setVisibility(View.VISIBLE);
            if (ACTION_USER_AGREEMENT.equals(action)) {
                loadUserAgreement();
            } else if (ACTION_OPEN_NOTICE.equals(action)) {
                loadOpenNotice();
            } else {
                // An action other than the two known ones leaves the WebView visible but loads
                // nothing.
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    }

    private void loadUserAgreement() {
        // The server base URL is read from the bundled JSON config under the key returned by
        // PrivacyConfig.getTerms().
        String url = ServerConfigReader.readAssetJsonValue(this, "fast_app_server_config.json",
                PrivacyConfig.getTerms());
        webView.getSettings().setJavaScriptEnabled(true);
        buildPolicyUrl(url);
        // Zoom off, text at 100% and normal size, so the agreement renders as the server lays it
        // out.
        applyWebSettings(false, 100, WebSettings.TextSize.NORMAL);
        loadUrl();
    }

    private void loadOpenNotice() {
        url = OPEN_NOTICE_URL;
        webView.getSettings().setSupportZoom(true);
        // Zoom and built-in zoom gestures are enabled with the on-screen controls hidden, and text
        // zoom is 20%, the smallest text setting.
        applyWebSettings(true, 20, WebSettings.TextSize.SMALLEST);
        loadUrl();
    }

    private void loadUrl() {
        // After the first successful load, later calls reload whatever page is shown rather than
        // loading url again; onNewIntent resets the flag to force a fresh load.
        if (urlLoaded) {
            webView.reload();
        } else {
            // An empty url is only logged and urlLoaded stays false, so a later call can still
            // load once url is set.
            if (TextUtils.isEmpty(url)) {
                FastLogUtils.i(TAG, "loadUriByWebView: uri is null!");
            } else {
                webView.loadUrl(url);
                urlLoaded = true;
            }
        }
    }

    private void applyWebSettings(boolean support, int textZoom, WebSettings.TextSize textSize) {
        webView.getSettings().setSupportZoom(support);
        webView.getSettings().setBuiltInZoomControls(support);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setTextZoom(textZoom);
        webView.getSettings().setTextSize(textSize);
    }

    /**
     * A device with no app for ACTION_SENDTO on the mailto URI only logs; the page stays open.
     */
    private void sendEmail(String str) {
        Intent data = new Intent();
        data.setAction(Intent.ACTION_SENDTO);
        data.setData(Uri.parse(str));
        try {
            startActivity(data);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.i(TAG, "there is no email.");
        }
    }

    /**
     * Builds url as the server base plus a query string; for example "<server>" with country "DE",
     * language "de-DE" and mode 2 gives "<server>?country=DE&language=de-DE&branchid=2". The
     * values are joined as they are, without URL encoding.
     */
    private void buildPolicyUrl(String server) {
        String country;
        if (TextUtils.isEmpty(serviceCountry)) {
            FastLogUtils.i(TAG, "sc is null, get from agreement.");
            country = AgreementRegionHelper.INSTANCE.getCountry();
        } else {
            country = serviceCountry;
        }
        String lang = FetchAgreementHelper.getLocaleTag(getApplicationContext());
        String mode = String.valueOf(FetchAgreementHelper.getAgreementMode());
        String params = "?country=" + country + "&language=" + lang + "&branchid=" + mode;
        url = server + params;
        FastLogUtils.d(TAG, "url:" + url);
    }

    /**
     * An empty path leaves url unchanged.
     */
    private void setLocalFileUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            url = Uri.fromFile(file).toString();
        }
    }

    /**
     * Assumes initViews has run; progressBar, webView and noNetLayout are used without null
     * checks.
     */
    private void showErrorView() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * Update title.
     */
    public void updateTitle() {
        // The user agreement passes -1 to initActionBar rather than a string resource, the open
        // notice passes its title string, and any other action leaves the action bar unset.
        int stringId;
        if (ACTION_USER_AGREEMENT.equals(action)) {
            stringId = -1;
        } else if (ACTION_OPEN_NOTICE.equals(action)) {
            stringId = R.string.fastapp_open_declare;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return;
        }
        initActionBar(stringId);
    }

    @Override
    public void onClick(View view) {
        // Retry hides the error layout and posts MSG_RETRY_LOAD after 200 ms; reloadContent then
        // checks the network again.
        if (R.id.lay_nonet_fail == view.getId()) {
            hideNoNetLayout();
            handler.sendEmptyMessageDelayed(MSG_RETRY_LOAD, 200);
        } else if (R.id.setNetBtn == view.getId()) {
            // Opens the system settings in a new task; a missing settings activity is only logged.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG, "start activity throw");
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background and status bar colors are set before the layout is inflated.
        getWindow().setBackgroundDrawableResource(R.color.appgallery_color_sub_background);
        StatusBarColorUtil.changeStatusBarColor(this, com.huawei.fastapp.R.color.appgallery_color_appbar_bg,
                com.huawei.fastapp.R.color.appgallery_color_appbar_bg);
        NotchPaddingWatcher notchPaddingWatcher = new NotchPaddingWatcher();
        notchPaddingWatcher.setupDisplayCutout(this, 1);
        try {
            // An inflate failure, for example when the WebView cannot be created, finishes the
            // activity before any field is used.
            setContentView(R.layout.private_policy);
        } catch (InflateException e) {
            FastLogUtils.e(TAG, "Inflate webview throw Exception");
            finish();
            return;
        }
        Intent intent = getIntent();
        // A missing intent or one whose extras fail to parse closes the page.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }
        action = intent.getAction();
        serviceCountry = intent.getStringExtra(EXTRA_SERVICE_COUNTRY);
        // Order matters: the title comes from action, initViews creates the views that
        // reloadContent and adjustContentMargins use.
        updateTitle();
        initViews();
        reloadContent();
        adjustContentMargins();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }
        // The old timer is stopped first so a pending timeout from the previous document cannot
        // show an error over the new one.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        // Both flags are reset so the new document gets a fresh loadUrl rather than a reload of
        // the old page, and no stale error carries over.
        urlLoaded = false;
        loadFailed = false;
        action = intent.getAction();
        serviceCountry = intent.getStringExtra(EXTRA_SERVICE_COUNTRY);
        updateTitle();
        initViews();
        reloadContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            CommonUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Once the main url finishes, progressEnabled is turned off, so later progress events
            // hide the bar instead of updating it.
            if (PolicyWebviewActivity.this.url != null && PolicyWebviewActivity.this.url.equals(url)) {
                progressEnabled = false;
            }
            FastLogUtils.i(TAG, "WEBVIEW onPageFinished");
            progressBar.setProgress(0);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
            // A main-frame error earlier in this load leaves loadFailed set, so the error view
            // replaces the half-loaded page and the flag is cleared for the next attempt.
            if (loadFailed) {
                loadFailed = false;
                showErrorView();
            } else {
                FastLogUtils.i(TAG, "WEBVIEW onPageFinished showWebView");
                showWebView();
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
            // Progress display and the timeout timer apply only when the starting page equals url;
            // for other pages super.onPageStarted is not called.
            progressEnabled = PolicyWebviewActivity.this.url != null && PolicyWebviewActivity.this.url.equals(url);
            boolean isLoadingNow = url != null && url.equals(PolicyWebviewActivity.this.url);
            if (isLoadingNow) {
                timeoutTimer = new Timer();
                TimerTask myTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        FastLogUtils.i(TAG, "Timer Task run");
                        handler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
                    }
                };
                // First fires after LOAD_TIMEOUT_MS and then repeats every millisecond;
                // onPageFinished and onLoadTimeout cancel it.
                timeoutTimer.schedule(myTimerTask, LOAD_TIMEOUT_MS, 1);
                super.onPageStarted(webview, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            FastLogUtils.i(TAG, "WEBVIEW onReceivedError");
            // Errors for sub-resources such as images or scripts are ignored; only a main-frame
            // error fails the page.
            if (request.isForMainFrame()) {
                loadFailed = true;
                showErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            FastLogUtils.w(TAG, "WEBVIEW onReceivedSslError error=" + sslError);
            SslErrorUtils.handleSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in every branch keeps the WebView from navigating itself; each link
            // is handed to another app.
            if (url == null) {
                return true;
            }
            if (url.contains(SCHEME_MAILTO)) {
                sendEmail(url);
            } else if (url.contains(SCHEME_CALLTO)) {
                if (!TextUtils.isEmpty(url)) {
                    // The number is the text after the first colon: "callto:12345" gives
                    // "tel:12345"; a URL with no colon after the scheme text does nothing.
                    String[] data = url.split(":");
                    if (data.length > 1) {
                        Uri tel = Uri.parse(SCHEME_TEL + data[1]);
                        Intent svsDialer = new Intent(Intent.ACTION_DIAL, tel);
                        try {
                            startActivity(svsDialer);
                        } catch (ActivityNotFoundException e) {
                            FastLogUtils.e(TAG, "Policy Activity go to dial:", e);
                        }
                    }
                }
            } else {
                // Any link that is neither mailto nor callto opens in an external browser.
                ContextUtils.openBrowser(PolicyWebviewActivity.this, url);
            }
            return true;
        }
    };
}
