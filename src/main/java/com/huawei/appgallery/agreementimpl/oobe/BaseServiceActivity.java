/*
 * Shows the bundled user agreement and privacy statement in WebViews during device setup, picking
 * which ones from the launching intent's action. onCreate and onNewIntent check the action with
 * checkIntent, which stores it in mAction. loadStatement then posts a main-looper task that unzips
 * the statement archive from assets into the cache, picks a region folder from the device country
 * and builds file URLs for the first agreement and privacy IDs. loadWebView sends those URLs to
 * webView and wvTerms according to mAction. Touches and long clicks on both WebViews are consumed,
 * and navigation in webView is refused.
 */
package com.huawei.appgallery.agreementimpl.oobe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.oobe.helper.PrivacyLanguageHelper;
import com.huawei.appgallery.agreementimpl.oobe.helper.UnzipUtils;
import com.huawei.appgallery.agreementimpl.view.activity.HwHiAppPrivacyJs;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.StatusBarHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.b;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class BaseServiceActivity extends Activity {

    /**
     * Asset path of the archive that loadOOBEStatement unzips into the OobeStatement folder under
     * the cache directory.
     */
    public static final String OOBE_STATEMENT_ASSETS_NAME = "oobe/oobe-statement.zip";

    private static final String TAG = "BaseServiceActivity";

    /**
     * Region key that getServiceCountryList maps straight to the single country CN, without
     * reading any meta-data.
     */
    private static final String CHINA_REGION = "CN";

    /**
     * Fallback file names, used when the language-specific terms or privacy file is not present in
     * the unzipped folder.
     */
    private static final String REGION_DEFAULT_USER_AGREEMENT = "terms.htm";

    public static final String REGION_DEFAULT_PRIVACY_STATEMENT = "privacy-statement.htm";

    /**
     * Compared directly with the country code, ignoring case, rather than looked up in a meta-data
     * list.
     */
    private static final String RU = "RU";

    /**
     * Together with US_LANG this marks the product locale en/US as reserved, so getCountryCode
     * falls back to the default locale's country.
     */
    private static final String US = "US";

    private static final String US_LANG = "en";

    /**
     * Region names passed to isCountryInRegion; getServiceCountryList matches each one with
     * contentEquals to the matching statement_* meta-data key below.
     */
    private static final String EUROPE_REGION = "europe";

    private static final String HONGKONG_REGION = "hongkong";

    private static final String CHINA = "CN";

    private static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";

    /**
     * Meta-data keys read from the app market package; each value is a comma-separated list of
     * country codes.
     */
    public static final String KEY_APPMARKET_HK_SERVICE_COUNTRY = "statement_hk_service_country";

    public static final String KEY_APPMARKET_EUR_SERVICE_COUNTRY = "statement_eur_service_country";

    private static final String NORTH_AMERICA_REGION = "north america";

    public static final String KEY_APPMARKET_NORTH_AMERICA_SERVICE_COUNTRY = "statement_north_america_service_country";

    private static final String KOREA_REGION = "korea";

    public static final String KEY_APPMARKET_KOREA_SERVICE_COUNTRY = "statement_korea_service_country";

    /**
     * Progress value at which onProgressChanged hides the bar instead of updating it.
     */
    private static final int COMPLETE_PROGRESS = 100;

    /**
     * Shared by webViewClient and the chrome client of webView; assigned in onCreate before either
     * WebView is set up.
     */
    private ProgressBar progressBar;

    /**
     * Action strings are built from the package name of the context AppContextHolder holds when
     * this class is initialised; checkIntent accepts only these three.
     */
    private static final String ACTION_OOBE_USER_AGREEMENT =
            AppContextHolder.getInstance().getContext().getPackageName() + ".oobe.local.user.protocol";

    public static final String ACTION_OOBE_PRIVACY_STATEMENT =
            AppContextHolder.getInstance().getContext().getPackageName() + ".oobe.local.privacy";

    private static final String ACTION_OOBE_EMUI9 =
            AppContextHolder.getInstance().getContext().getPackageName() + ".oobe.local.emui9";

    /**
     * Set by checkIntent and read later by the task in loadWebView to decide which view gets which
     * URL.
     */
    private String mAction;

    /**
     * Main view; it gets the terms or privacy URL depending on the action.
     */
    private WebView webView;

    /**
     * Second view, made visible and loaded only for the EMUI9 action, where it gets the privacy
     * URL.
     */
    private WebView wvTerms;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            AgreementLog.LOG.i(TAG, "webview onPageFinished");
            // Only the progress value is reset here; showing and hiding the bar is left to
            // onProgressChanged.
            progressBar.setProgress(0);
            AgreementLog.LOG.i(TAG, "webview onPageFinished showWebView");
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            AgreementLog.LOG.d(TAG, "onPageStarted:");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            AgreementLog.LOG.d(TAG, "shouldOverrideUrlLoading:");
            // Returning true cancels every navigation request, so links inside the statement page
            // open nothing in this view.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            AgreementLog.LOG.i(TAG, "webview onReceivedError");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            AgreementLog.LOG.i(TAG, "webview onReceivedSslError ");
        }
    };

    /**
     * Default client for wvTerms, so its navigation is not intercepted the way webView's is.
     */
    private WebViewClient termsViewClient = new WebViewClient();

    @SuppressLint("ClickableViewAccessibility")
    static class TouchClickListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
            return true;
        }
    }

    /**
     * Consumes every long click, so the view's default long-press handling never runs.
     */
    static class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View paramView) {
            return true;
        }
    }

    @Override
    public void finish() {
        // Exceptions from super.finish() are logged and swallowed; the many error paths in this
        // class all end by calling finish.
        try {
            super.finish();
        } catch (Throwable throwable) {
            AgreementLog.LOG.e(TAG, "Activity finish error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When checkIntent returns true it has already called finish, so nothing else is set up.
        if (checkIntent()) {
            return;
        }
        // getIdentifier returns 0 when the style does not exist, and the default theme is then
        // kept; the theme must be set before setContentView to apply to the inflated views.
        int nonTitleStyle = Resources.getSystem().getIdentifier(
                "androidhwext:style/Theme.Emui.NoTitleBar", null, null);
        if (nonTitleStyle != 0) {
            setTheme(nonTitleStyle);
        }
        AppContextHolder.init(getApplication());
        // DisplaySafeInsets初始化
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        StatusBarHelper.changeStatusBarColor(this, R.color.emui_white, -1);
        try {
            // A failure to inflate the layout ends the activity instead of crashing it.
            setContentView(R.layout.activity_oobe_base_service);
        } catch (InflateException e) {
            AgreementLog.LOG.e(TAG, "Inflate webview throw Exception");
            finish();
            return;
        }

        // -1 leaves the title text empty.
        initActionBar(-1);

        progressBar = findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.uri_webview);
        wvTerms = findViewById(R.id.wvTerms);
        // Only the main view is passed true and gets the progress-tracking chrome client; wvTerms
        // never updates the progress bar.
        initOobeWebView(webView, webViewClient, true);
        initOobeWebView(wvTerms, termsViewClient, false);
        applyRing();
        // Runs last, after both views and their clients are set up.
        loadStatement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A null intent ends the activity before any reload.
        if (intent == null) {
            finish();
            return;
        }
        super.onNewIntent(intent);
        // setIntent is needed so that checkIntent reads the new intent's action and not the one
        // that started the activity.
        setIntent(intent);
        AgreementLog.LOG.d(TAG, "on new intent");
        if (checkIntent()) {
            return;
        }
        // Reloads with the new action; loadStatement scrolls both views back to the top first.
        loadStatement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume.
        hideBottomUIMenu(getWindow());
    }

    private void initOobeWebView(WebView iwv, WebViewClient viewClient,boolean isJsEnabled) {
        iwv.setBackgroundColor(getResources().getColor(R.color.emui_white));
        b.f(iwv);
        iwv.getSettings().setAllowFileAccess(true);
        iwv.getSettings().setAllowFileAccessFromFileURLs(false);
        iwv.getSettings().setAllowUniversalAccessFromFileURLs(false);
        iwv.setWebViewClient(viewClient);
        iwv.setLongClickable(false);
        iwv.setOnLongClickListener(new LongClickListener());
        iwv.setOnTouchListener(new TouchClickListener());
        if (isJsEnabled) {
            iwv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; any other value makes it visible again and shows
                    // that value, for example 40 shows the bar at 40.
                    if (newProgress == COMPLETE_PROGRESS) {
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
        }
        iwv.getSettings().setJavaScriptEnabled(true);
        // One JavaScript object is exposed to page scripts under two names.
        HwHiAppPrivacyJs js = new HwHiAppPrivacyJs(this, false);
        iwv.addJavascriptInterface(js, "checkMore");
        iwv.addJavascriptInterface(js, "agrattr");
    }

    private boolean checkIntent() {
        // Returns true when it has called finish; otherwise mAction holds one of the three
        // accepted actions.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            AgreementLog.LOG.e(TAG, "intent error");
            return true;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        mAction = safeIntent.getAction();
        AgreementLog.LOG.d(TAG, "mAction:" + mAction);
        // Any other action, null included, ends the activity.
        if (!ACTION_OOBE_USER_AGREEMENT.equals(mAction)
                && !ACTION_OOBE_PRIVACY_STATEMENT.equals(mAction)
                && !ACTION_OOBE_EMUI9.equals(mAction)) {
            finish();
            AgreementLog.LOG.e(TAG, "unkown action");
            return true;
        }
        return false;
    }

    private void applyRing() {
        // Adds the screen's start and end layout offsets to each WebView's current left and right
        // margins; for example an offset of 24 and a margin of 16 give 40.
        View childAt = findViewById(R.id.uri_webview);
        int startPadding = ScreenUiHelper.getLayoutPaddingOffsetStart(this) + getMarginStart(childAt);
        int endPadding = ScreenUiHelper.getLayoutPaddingOffsetEnd(this) + getMarginEnd(childAt);
        ScreenUiHelper.setViewLayoutMargin(childAt, startPadding, endPadding);
        childAt = findViewById(R.id.wvTerms);
        startPadding = ScreenUiHelper.getLayoutPaddingOffsetStart(this) + getMarginStart(childAt);
        endPadding = ScreenUiHelper.getLayoutPaddingOffsetEnd(this) + getMarginEnd(childAt);
        ScreenUiHelper.setViewLayoutMargin(childAt, startPadding, endPadding);
    }

    private int getMarginStart(View view) {
        // Returns the left margin, or 0 for a null view or for layout params without margins.
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int marginStart = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginStart = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
        }
        return marginStart;
    }

    private int getMarginEnd(View view) {
        // Returns the right margin, or 0 for a null view or for layout params without margins.
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int marginEnd = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginEnd = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
        }
        return marginEnd;
    }

    private void loadStatement() {
        // Scrolling to the top first means a reload from onNewIntent does not keep the previous
        // scroll position.
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
        if (wvTerms != null) {
            wvTerms.scrollTo(0, 0);
        }
        loadOOBEStatement();
    }

    private void loadWebView(String finalPrivacyUrl, String finalTermsUrl) {
        // Both URLs are already built; this only picks the target view for each by mAction.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The posted work runs later, and the activity may have finished by then.
                if (ActivityStateUtils.isActivityFinished(BaseServiceActivity.this)) {
                    return;
                }
                if (TextUtils.isEmpty(mAction)) {
                    AgreementLog.LOG.e(TAG, "action is empty");
                    finish();
                    return;
                }
                // EMUI9 shows both documents: terms in webView and privacy in wvTerms, which is
                // made visible only here. An empty URL leaves its view unchanged.
                if (ACTION_OOBE_EMUI9.equals(mAction)) {
                    if (webView != null && !TextUtils.isEmpty(finalTermsUrl)) {
                        webView.loadUrl(finalTermsUrl);
                    }
                    if (wvTerms != null && !TextUtils.isEmpty(finalPrivacyUrl)) {
                        wvTerms.setVisibility(View.VISIBLE);
                        wvTerms.loadUrl(finalPrivacyUrl);
                    }
                } else if (ACTION_OOBE_USER_AGREEMENT.equals(mAction)) {
                    if (webView != null && !TextUtils.isEmpty(finalTermsUrl)) {
                        webView.loadUrl(finalTermsUrl);
                    }
                } else if (ACTION_OOBE_PRIVACY_STATEMENT.equals(mAction)) {
                    if (webView != null && !TextUtils.isEmpty(finalPrivacyUrl)) {
                        webView.loadUrl(finalPrivacyUrl);
                    }
                }
            }
        });
    }

    @SuppressWarnings("SameParameterValue")
    private boolean isCountryInRegion(Context context, String region, String countryCode) {
        // An empty code never matches; the code is upper-cased with the English locale so "fr"
        // matches a listed "FR".
        if (TextUtils.isEmpty(countryCode)) {
            return false;
        }
        List<String> serviceCountryList = getServiceCountryList(context, region);
        return serviceCountryList.contains(countryCode.toUpperCase(Locale.ENGLISH));
    }

    /**
     * 加载OOBE协议与隐私声明页面
     */
    private void loadOOBEStatement() {
        // Posted to the main looper, so it runs on the main thread after the current message, for
        // example after onCreate returns.
        Runnable mTask = new Runnable() {
            @Override
            public void run() {
                // 解压oobe-statement.zip到缓存目录
                String productRegionZipFilePath;
                try {
                    // Target folder is the canonical path of OobeStatement under the cache
                    // directory; if it cannot be resolved the activity ends.
                    productRegionZipFilePath =
                            new File(getCacheDir(), "OobeStatement").getCanonicalPath();
                } catch (IOException e) {
                    AgreementLog.LOG.e(TAG, "getCanonicalPath throw");
                    finish();
                    return;
                }
                File privacyZipFolder =
                        UnzipUtils.doUnzip(OOBE_STATEMENT_ASSETS_NAME, productRegionZipFilePath,
                                BaseServiceActivity.this, true);
                // A null or missing unzip folder ends the activity, since no page could load.
                if (privacyZipFolder == null || !privacyZipFolder.exists()) {
                    AgreementLog.LOG.e(TAG, "zip failed");
                    finish();
                    return;
                }
                String productCountry = getCountryCode();
                // Null means the country is in none of the known regions, and the activity ends.
                String privacyParentPath = getFileNameUrl(productRegionZipFilePath, productCountry);
                if (privacyParentPath == null) {
                    finish();
                    return;
                }

                List<Integer> agreementIdList = AgreementInfoManager.getHelper().getAgreementIdList(
                        BaseServiceActivity.this);
                List<Integer> privacyIdList = AgreementInfoManager.getHelper().getPrivacyIdList(BaseServiceActivity.this);
                // Only the first ID of each list is used; if either list is empty the activity
                // ends.
                if (ListUtils.isEmpty(agreementIdList) || ListUtils.isEmpty(privacyIdList)) {
                    AgreementLog.LOG.e(TAG, "No find agreement or privacy ID");
                    finish();
                    return;
                }

                String agreementId = String.valueOf(agreementIdList.get(0));
                String privacyTypeId = String.valueOf(privacyIdList.get(0));
                // For example, with privacy ID 12 and a language value of "de", the file looked up
                // is <base>/eur/12/privacy-statement-de.htm.
                String privacyFileName = "privacy-statement-" + PrivacyLanguageHelper.getLanguage() + ".htm";
                String privacyFilePath = privacyParentPath + privacyTypeId + "/";
                String targetPrivacyUrl = privacyFilePath + privacyFileName;
                // If the language-specific file is missing, the default file in the same ID folder
                // is used.
                if (!new File(targetPrivacyUrl).exists()) {
                    AgreementLog.LOG.i(TAG, privacyFileName + " region not found, use default. productCountry:" + productCountry);
                    targetPrivacyUrl = privacyFilePath + REGION_DEFAULT_PRIVACY_STATEMENT;
                }

                String serviceFileName = "terms-" + PrivacyLanguageHelper.getLanguage() + ".htm";
                String serviceFilePath = privacyParentPath + agreementId + "/";
                String targetServiceUrl = serviceFilePath + serviceFileName;
                // Same fallback for the terms, using the agreement ID folder and terms.htm.
                if (!new File(targetServiceUrl).exists()) {
                    AgreementLog.LOG.i(TAG, serviceFileName + " region not found, use default. productCountry:" + productCountry);
                    targetServiceUrl = serviceFilePath + REGION_DEFAULT_USER_AGREEMENT;
                }

                String finalPrivacyUrl = "file://" + targetPrivacyUrl;
                String finalTermsUrl = "file://" + targetServiceUrl;
                loadWebView(finalPrivacyUrl, finalTermsUrl);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(mTask);
    }

    @Nullable
    private String getFileNameUrl(String basePath, String countryCode) {
        if (isCountryInRegion(this, CHINA_REGION, countryCode)) {
            return basePath + "/cn/";
        } else if (RU.equalsIgnoreCase(countryCode)) {
            return basePath + "/ru/";
        }else if(isCountryInRegion(this, HONGKONG_REGION, countryCode)){
            return basePath + "/hk/";
        }else if(isCountryInRegion(this, EUROPE_REGION, countryCode)){
            return basePath + "/eur/";
        }else if(isCountryInRegion(this, NORTH_AMERICA_REGION, countryCode)){
            return basePath + "/north-america/";
        }else if(isCountryInRegion(this, KOREA_REGION, countryCode)){
            return basePath + "/korea/";
        } else {
            AgreementLog.LOG.e(TAG, "No service location found");
            return null;
        }
    }

    /**
     * 全面屏适配，隐藏虚拟导航条
     */
    private void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // SYSTEM_UI_FLAG_VISIBLE is 0, so only hide-navigation and immersive are added; OR-ing
        // with the current value keeps flags already set.
        int barVisibility =
                View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | barVisibility);
    }

    private void initActionBar(int resId) {
        // Once inflated, the stub is replaced in the hierarchy, so a later lookup returns null and
        // inflation is skipped.
        ViewStub viewStub = findViewById(R.id.hwappbarpattern_cancel_icon_container);
        if (viewStub != null) {
            viewStub.inflate();
        }

        final TextView titleView = findViewById(R.id.hwappbarpattern_title);
        if (titleView != null) {
            // -1 clears the title instead of setting a string resource.
            if (resId != -1) {
                titleView.setText(resId);
            } else {
                titleView.setText(null);
            }
        }

        LinearLayout titleContainer = findViewById(R.id.hwappbarpattern_title_container);
        // The padding is applied to the title container's parent, not to the container.
        ViewParent parent = titleContainer.getParent();
        if (parent instanceof View) {
            ScreenUiHelper.setViewLayoutPadding((View) parent);
        }

        ImageView imageBack = findViewById(R.id.hwappbarpattern_cancel_icon);
        if (imageBack != null) {
            imageBack.setImageResource(R.drawable.agreement_ic_appbar_back);
            imageBack.setVisibility(View.VISIBLE);
            // The back icon just ends the activity.
            imageBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private String getCountryCode() {
        // Uses the product locale region unless it is empty or the reserved en/US pair; for
        // example language "de" with region "DE" gives "DE", while "en" with "US" gives the
        // default locale's country, upper-cased.
        String productCountry = SystemPropertiesEx.get("ro.product.locale.language");
        String productRegion = SystemPropertiesEx.get("ro.product.locale.region");
        boolean isProductRegionReserve =
                US_LANG.equalsIgnoreCase(productCountry) && US.equalsIgnoreCase(productRegion);
        if (!TextUtils.isEmpty(productRegion) && !isProductRegionReserve) {
            return productRegion;
        } else {
            return Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
        }
    }

    @NonNull
    @SuppressWarnings("CharsetObjectCanBeUsed")
    private static List<String> getServiceCountryList(Context context, String region) {
        List<String> result = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(region)) {
            return result;
        }
        // This comparison ignores case, while the later ones use contentEquals and are
        // case-sensitive.
        if (region.equalsIgnoreCase(CHINA_REGION)) {
            return new ArrayList<>(Collections.singletonList(CHINA));
        }

        try {
            // Country lists come from the app market package's meta-data; if that package is not
            // installed the exception is logged and an empty list is returned.
            PackageItemInfo applicationInfo = context.getPackageManager().
                    getApplicationInfo(APP_MARKET_PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                return result;
            }
            String country = "";
            if(region.contentEquals(HONGKONG_REGION)){
                country = KEY_APPMARKET_HK_SERVICE_COUNTRY;
            }else if (region.contentEquals(EUROPE_REGION)){
                country = KEY_APPMARKET_EUR_SERVICE_COUNTRY;
            }else if (region.contentEquals(NORTH_AMERICA_REGION)){
                country = KEY_APPMARKET_NORTH_AMERICA_SERVICE_COUNTRY;
            }else if(region.contentEquals(KOREA_REGION)){
                country = KEY_APPMARKET_KOREA_SERVICE_COUNTRY;
            }
            // getString returns null when the key is absent, which also gives an empty list.
            String countrys = applicationInfo.metaData.getString(country);
            if (countrys == null || countrys.length() == 0) {
                return result;
            }

            // Items are trimmed, blanks skipped and the rest upper-cased; for example " de, FR
            // ,,it" gives DE, FR, IT.
            String[] codes = countrys.split(",");
            for (String code : codes) {
                if(code != null){
                    String codei = code.trim();
                    if (!TextUtils.isEmpty(codei)) {
                        result.add(codei.toUpperCase(Locale.ENGLISH));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AgreementLog.LOG.e(TAG, "getServiceCountryList exception.");
        }

        return result;
    }
}
