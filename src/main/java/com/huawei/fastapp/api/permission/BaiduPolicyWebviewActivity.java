/*
 * Shows a privacy policy page in a WebView, with a progress bar, a load timeout and an error panel
 * with retry. onCreate applies the theme, inflates the layout and sets up the action bar and
 * views, then checkNetworkAndLoad reads the policy URL from a bundled config asset and loads it.
 * The webViewClient callbacks start and cancel a Timer around the main page load and switch
 * between the WebView and the error panel. Timer posts and delayed retries go through
 * PolicyHandler, which reaches dispatchMessage via a weak reference; loaded, loadFailed and
 * policyUri are shared by these callbacks.
 */
package com.huawei.fastapp.api.permission;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.fastapp.NetworkTypeUtil;
import com.huawei.fastapp.SslErrorUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ServerConfigReader;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Webview activity to show BaiduPrivacyPolicy.
 */
public class BaiduPolicyWebviewActivity extends Activity implements View.OnClickListener {
    /**
     * Fraction of screen height used to place the error block: its top margin is height * 0.3
     * minus the anchor's top, e.g. a 2000 px screen and anchor top 200 give 600 - 200 = 400 px.
     */
    public static final float MARGIN_RATIO = 0.3f; // 0.3f: ratio of margin/parent banner.
    private static final String TAG = "BaiduPolicyWebviewActiv";
    private static final int MSG_LOAD_POLICY = 1001;
    private static final int MSG_SHOW_ERROR = 1002;
    private static final int MSG_RETRY = 1003;
    private static final int MSG_TIMEOUT = 1004;
    /**
     * Delay before the timer first posts MSG_TIMEOUT after the main page starts loading.
     */
    private static final long TIMEOUT_MS = 10000L;
    private static final String MAILTO = "mailto";
    private static final String CALLTO = "callto";
    private static final String TEL_PREFIX = "tel:";
    private SafeWebView webView;
    private String policyUri;
    private Timer timer;
    private LinearLayout netErrorLayout = null;
    private TextView errorReasonView = null;
    private ImageButton retryButton = null;
    /**
     * Once the policy URL has been loaded, later loads call reload instead of loadUrl.
     */
    private boolean loaded = false;
    private ProgressBar progressBar = null;
    /**
     * Set by a main-frame error and consumed by onPageFinished, so the finish callback that
     * follows a failed load shows the error panel instead of the WebView.
     */
    private boolean loadFailed = false;
    /**
     * Created on the thread that builds the activity, so messages posted from the timer thread are
     * handled there.
     */
    private final PolicyHandler handler = new PolicyHandler(this);

    WebViewClient webViewClient = new WebViewClient() {
        // Hands a link to whatever activity handles ACTION_VIEW; with no handler the link is only
        // logged.
        private void launchIntentUri(String uri) {
            Uri data = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, data);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                FastLogUtils.i("there is no Browser.");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            FastLogUtils.i("WEBVIEW onPageFinished");
            // Resets the bar and stops the timeout timer, since the page has finished whether or
            // not it failed.
            progressBar.setProgress(0);
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            if (loadFailed) {
                loadFailed = false;
                showErrorView();
            } else {
                FastLogUtils.i("WEBVIEW onPageFinished showWebView");
                showWebView();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the policy URL starts the timeout timer and reaches super; other URLs return
            // early.
            boolean isMainUrl = url != null && url.equals(policyUri);
            if (isMainUrl) {
                timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        FastLogUtils.i("Timer Task run");
                        handler.sendEmptyMessage(MSG_TIMEOUT);
                    }
                };

                // After TIMEOUT_MS the task posts MSG_TIMEOUT every millisecond until the timer is
                // cancelled in onPageFinished or onLoadTimeout.
                timer.schedule(timerTask, TIMEOUT_MS, 1L);
            } else {
                return;
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            FastLogUtils.i("WEBVIEW onReceivedError");
            // Errors from subresources are ignored; only a main-frame failure marks the load as
            // failed.
            if (request.isForMainFrame()) {
                loadFailed = true;
                showErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            FastLogUtils.i("WEBVIEW onReceivedSslError error=" + error);
            SslErrorUtils.handleSslError(view, handler, error);
        }

        // Always returns true, so the WebView does not follow links itself; links are handed to
        // other apps instead. Matching uses contains, so any URI with mailto anywhere in it goes
        // to email first.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            if (uri == null) {
                return true;
            }
            if (uri.contains(MAILTO)) {
                sendEmail(uri);
                return true;
            } else if (uri.contains(CALLTO)) {
                if (!TextUtils.isEmpty(uri)) {
                    // Example: callto:12345 splits into callto and 12345 and dials tel:12345;
                    // without a colon part nothing is launched but the link is still consumed.
                    String[] data = uri.split(":");
                    if (data.length > 1) {
                        Uri ph = Uri.parse(TEL_PREFIX + data[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, ph);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            FastLogUtils.e("Policy Activity go to dial:", exception);
                        }
                        return true;
                    }
                }
            } else {
                launchIntentUri(uri);
            }
            return true;
        }
    };

    /**
     * when load local url more than 10 seconds, need to show then error page,
     * no need to continue load.
     */
    private void onLoadTimeout() {
        FastLogUtils.i("get policy overtime.");
        // Only an unfinished page counts as timed out; the error panel is shown via the handler
        // and the timer is stopped so the repeating task stops posting.
        if (webView != null && webView.getProgress() < 100) {
            handler.sendEmptyMessage(MSG_SHOW_ERROR);
            if (timer != null) {
                timer.cancel();
                timer.purge();  // reclaim memory
            }
        }
    }

    /**
     * 消息处理.
     */
    private void dispatchMessage(Message msg) {
        // A MSG_LOAD_POLICY whose obj is not a String falls through to default and is only logged;
        // a String obj is turned into a file URI and loaded.
        switch (msg.what) {
            case MSG_LOAD_POLICY:
                if (msg.obj instanceof String) {
                    setLocalUri((String) msg.obj);
                    loadPolicyUrl();
                    break;
                }
            default:
                FastLogUtils.e("PolicyWebview get err msg!");
                break;
            case MSG_SHOW_ERROR:
                showErrorView();
                break;
            case MSG_RETRY:
                checkNetworkAndLoad();
                break;
            case MSG_TIMEOUT:
                onLoadTimeout();
                break;
        }
    }

    private void hideErrorLayout() {
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        netErrorLayout = (LinearLayout) findViewById(R.id.net_unavailable_ui);
        errorReasonView = (TextView) findViewById(R.id.fastapp_net_error_reason);
        retryButton = (ImageButton) findViewById(R.id.fastapp_net_un);
        // The retry button and, below, the error text both trigger the delayed retry in onClick.
        retryButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.fastapp_net_error_reason).setOnClickListener(this);
        View linearLayout = findViewById(R.id.webview_error_linearLayout);
        // Positions the error block relative to the error panel, possibly only after the first
        // layout pass.
        adjustErrorLayoutMargin(netErrorLayout, linearLayout, MARGIN_RATIO);
        webView = (SafeWebView) findViewById(R.id.baidu_uri_webview);
        webView.setWebViewClient(webViewClient, false);
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * Obtain web page loading progress.
             */
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value shows it again, so a reload brings it
                // back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }

    /**
     * Without a network the error panel is shown at once and nothing loads. Otherwise policyUri is
     * re-read from the config asset on every call, replacing any value set by setLocalUri, before
     * loading.
     */
    private void checkNetworkAndLoad() {
        if (!NetworkTypeUtil.isNetworkAvailable(this)) {
            webView.setVisibility(View.GONE);
            showErrorView();
        } else {
            hideErrorLayout();
            webView.setVisibility(View.VISIBLE);
            policyUri = ServerConfigReader.readAssetJsonValue(this,
                    "fast_sdk_server_config.json", "baiduMapPrivacy");
            loadPolicyUrl();
        }
    }

    private void loadPolicyUrl() {
        // After the first load, retries reload the current page rather than loading policyUri
        // again; an empty policyUri only logs and loads nothing.
        if (loaded) {
            webView.reload();
        } else if (TextUtils.isEmpty(policyUri)) {
            FastLogUtils.i("loadUriByWebView: uri is null!");
        } else {
            webView.loadUrl(policyUri);
            loaded = true;
        }
    }

    private void sendEmail(String uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(uri));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.i("there is no email.");
        }
    }

    /**
     * set page margin height, to center
     *
     * @param linearLayout need set margin linearLayout.
     */
    private void setErrorLayoutTopMargin(View linearLayout, float portion, int numValue) {
        // The margin is the given fraction of the full display height minus numValue, truncated to
        // int; if castTo yields null the layout is left unchanged.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        ViewGroup.MarginLayoutParams marginLayoutParams = CommonUtils.castTo(linearLayout.getLayoutParams(),
                ViewGroup.MarginLayoutParams.class, true);
        int toMarginTop = (int) (height * portion - numValue);
        if (marginLayoutParams != null) {
            marginLayoutParams.topMargin = toMarginTop;
            linearLayout.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * adjust margin by layout.
     *
     * @param anchor          anchor view
     * @param linearLayout    margin must set by this view
     * @param setMarginHeight percent value of screen height.
     */
    private void adjustErrorLayoutMargin(View anchor, View linearLayout, float setMarginHeight) {
        // Needs the anchor's on-screen top; if the anchor is already laid out with a positive top
        // the margin is set at once, otherwise a global layout listener retries on each layout
        // pass.
        if (anchor == null || linearLayout == null) {
            return;
        }

        final Rect rect = new Rect();
        if (anchor.getHeight() > 0) {
            anchor.getGlobalVisibleRect(rect);
            FastLogUtils.i("setViewMargin rect top=" + rect.top);
            int numValue = rect.top;
            if (numValue > 0) {
                setErrorLayoutTopMargin(linearLayout, setMarginHeight, numValue);
                return;
            }
        }
        ViewTreeObserver observer = anchor.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() { // get widthHeight first, than get rect.
                if (anchor.getHeight() > 0) {
                    anchor.getGlobalVisibleRect(rect);
                    int numValue = rect.top;
                    if (numValue > 0) {
                        setErrorLayoutTopMargin(linearLayout, setMarginHeight, numValue);
                        // The listener removes itself after the first successful adjustment, so
                        // the margin is set once.
                        if (observer.isAlive()) {
                            observer.removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Set local private policy html path.
     *
     * @param url local privacy policy html path and name.
     */
    private void setLocalUri(String url) {
        if (!TextUtils.isEmpty(url)) {
            policyUri = Uri.fromFile(new File(url)).toString();
        }
    }

    private void showErrorView() {
        webView.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        errorReasonView.setText(R.string.fastapp_web_error_global);
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        netErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Retry path: hides the error panel and checks the network again 200 ms later through the
        // handler; any other clicked view opens system settings.
        if (R.id.fastapp_net_error_reason == view.getId() || R.id.fastapp_net_un == view.getId()) {
            hideErrorLayout();
            final int delayTime = 200;
            handler.sendEmptyMessageDelayed(MSG_RETRY, delayTime);
        } else {
            Intent settintIntent = new Intent(Settings.ACTION_SETTINGS);
            settintIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.startActivity(settintIntent);
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG, "start activity throw");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applies a system theme looked up by name only when the lookup finds it, that is when the
        // id is non-zero.
        int themeId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (themeId != 0) {
            setTheme(themeId);
        }
        getWindow().setBackgroundDrawable(null);
        try {
            // If inflation fails the activity finishes and returns, so initViews and the load
            // never run with missing views.
            setContentView(R.layout.baidu_private_policy);
        } catch (InflateException exception) {
            FastLogUtils.e(TAG, "Inflate webview throw Exception");
            CommonUtils.finishActivity(this);
            return;
        }

        setupActionBar();
        initViews();
        checkNetworkAndLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item is the up arrow enabled in setupActionBar; it closes the page.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.baidu_location_policy);
            actionBar.show();
        }
    }

    private static class PolicyHandler extends Handler {
        /**
         * Weak so queued delayed messages and the timer's posts do not keep a finished activity
         * alive; once it is collected, messages are dropped with a log.
         */
        private final WeakReference<BaiduPolicyWebviewActivity> activityRef;

        public PolicyHandler(BaiduPolicyWebviewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaiduPolicyWebviewActivity activity = this.activityRef.get();
            if (activity == null) {
                FastLogUtils.e("activity is null");
                return;
            }
            activity.dispatchMessage(msg);
        }
    }
}
