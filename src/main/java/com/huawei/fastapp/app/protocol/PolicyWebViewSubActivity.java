/*
 * Shows a third-party policy page in a SafeWebView. onCreate, and likewise onNewIntent, reads the
 * action and service country, sets up the action bar and web view, then calls loadContent. When
 * offline, loadContent shows the no-network layout. For ACTION_SUB_THIRD_PARTY_POLICY it takes the
 * url from the intent or builds one from the configured address plus a country, language and
 * branch query. It loads that url only if it starts with the configured privacy domain; any other
 * action or url finishes the activity. A timer started when the main url begins posts progress
 * checks through a weakly held Handler, and a page still below 100% swaps to the error view.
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
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.FetchAgreementHelper;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.SslErrorUtils;
import com.huawei.fastapp.StatusBarUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ServerConfigReader;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class PolicyWebViewSubActivity extends FastAppBaseActivity implements View.OnClickListener {

    /**
     * Intent action for the only flow this activity loads; loadContent, loadUriByWebView and
     * initActionBar treat any other action as unsupported.
     */
    public static final String ACTION_SUB_THIRD_PARTY_POLICY = "action_sub_third_party_policy";

    /**
     * Optional extra with the service country; when empty, buildPolicyUrl falls back to the
     * agreement region's country.
     */
    public static final String EXTRA_SERVICE_COUNTRY = "extra_service_country";

    /**
     * Optional extra with the page address; when empty, setupThirdPartyPolicy builds one from the
     * configured SDK list address.
     */
    public static final String EXTRA_URL = "intent_extra_url";

    private static final String TAG = "PolicyWebViewSubActivity";

    private String url;

    private SafeWebView webView;

    /**
     * Set once loadUrl has run, so later loads through loadUriByWebView call reload instead;
     * cleared by onNewIntent so a new intent loads its own url.
     */
    private boolean isLoadUrl;

    private RelativeLayout noNetLayout = null;

    private ProgressBar progressBar = null;

    /**
     * True while the main url is loading; once onPageFinished clears it, the chrome client keeps
     * the progress bar hidden.
     */
    private boolean showProgress;

    /**
     * Created each time the main url starts loading; cancelled when that page finishes, when the
     * timeout fires, or when a new intent arrives.
     */
    private Timer timeoutTimer;

    private String action;

    private String serviceCountry;

    /**
     * Set by a main-frame error, because onPageFinished still runs after a failed load; the flag
     * makes it show the error view instead of the web view and is then reset.
     */
    private boolean loadFailed;

    /**
     * Installed in initViews; follows the main url's load to drive the progress flag, the timeout
     * timer and the switch between web view and error view.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String loadUrl) {
            FastLogUtils.i("WEBVIEW onPageFinished");
            // Only the finish of the main url itself clears showProgress; finishes reported for
            // any other url leave it set.
            if (PolicyWebViewSubActivity.this.url != null && PolicyWebViewSubActivity.this.url.equals(loadUrl)) {
                PolicyWebViewSubActivity.this.showProgress = false;
            }
            // Resets the bar so a later load starts from zero.
            progressBar.setProgress(0);

            // The page has finished, so the pending timeout check is stopped before it can report
            // a timeout.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
            if (loadFailed) {
                loadFailed = false;
                showErrorView();
            } else {
                FastLogUtils.i("WEBVIEW onPageFinished showWebView");
                showWebView();
            }
            super.onPageFinished(view, loadUrl);
        }

        @Override
        public void onPageStarted(WebView view, final String loadUrl, Bitmap favicon) {
            // Only a start of the main url shows progress and arms a timeout; starts for any other
            // url also skip super.onPageStarted.
            showProgress = (url != null && url.equals(loadUrl));
            boolean checkUrl = (loadUrl != null && loadUrl.equals(url));
            if (checkUrl) {
                timeoutTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        FastLogUtils.i("Timer Task run");
                        handler.sendEmptyMessage(MSG_CHECK_PROGRESS);
                    }
                };
                // First run comes after TIMER_DELAY_MS, then the task repeats every 1 ms until
                // cancelled; each run posts MSG_CHECK_PROGRESS, so the check itself happens on the
                // handler's thread.
                timeoutTimer.schedule(timerTask, TIMER_DELAY_MS, 1);
                super.onPageStarted(view, loadUrl, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            FastLogUtils.i("WEBVIEW onReceivedError");
            // Failures of sub-resources are ignored; only a failed main-frame load replaces the
            // page with the error view.
            if (request.isForMainFrame()) {
                loadFailed = true;
                showErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            FastLogUtils.w("WEBVIEW onReceivedSslError error=" + error);
            // Whether to proceed or cancel on the certificate error is left to SslErrorUtils.
            SslErrorUtils.handleSslError(view, handler, error);
        }

        // true is returned on every path, so no link navigates inside this web view. Mail and call
        // links go to other apps, and any other url opens in the browser. The scheme checks use
        // contains, so the scheme name appearing anywhere in the url counts as a match.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String turnUrl) {
            if (turnUrl == null) {
                return true;
            }

            if (turnUrl.contains(MAILTO_SCHEME)) {
                sendEmail(turnUrl);
                return true;
            }

            if (turnUrl.contains(CALLTO_SCHEME)) {
                if (!TextUtils.isEmpty(turnUrl)) {
                    // For "callto:123", the split gives ["callto", "123"] and the dialer opens
                    // "tel:123". Only the second part is kept, so text after a further colon is
                    // dropped. A callto url with nothing after a colon opens nothing.
                    String[] parts = turnUrl.split(":");
                    if (parts.length > 1) {
                        Uri uri = Uri.parse(TEL_SCHEME + parts[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            FastLogUtils.e("Policy Activity go to dial:", e);
                        }

                        return true;
                    }
                }
            } else {
                ContextUtils.openBrowser(PolicyWebViewSubActivity.this, turnUrl);
            }

            return true;
        }
    };

    /**
     * Holds the activity only weakly, so queued timeout and retry messages do not keep a closed
     * activity alive; messages that arrive after the activity is collected are dropped.
     */
    private final PolicyHandler handler = new PolicyHandler(this);

    private static final int MSG_LOAD_FILE = 1001;

    private static final int MSG_POLICY_TIMEOUT = 1002;

    private static final int MSG_RETRY_LOAD = 1003;

    private static final int MSG_CHECK_PROGRESS = 1004;

    /**
     * How long a main-url load may run before the first progress check.
     */
    private static final long TIMER_DELAY_MS = 10000;

    private static final String MAILTO_SCHEME = "mailto";

    private static final String CALLTO_SCHEME = "callto";

    private static final String TEL_SCHEME = "tel:";

    private static class PolicyHandler extends Handler {
        private final WeakReference<PolicyWebViewSubActivity> activityRef;

        public PolicyHandler(PolicyWebViewSubActivity activity) {
            activityRef = new WeakReference<PolicyWebViewSubActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PolicyWebViewSubActivity activity = activityRef.get();
            if (activity == null) {
                FastLogUtils.e("activity is null");
                return;
            }
            activity.dispatchMessage(msg);
        }
    }

    public PolicyWebViewSubActivity() {
        this.showProgress = true;
        this.isLoadUrl = false;
        this.loadFailed = false;
    }

    /**
     * Sets the web view's start and end margins to its current margins plus the layout padding
     * offsets from ScreenUiHelper.
     */
    private void adjustWebViewMargins() {
        View webView = findViewById(R.id.privacy_uri_webview);
        ScreenUiHelper.setViewLayoutMargin(webView, getMarginStart(webView), getMarginEnd(webView));
    }

    private int getMarginStart(View view) {
        int viewPadding = ScreenUtils.getViewMarginStart(view);
        int layoutPadding = ScreenUiHelper.getLayoutPaddingOffsetStart(this);
        return viewPadding + layoutPadding;
    }

    private int getMarginEnd(View view) {
        int viewPadding = ScreenUtils.getViewMarginEnd(view);
        int layoutPadding = ScreenUiHelper.getLayoutPaddingOffsetEnd(this);
        return viewPadding + layoutPadding;
    }

    /**
     * Runs for each timer tick. Below 100% progress, it posts MSG_POLICY_TIMEOUT to show the error
     * view and stops the timer. At 100%, it does nothing and the timer keeps ticking until
     * onPageFinished cancels it.
     */
    private void onPolicyTimeout() {
        FastLogUtils.i("get policy overtime.");
        if (this.webView != null && this.webView.getProgress() < 100) {
            handler.sendEmptyMessage(MSG_POLICY_TIMEOUT);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
            }
        }
    }

    /**
     * The break for MSG_LOAD_FILE sits inside the if, so that message with a non-String obj falls
     * through to default and is only logged. A String path is turned into a file url and then
     * loaded.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_FILE:
                if (msg.obj instanceof String) {
                    setLocalFileUrl(CommonUtils.castTo(msg.obj, String.class, true));
                    loadUriByWebView();
                    break;
                }
            default:
                FastLogUtils.e("PolicyWebview get err msg!");
                break;
            case MSG_POLICY_TIMEOUT:
                showErrorView();
                break;
            case MSG_RETRY_LOAD:
                loadContent();
                break;
            case MSG_CHECK_PROGRESS:
                onPolicyTimeout();
                break;
        }
    }

    private void hideNoNetLayout() {
        if (noNetLayout != null) {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs again on every new intent, so the clients, listeners and JavaScript interface are set
     * once more on the same views.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        noNetLayout = findViewById(R.id.nonetLayout);
        Button setNetBtn = findViewById(R.id.setNetBtn);
        LinearLayout content = findViewById(R.id.lay_nonet_fail);

        if (content != null) {
            content.setOnClickListener(this);
        }

        if (setNetBtn != null) {
            setNetBtn.setOnClickListener(this);
        }

        progressBar = findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.privacy_uri_webview);
        webView.setWebViewClient(webViewClient, false);

        // File urls may load, but scripts in a file page get no access to other file urls or to
        // other origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100% or once the main url has finished, so loads of other
                // resources afterwards do not bring it back.
                if (newProgress == 100 || !showProgress) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        if (CommonUtils.isDarkModeActive(this)) {
            webView.setBackgroundColor(Color.BLACK);
        } else {
            webView.setBackgroundColor(getResources().getColor(R.color.appgallery_color_sub_background));
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages loaded here can query the background mode and the brand through a JavaScript
        // object named "agrattr".
        webView.addJavascriptInterface(new AgrAttrJavascriptInterface(this), "agrattr");
    }

    /**
     * When offline, no load is attempted and the error view stays up; the retry click path comes
     * back here through MSG_RETRY_LOAD.
     */
    private void loadContent() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.GONE);
            showErrorView();
        } else {
            hideNoNetLayout();
            webView.setVisibility(View.VISIBLE);
            if (ACTION_SUB_THIRD_PARTY_POLICY.equals(action)) {
                setupThirdPartyPolicy();
            } else {
                FastLogUtils.d(TAG, "Other cases.");
                finish();
            }
        }
    }

    private void setupThirdPartyPolicy() {
        url = CollectionUtils.getStringExtra(getIntent(), EXTRA_URL);

        // Without an explicit url, build one from the configured third party SDK list address
        if (TextUtils.isEmpty(url)) {
            // The key is looked up in the bundled fast_app_server_config.json asset, and its value
            // becomes the base of the built url.
            final String thirdPartySdkList = "thirdPartySdkList";
            String modelsId = ServerConfigReader.readAssetJsonValue(this,
                    "fast_app_server_config.json", thirdPartySdkList);
            buildPolicyUrl(modelsId);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Turns zoom off and fixes the text at 100% and normal size.
        configureWebSettings(false, 100, WebSettings.TextSize.NORMAL);
        loadUriByWebView();
    }

    /**
     * Loads only when the privacyDomain value from fast_app_server_config.json is non-empty and
     * url starts with it. An empty domain, an empty url, a url outside that domain, or a different
     * action all finish the activity.
     */
    private void loadUriByWebView() {
        if (ACTION_SUB_THIRD_PARTY_POLICY.equals(action)) {
            final String privacyDomain = "privacyDomain";
            String policyDomain = ServerConfigReader.readAssetJsonValue(this,
                    "fast_app_server_config.json", privacyDomain);
            if (!TextUtils.isEmpty(policyDomain) && !TextUtils.isEmpty(url) && url.startsWith(policyDomain)) {
                FastLogUtils.d(TAG, "loadUriByWebView:" + "isLoadUrl:" + isLoadUrl + "," + "mUrl:" + url);
                // After the first load, for example on a retry, the current page is reloaded
                // instead of calling loadUrl again.
                if (isLoadUrl) {
                    webView.reload();
                } else {
                    if (TextUtils.isEmpty(url)) {
                        FastLogUtils.i("loadUriByWebView: uri is null!");
                        finish();
                    } else {
                        webView.loadUrl(url);
                        isLoadUrl = true;
                    }
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Opens this activity in the third-party policy flow; a null activity is ignored. A null url
     * or country reads back as empty, which makes the activity use its defaults.
     */
    public static void start(final Activity activity, @Nullable final String url,
                              @Nullable final String serviceCountry) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, PolicyWebViewSubActivity.class);
        intent.setAction(ACTION_SUB_THIRD_PARTY_POLICY);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SERVICE_COUNTRY, serviceCountry);
        activity.startActivity(intent);
    }

    private void configureWebSettings(boolean setSupportZoom, int textZoom, WebSettings.TextSize textSize) {
        webView.getSettings().setSupportZoom(setSupportZoom);
        webView.getSettings().setBuiltInZoomControls(setSupportZoom);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setTextZoom(textZoom);
        webView.getSettings().setTextSize(textSize);
    }

    private void sendEmail(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.i("there is no email.");
        }
    }

    /**
     * Appends country, language and branch parameters to actionUrl. For example, country CN,
     * locale tag zh-CN and agreement mode 1 give actionUrl +
     * "?country=CN&language=zh-CN&branchid=1". The country comes from the intent extra, or from
     * the agreement region when that extra is empty.
     */
    private void buildPolicyUrl(String actionUrl) {
        String sc;
        if (TextUtils.isEmpty(serviceCountry)) {
            FastLogUtils.i(TAG, "sc is null, get from agreement.");
            sc = AgreementRegionHelper.INSTANCE.getCountry();
        } else {
            sc = serviceCountry;
        }
        final String linkCharacter = "&";
        String requestType = "?country=" + sc + linkCharacter + "language="
                + FetchAgreementHelper.getLocaleTag(getApplicationContext()) +
                linkCharacter + "branchid=" + FetchAgreementHelper.getAgreementMode();
        this.url = actionUrl + requestType;
        FastLogUtils.d(TAG, "url:" + this.url);
    }

    private void setLocalFileUrl(String localFilePath) {
        if (!TextUtils.isEmpty(localFilePath)) {
            File file = new File(localFilePath);
            url = Uri.fromFile(file).toString();
        }
    }

    /**
     * Hides the progress bar and web view and shows the no-network layout, which holds the retry
     * area and the settings button.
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
     * Only the third-party policy action gets the custom action bar, and it gets it with no title
     * (-1).
     */
    public void initActionBar() {
        if (ACTION_SUB_THIRD_PARTY_POLICY.equals(action)) {
            initActionBar(-1);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the error area hides it and retries 200 ms later through MSG_RETRY_LOAD, which
        // runs loadContent again.
        if (R.id.lay_nonet_fail == view.getId()) {
            hideNoNetLayout();
            handler.sendEmptyMessageDelayed(MSG_RETRY_LOAD, 200);
        } else if (R.id.setNetBtn == view.getId()) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // The settings screen starts in its own task, and a device without it only logs the
            // failure.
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
        StatusBarUtils.setStatusAndNavColor(this,
                R.color.appgallery_color_sub_background, R.color.appgallery_color_sub_background);

        ScreenUtils.setWindowBackgroundColor(this, com.alibaba.weex.R.color.appgallery_color_sub_background);
        new NotchPaddingWatcher().setupDisplayCutout(this, 1);

        // If the layout holding the web view cannot be inflated, the activity closes at once.
        try {
            setContentView(R.layout.private_policy);
        } catch (InflateException e) {
            FastLogUtils.e(TAG, "Inflate webview throw Exception");
            finish();
            return;
        }
        Intent intent = getIntent();
        // An intent whose extras fail to parse closes the activity before any extra is read.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }
        AppContextHolder.init(getApplication());
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        // action must be set before initActionBar and loadContent, which both branch on it;
        // initViews must come before loadContent, which uses webView and noNetLayout.
        action = intent.getAction();
        serviceCountry = intent.getStringExtra(EXTRA_SERVICE_COUNTRY);
        initActionBar();
        initViews();
        loadContent();
        adjustWebViewMargins();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }
        // Stops the old page's timer so it cannot post a timeout against the new load.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        // Cleared so the new intent's url is loaded with loadUrl instead of reloading the previous
        // page.
        isLoadUrl = false;
        loadFailed = false;
        action = intent.getAction();
        serviceCountry = intent.getStringExtra(EXTRA_SERVICE_COUNTRY);
        initActionBar();
        initViews();
        loadContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            CommonUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * titleId -1 clears the title. The cancel-icon stub is inflated once, and its icon is turned
     * into a back arrow that finishes the activity.
     */
    @Override
    protected void initActionBar(int titleId) {
        TextView title = findViewById(com.huawei.fastapp.R.id.action_bar_title);
        if (title != null) {
            if (titleId != -1) {
                title.setText(titleId);
            } else {
                title.setText(null);
            }
        }
        ViewStub rightViewStub = findViewById(R.id.hwappbarpattern_cancel_icon_container);
        if (rightViewStub != null) {
            rightViewStub.inflate();
        }
        ImageView rightView = findViewById(R.id.hwappbarpattern_cancel_icon);
        if (rightView != null) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setImageResource(R.drawable.hwsearchview_ic_public_back);
            UiHelper.setBackIconSpace(rightView, this);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        LinearLayout titleContainer = findViewById(R.id.hwappbarpattern_title_container);
        // The padding from ScreenUiHelper goes on the title container's parent view, and only when
        // that parent is a View.
        ViewParent parent = titleContainer.getParent();
        if (parent instanceof View) {
            ScreenUiHelper.setViewLayoutPadding((View) parent);
        }
    }
}
