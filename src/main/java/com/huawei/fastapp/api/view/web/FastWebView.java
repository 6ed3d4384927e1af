/*
 * Hosts web pages in a WebView and wires them into the surrounding runtime: a parent host
 * component, page-event listeners, a URL interceptor, permission and error-page helpers, and a
 * game bridge. A caller constructs the view, calls initSettings to apply WebSettings and install
 * the WebViewClient and WebChromeClient, then loads pages through loadPage or loadPageSafely,
 * optionally after initFastGame. Navigation goes through handleUrl and the UrlInterceptor, and
 * page events are forwarded to the PageListener. SSL errors the external check rejects are queued
 * until the user answers one shared dialog, HTML5 fullscreen swaps a custom view into the
 * activity's decor view, and vertical drags are shared with a nested-scrolling parent. WebView
 * state is saved to a per-app cache on pause and restored at the end of initSettings, and the
 * third-party cookie policy is reapplied on resume.
 */
package com.huawei.fastapp.api.view.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChildHelper;

import com.huawei.fastapp.HttpAuthDialog;
import com.huawei.fastapp.api.component.game.GameObjectNames;
import com.huawei.fastapp.api.component.game.jsbridge.H5GameJsBridge;
import com.huawei.fastapp.api.component.game.H5ClientGameManager;
import com.huawei.fastapp.api.view.FullscreenActivity;
import com.huawei.fastapp.api.view.video.ViewUtils;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.router.prefs.FastAppPreferencesHolder;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastsdk.IFastAppPreferences;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.NestedScrollingListener;
import com.taobao.weex.ui.view.NestedScrollingView;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Works as a Weex ComponentHost, holding a WXComponent reference, and as a NestedScrollingView
 * whose nested-scroll calls are delegated to a NestedScrollingChildHelper.
 */
public class FastWebView extends WebView implements ComponentHost, NestedScrollingView {

    /**
     * If the listener returns true from onShowFileChooser2, WebView treats the chooser as handled,
     * and the listener must then invoke filePathCallback, with null to cancel, or later file
     * inputs stay blocked.
     */
    public interface ShowFileChooserListener {
        boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback,  WebChromeClient.FileChooserParams fileChooserParams);
    }

    public interface OnResultListener {
        void onResult(String requestCode, String openType);
    }

    /**
     * Receives the single-Uri callback from each openFileChooser variant below. Any argument the
     * calling variant lacks arrives as null.
     */
    public interface FileChooserListener {
        void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);
    }

    /**
     * Every callback comes from the clients that initSettings installs, so none fires before
     * initSettings has run. onError is passed the code "error" and one of the messages "page
     * error", "http error" or "ssl error".
     */
    public interface PageListener {
        /**
         * Callback on page started
         * @param url page url
         */
        void onPageStarted2(String url);

        /**
         * Callback on page finished
         * @param view WebView
         * @param url page url
         * @param canGoBack is can go back
         * @param canGoForward is can go forward
         */
        void onPageFinished2(WebView view, String url, boolean canGoBack, boolean canGoForward);

        /**
         * On receiver web title
         * @param title web title
         */
        void onTitleReceived(String title);

        /**
         * on receiver web icon
         * @param view webView
         * @param icon icon
         */
        void onIconReceived(WebView view, Bitmap icon);

        /**
         * on load page progress changed
         * @param newProgress page load progress
         */
        void onProgressChanged2(int newProgress);

        /**
         * web page load error
         * @param errorCode errorCode
         * @param msg error msg
         */
        void onError(String errorCode, Object msg);

    }

    private static final String TAG = "FastWebView";
    /**
     * Debug logging switch
     */
    public static final boolean DEBUG_ENABLED = true;

    /**
     * Only this value and "portrait" are matched by applyFullScreenOrientation. Any other string
     * falls through to landscape.
     */
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    private static final String ORIENTATION_PORTRAIT = "portrait";
    /**
     * This one instance is used both for the custom view inside the fullscreen frame and for the
     * frame inside the root view.
     */
    private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS
            = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // preference key telling whether third-party cookies are blocked
    private static final String KEY_THIRD_PARTY_COOKIES_BLOCKED = "key_webview_is_third_party_cookies_blocked";

    // hosts the user chose to proceed with despite ssl errors
    private static Set<String> sslProceedUrls = new HashSet<>();

    /**
     * Built once by showSslErrorDialog and reused, so several queued errors share one prompt.
     * onDetachedFromWindow dismisses it and drops it, and the next error then builds a fresh one.
     */
    private AlertDialog sslErrorDialog;
    /**
     * Parallel to pendingSslHosts: an entry at each index belongs to the same error. Both lists
     * are cleared together by either dialog button.
     */
    private List<SslErrorHandler> pendingSslHandlers = new ArrayList<>();
    private List<String> pendingSslHosts = new ArrayList<>();

    /**
     * Non-null exactly while an HTML5 fullscreen view is shown. canGoBack and goBack test it to
     * turn back navigation into leaving fullscreen.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Overwritten with the activity's requested orientation when fullscreen starts, and put back
     * by exitFullscreen.
     */
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private PageListener pageListener;
    private ShowFileChooserListener showFileChooserListener;
    private FileChooserListener fileChooserListener;
    private WebClientBase webConfig;
    private WXSDKInstance sdkInstance;
    H5ClientGameManager h5GameManager;

    private Activity activity;
    private Context context;

    private String currentHost;
    private String fullScreenDirection = ORIENTATION_LANDSCAPE;
    /**
     * Mirrors the zoom flags last written to WebSettings, so initFastGame can reapply the same
     * value.
     */
    private boolean supportZoom = false;
    private WebPermissionHandler permissionHandler;
    private WebViewErrorPageHelper errorHandler;
    private AttachListener attachListener;
    private UrlInterceptor urlInterceptor;
    private WebStateCache webStateStore;
    private WXComponent component;

    /**
     * Y of the previous touch event in view coordinates, corrected for window shifts, so each
     * ACTION_MOVE yields a delta from the last event.
     */
    private int lastTouchY;
    /**
     * Total vertical window shift from nested scrolling since the last ACTION_DOWN. It is added to
     * every event so WebView sees coordinates that don't jump when the parent moves this view.
     */
    private int nestedScrollOffset;
    /**
     * Scratch arrays reused on every move to avoid allocating per event. Index 1 holds the
     * vertical window offset and the vertical amount consumed by the parent.
     */
    private final int[] nestedOffset;
    private final int[] nestedConsumed;

    private final NestedScrollingChildHelper nestedScrollHelper;
    /**
     * Set when fullscreen starts on a device with a navigation bar, so onHideCustomView only
     * undoes immersive mode if it was enabled.
     */
    private boolean hasFullscreenOverlay = false;
    /**
     * Only the page's request. The applied value is also gated by a user preference in
     * updateThirdPartyCookies.
     */
    private boolean acceptThirdPartyCookies = false;
    private Dialog httpAuthDialog;

    public FastWebView(Context context) {
        this(context, null, null);
    }

    /**
     * sdkInstance and client may both be null, as in the one-argument constructor. A null client
     * falls back to DefaultWebConfig, and fields are set before errorHandler.init runs at the end.
     */
    public FastWebView(Context context, WXSDKInstance sdkInstance, WebClientBase client) {
        super(context);

        this.context = context;
        this.sdkInstance = sdkInstance;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // setWebContentsDebuggingEnabled is static on WebView, so this turns on remote debugging
        // for every WebView in the process, not just this one.
        if (WXEnvironment.isApkLoader()) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        urlInterceptor = new UrlInterceptor(this);
        nestedOffset = new int[2];
        nestedConsumed = new int[2];
        setBackgroundColor(Color.WHITE);
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        errorHandler = new WebViewErrorPageHelper(this, getContext());

        if (client != null) {
            webConfig = client;
        } else {
            webConfig = new DefaultWebConfig();
        }
        attachListener = webConfig.getAttachListener();
        // Nested scrolling is fixed by the config at construction. onTouchEvent also checks the
        // config flag before doing any nested-scroll work.
        setNestedScrollingEnabled(webConfig.isNestedScrollEnabled());
        String webPageId = "";
        // The state cache is keyed by the client's app id, so pages of different apps don't
        // restore each other's history. Without a client no app id is used.
        if (client != null) {
            webPageId = client.getAppInfo().getAppId();
        }
        webStateStore = new WebStateCache(context, webPageId);
        errorHandler.init();
    }

    @Override
    public NestedScrollingListener getNestedScrollingListener() {
        // No listener is kept: the getter always returns null and the setter ignores its argument.
        return null;
    }

    @Override
    public void setNestedScrollingListener(NestedScrollingListener listener) {
    }

    @Override
    public boolean canGoBack() {
        // Reports true during fullscreen even with no history, so a back press reaches goBack and
        // closes the custom view instead of being ignored.
        if (customView != null) {
            return true;
        }
        return super.canGoBack();
    }

    @Override
    public void destroy() {
        // Open dialogs are dismissed after the WebView is destroyed, so an HTTP auth or permission
        // prompt does not outlive the page it belongs to.
        super.destroy();
        if (httpAuthDialog != null) {
            httpAuthDialog.dismiss();
            httpAuthDialog = null;
        }

        if (permissionHandler != null) {
            permissionHandler.dismissDialog();
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    public H5ClientGameManager getH5GameManager() {
        return h5GameManager;
    }

    @Override
    public boolean shouldScrollFirst(int dx, int dy) {
        // Always true: this view asks to scroll before its parent.
        return true;
    }

    @Override
    public void goBack() {
        // Both must be set to leave fullscreen. showCustomView never sets customView without an
        // activity, so in practice customView alone decides.
        if (customView != null && activity != null) {
            exitFullscreen();
        } else {
            super.goBack();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachListener != null) {
            attachListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachListener != null) {
            attachListener.onDetached();
        }

        // Dismissing and dropping the dialog keeps it from leaking the window. Handlers still
        // queued stay in the pending lists and are answered by the next dialog's buttons.
        if (sslErrorDialog != null) {
            sslErrorDialog.dismiss();
            sslErrorDialog = null;
        }
    }

    @Override
    public void nestedFling(int velocityX, int velocityY) {
        // Flings passed down from the parent are turned into WebView's own fling scroll.
        flingScroll(velocityX, velocityY);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Flushes cookies to storage so they survive if the process is killed while paused.
            // Failures only get logged, since CookieManager can throw when no WebView provider is
            // present.
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            FastAppLog.error(TAG, "onPause: CookieManager.getInstance() Exception");
        }

        // The snapshot replaces whatever was cached: clearState runs before saveState, so only the
        // latest history is restored by initSettings.
        Bundle bundle = new Bundle();
        saveState(bundle);
        webStateStore.clearState();
        webStateStore.saveState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on each resume so a change to the user's third-party-cookie preference made
        // while paused takes effect.
        updateThirdPartyCookies();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without nested scrolling, events go to WebView untouched and none of the offset
        // bookkeeping below runs.
        if (!webConfig.isNestedScrollEnabled()) {
            return super.onTouchEvent(event);
        }

        boolean returnValue;
        int action = androidx.core.view.MotionEventCompat.getActionMasked(event);
        // The shift is reset before it is applied, so a new gesture starts with no offset.
        if (action == MotionEvent.ACTION_DOWN) {
            nestedScrollOffset = 0;
        }
        // Read before offsetLocation, so startY is in the view's current coordinates, while the
        // event passed to super is shifted by the accumulated nested offset.
        int startY = (int) event.getY();
        event.offsetLocation(0, nestedScrollOffset);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(event);
                lastTouchY = startY;
                // Announces a vertical nested scroll so a parent can take part in the ACTION_MOVE
                // events that follow.
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up and content should scroll down. For
                // example lastTouchY 500 and startY 480 give dy 20.
                int dy = lastTouchY - startY;
                // The parent may take part of dy first. If it consumes 5 of 20, dy becomes 15, and
                // any window move it makes is added to the event and to nestedScrollOffset.
                if (dispatchNestedPreScroll(0, dy, nestedConsumed, nestedOffset)) {
                    dy -= nestedConsumed[1];
                    event.offsetLocation(0, nestedOffset[1]);
                    nestedScrollOffset += nestedOffset[1];
                }

                // Rebases the last Y by the window shift, so the next delta is not inflated by the
                // view itself having moved.
                lastTouchY = startY - nestedOffset[1];
                // range is the maximum scroll: scaled content height minus view height. With
                // content 2000, scale 1.0 and height 800 it is 1200. With oldY 1190 and dy 15,
                // newScrollY is 1205 and dyConsumed is min(10, 15) = 10, which leaves dyUnconsumed
                // 5 for the parent.
                int range = (int) (getContentHeight() * getScale() - getHeight());
                int oldY = getScrollY();
                int newScrollY = Math.max(0, oldY + dy);
                int dyConsumed = Math.min(range - oldY, newScrollY - oldY);
                int dyUnconsumed = dy - dyConsumed;
                // Offers the leftover to the parent after this view's share. If the parent moves
                // this view, the event, the accumulated offset and lastTouchY are corrected by the
                // same shift.
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, nestedOffset)) {
                    event.offsetLocation(0, nestedOffset[1]);
                    nestedScrollOffset += nestedOffset[1];
                    lastTouchY -= nestedOffset[1];
                }

                returnValue = super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(event);
                // Ends the nested scroll after WebView has handled the up or cancel, on both
                // finger lift and cancellation.
                stopNestedScroll();
                break;

            default:
                returnValue = super.onTouchEvent(event);
                break;
        }

        return returnValue;
    }

    /**
     * The applied value also depends on the user preference, so passing true can still leave
     * third-party cookies off.
     */
    public final void setAcceptThirdPartyCookies(boolean enabled){
        acceptThirdPartyCookies = enabled;
        updateThirdPartyCookies();
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    /**
     * Read only when fullscreen starts, so a change during fullscreen applies to the next
     * fullscreen entry.
     */
    public final void setFullScreenDirection(String direction) {
        fullScreenDirection = direction;
    }

    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm layoutAlgorithm) {
        WebSettings webSettings = getSettings();
        webSettings.setLayoutAlgorithm(layoutAlgorithm);
    }

    public void setLoadWithOverviewMode(boolean enable) {
        WebSettings webSettings = getSettings();
        webSettings.setLoadWithOverviewMode(enable);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    public void setOnFileChooserListenerDown(FileChooserListener listener) {
        this.fileChooserListener = listener;
    }

    public void setOnFileChooserListenerUp(ShowFileChooserListener listener) {
        this.showFileChooserListener = listener;
    }

    public void setOnPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Sets both the zoom-support and built-in-control flags, and keeps the field in step for
     * initFastGame.
     */
    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(supportZoom);
        webSettings.setBuiltInZoomControls(supportZoom);
    }

    public void setUseWideViewPort(boolean use) {
        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(use);
    }

    public void setUserAgent(final String userAgent) {
        // Null or empty strings are ignored and leave the current user agent in place.
        if (!TextUtils.isEmpty(userAgent)) {
            getSettings().setUserAgentString(userAgent);
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    /**
     * Returns null for null or empty input and for strings java.net.URI cannot parse. For URIs
     * with no authority, such as opaque ones, URI.getHost also returns null.
     */
    private String getHostByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            FastAppLog.info(TAG,  "url is null");
            return null;
        }

        URI uri;
        try {
            uri = new URI(url);
            return uri.getHost();
        } catch (URISyntaxException e) {
            FastAppLog.error(TAG, "getHostByURI error.");
            return null;
        }
    }

    private boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.toLowerCase(Locale.US).startsWith("http://");
    }

    private void setupWebViewClient() {
        setWebViewClient(new WebViewClient() {

            // Shared by both shouldOverrideUrlLoading overloads. request is null when called from
            // the string-only overload. Returning true stops WebView from loading the URL itself.
            private boolean handleUrl(WebView view, String url, @Nullable WebResourceRequest request) {
                FastAppLog.debug(TAG,  " url :: " + url);
                // A file URL is never passed on: a plain-text error page is loaded instead and the
                // navigation is reported as handled.
                if (FastWebView.isFileUrl(url)) {
                    FastWebView.loadFileSchemeError(view);
                    return true;
                }

                // The host is updated before interception whether or not the interceptor takes
                // over the URL.
                currentHost = getHostByUrl(url);
                String pkgName = webConfig.getAppInfo().getPackageName();
                // If the config has no package name, the active quick app's package name is used
                // instead. If there is none either, the empty or null name goes to the interceptor
                // as is.
                if (TextUtils.isEmpty(pkgName)) {
                    AppInfo appInfo = QuickAppManager.INSTANCE.getActiveCallback();
                    if (appInfo != null) {
                        pkgName = appInfo.getPackageName();
                    }
                }

                return urlInterceptor.shouldOverrideUrl(url, pkgName, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FastAppLog.info(TAG,  "onPageFinished");
                if (pageListener != null) {
                    // The back and forward flags are read at finish time so the listener can
                    // update navigation controls for the page just loaded.
                    pageListener.onPageFinished2(view, url, view.canGoBack(), view.canGoForward());
                }
                // Lets the error page helper settle whether its error view should stay up once the
                // load ends.
                errorHandler.onPageLoaded();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                FastAppLog.info(TAG,  "onPageStarted");
                // Redirects and loads not routed through handleUrl still update currentHost here.
                currentHost = getHostByUrl(url);
                if (pageListener != null) {
                    pageListener.onPageStarted2(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // WebResourceError's description and code getters exist only from API 23, so older
                // versions log without them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FastAppLog.warn(TAG, "onReceivedError, msg:" + error.getDescription() + ", code:" + error.getErrorCode());
                } else {
                    FastAppLog.warn(TAG, "onReceivedError");
                }

                // Reported for every failed resource, main frame or not, unlike HTTP errors, which
                // reach the listener only for the main frame.
                if (pageListener != null) {
                    pageListener.onError("error", "page error");
                }

                errorHandler.onReceivedError(request, error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                if (DEBUG_ENABLED) FastAppLog.info(TAG, "onReceivedHttpAuthRequest:" + view.getUrl() + ", host:" + host);

                // Any earlier prompt is dismissed first so only one credentials dialog is ever
                // open. The reference is kept so destroy can close it.
                if (httpAuthDialog != null) {
                    httpAuthDialog.dismiss();
                }

                // The super call, which by default cancels the request, is skipped. The handler's
                // outcome is left to the dialog.
                httpAuthDialog = new HttpAuthDialog(view.getContext())
                        .createDialog(view.getUrl(), handler);
                httpAuthDialog.show();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
                super.onReceivedHttpError(view, request, error);
                FastAppLog.warn(TAG, "onReceivedHttpError");

                // Sub-resource HTTP errors still reach errorHandler but are not sent to the
                // listener.
                if (pageListener != null && request != null && request.isForMainFrame()) {
                    pageListener.onError("error", "http error");
                }

                errorHandler.onReceivedHttpError(request, error);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                if (DEBUG_ENABLED) FastAppLog.warn(TAG, "WEBVIEW onReceivedSslError error=" + error);

                // The application context is passed instead of the activity.
                final Context applicationContext = view.getContext().getApplicationContext();
                com.huawei.secure.android.common.ssl.l.a(handler, error, error.getUrl(), applicationContext,
                        new com.huawei.secure.android.common.ssl.m.b_2() {
                    @Override
                    public void a(Context context, String url) {
                        FastAppLog.info(TAG,  "ssl check passed.");
                        handler.proceed();
                    }

                    @Override
                    public void b(Context context, String url) {
                        // The host is worked out on the calling thread. The rest is posted to the
                        // view's thread because it touches the pending lists, the static set and a
                        // dialog.
                        final String errorHost = getHostByUrl(url);
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener hears of the SSL error even when the host was
                                // accepted earlier and the load goes ahead.
                                if (pageListener != null) {
                                    pageListener.onError("error", "ssl error");
                                }
                                // A host accepted earlier in the process proceeds without a
                                // prompt. A null host can never match and always queues.
                                if (errorHost != null && sslProceedUrls.contains(errorHost)) {
                                    handler.proceed();
                                    return;
                                }
                                // Handler and host are appended at the same index. The shared
                                // dialog answers every error queued before a button is pressed.
                                pendingSslHandlers.add(handler);
                                pendingSslHosts.add(errorHost);
                                showSslErrorDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The string overload, used before API 24, passes no request.
                return handleUrl(view, url, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(view, request.getUrl().toString(), request);
            }
        });
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void applyFullScreenOrientation() {
        // Starts at landscape so a value other than the two constants still gives landscape.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        switch (fullScreenDirection) {
            case ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            default:
                break;
        }
        // Landscape becomes sensor landscape, letting the device turn between the two landscape
        // sides. Only "portrait" locks portrait.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void showSslErrorDialog() {
        // Builds the dialog once. Later calls re-show the same dialog, and its buttons act on
        // whatever has been queued by then.
        if (sslErrorDialog == null) {
            AlertDialog.Builder builder = DialogHelper.createBuilder(context);
            builder.setMessage(R.string.dialog_ssl_error_msg_2);
            builder.setPositiveButton(R.string.dialog_ssl_error_pos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting records every non-null pending host in the process-wide set, then
                    // proceeds each queued handler in arrival order, so both lists are read before
                    // they are cleared.
                    for (String host : pendingSslHosts) {
                        if (host != null) {
                            sslProceedUrls.add(host);
                        }
                    }
                    for (int i = 0; i < pendingSslHandlers.size(); i++) {
                        pendingSslHandlers.get(i).proceed();
                    }
                    pendingSslHandlers.clear();
                    pendingSslHosts.clear();
                }
            });

            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining cancels every queued handler but records nothing, so the same host
                    // prompts again on its next error.
                    for (int i = 0; i < pendingSslHandlers.size(); i++) {
                        pendingSslHandlers.get(i).cancel();
                    }
                    pendingSslHandlers.clear();
                    pendingSslHosts.clear();
                }
            });

            sslErrorDialog = builder.create();
            // can NOT cancel ssl error dialog
            sslErrorDialog.setCancelable(false);
            sslErrorDialog.setCanceledOnTouchOutside(false);
        }
        // Showing a dialog that is already visible keeps a single prompt for several errors.
        sslErrorDialog.show();
    }

    private void updateThirdPartyCookies() {
        // CookieManager.setAcceptThirdPartyCookies exists only from API 21. Below that nothing is
        // changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isThirdCookiesBlocked = false;
            // With no context or no preferences holder, the block flag stays false, so only the
            // page's request counts.
            if (context != null) {
                IFastAppPreferences preferences = FastAppPreferencesHolder.getPreferences();
                if (preferences != null) {
                    isThirdCookiesBlocked = preferences.getBooleanByProvider(KEY_THIRD_PARTY_COOKIES_BLOCKED, false);
                }
            }

            // Cookies are accepted only if requested and not blocked. Requested true with blocked
            // true gives false, and requested false always gives false.
            boolean thirdPartyCookie = acceptThirdPartyCookies && !isThirdCookiesBlocked;
            FastAppLog.debug(TAG,"setAcceptThirdPartyCookies:isCpAllowThirdPartyCookies=" + acceptThirdPartyCookies
                    + "  isThirdCookiesBlocked=" + isThirdCookiesBlocked);
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // Failures only get logged, since CookieManager can throw when no WebView provider
                // is available.
                cookieManager.setAcceptThirdPartyCookies(this, thirdPartyCookie);
            } catch (Exception e) {
                FastAppLog.error(TAG, "setAcceptThirdPartyCookies: CookieManager.getInstance() Exception");
            }
        }
    }

    private static boolean isFileUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.toLowerCase(Locale.US).startsWith("file://");
    }

    private static void loadFileSchemeError(WebView webView) {
        // Replaces the current content with a plain-text message instead of loading the file.
        webView.loadData("Error:File scheme not support.", "text/plain", "utf-8");
    }

    private void exitFullscreen() {

        // Does nothing when not in fullscreen. That makes it safe to call from both goBack and
        // onHideCustomView.
        if (customView == null || activity == null) {
            return;
        }

        // The container is removed from the decor view, which has to be a FrameLayout. Otherwise
        // the method returns and the fullscreen state is left as it is.
        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof FrameLayout)) {
            return;
        }

        ((FrameLayout) decorView).removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tells WebView the custom view is gone after it has left the hierarchy and the fields are
        // cleared. The orientation saved on entry is then restored.
        customViewCallback.onCustomViewHidden();
        activity.setRequestedOrientation(originalOrientation);

        // Notice page, exit fullscreen
        if (activity instanceof FullscreenActivity) {
            ((FullscreenActivity) activity).onFullscreenChange(false);
        }
    }

    /**
     * Must run before a page is loaded: it installs both clients, exposes webConfig to scripts and
     * restores saved state. setupWebViewClient is called only from here.
     */
    public void initSettings() {
        WebSettings webSettings = getSettings();
        com.huawei.secure.android.common.webview.b_2.a(this);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Fixes the text zoom at 100 percent so page text ignores the system font scale.
        webSettings.setTextZoom(100);
        // Pop-ups from window.open depend on the config. When allowed, new windows go to
        // webConfig.onCreateWindow.
        if (webConfig.isSupportMultipleWindows()) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
        } else {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setSupportMultipleWindows(false);
        }
        // Lets media start without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        // Stores geolocation permission data in a private app directory named "database".
        webSettings.setGeolocationDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        File fCacheDir = context.getCacheDir();
        if (fCacheDir != null) {
            String appCachePath = null;
            try {
                // The canonical path is used for the app cache. If it can't be resolved, no cache
                // path is set.
                appCachePath = fCacheDir.getCanonicalPath();
            } catch (IOException e) {
                FastAppLog.warn(TAG,"get canonical path failed.");
            }
            if (appCachePath != null) {
                webSettings.setAppCachePath(appCachePath);
            }
        } else {
            FastAppLog.warn(TAG,"appCachePath is null.");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks any http sub-resource on an https page. The API exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (!TextUtils.isEmpty(webConfig.getUserAgent())) {
            webSettings.setUserAgentString(webConfig.getUserAgent());
        }

        //支援縮放
        supportZoom = webConfig.isSupportZoom();
        // Overrides the zoom-off values set above with the config's choice, and records it in the
        // field for initFastGame.
        webSettings.setSupportZoom(supportZoom);
        webSettings.setBuiltInZoomControls(supportZoom);

        // Exposes webConfig to page scripts as the global object "system". Only its
        // JavascriptInterface-annotated methods are callable on API 17 and above.
        this.addJavascriptInterface(webConfig, "system");

        // enable hardware acceleration for the hosting window
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        setupWebViewClient();
        setWebChromeClient(new WebChromeClient() {

            @Override
            @Nullable
            public View getVideoLoadingProgressView() {
                // An empty full-size frame stands in for WebView's default progress view while a
                // video buffers.
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                        AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
                return frameLayout;
            }

            @Override
            public void onCloseWindow(WebView view) {
                FastAppLog.info(TAG,  "onCloseWindow");
                // Window closing and creation are left to the config, which decides what a pop-up
                // or close means in this host.
                webConfig.onCloseWindow(view);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                FastAppLog.info(TAG,  "onCreateWindow");
                return webConfig.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                FastAppLog.warn(TAG, "we should hide geolocation permission prompt.");
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                webConfig.requestGeolocationPermission(new GeolocationCallback() {
                    @Override
                    public void onResult(boolean succeed) {
                        // The final false tells WebView not to keep the decision, so the origin is
                        // asked again on its next request.
                        callback.invoke(origin, succeed, false);
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();

                // Immersive mode is turned off only if onShowCustomView turned it on for a device
                // with a navigation bar.
                if (hasFullscreenOverlay) {
                    // Disable the immersive mode.
                    ViewUtils.disableImmersiveMode(getContext());
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {

                // Despite the variable name it holds the app id. Without one the request is
                // denied, so no prompt is shown.
                String pkgName = webConfig.getAppInfo().getAppId();
                if (TextUtils.isEmpty(pkgName)) {
                    request.deny();
                    return;
                }

                String host = request.getOrigin().toString();
                if (DEBUG_ENABLED) FastAppLog.debug(TAG, "" + host + " request permission.");

                // Requests whose origin yields no host are denied before any handler is made.
                host = WebPermissionHandler.extractHost(host);
                if (TextUtils.isEmpty(host)) {
                    request.deny();
                    return;
                }

                // Each request replaces the previous handler, so destroy and
                // onPermissionRequestCanceled only reach the latest one. The handler first checks
                // stored permissions.
                permissionHandler = new WebPermissionHandler(sdkInstance, context, pkgName, host, request, webConfig);
                permissionHandler.loadStoredPermission();
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                // Closes any open prompt when WebView withdraws the request.
                if (permissionHandler != null) {
                    permissionHandler.dismissDialog();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pageListener != null) {
                    pageListener.onProgressChanged2(newProgress);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (pageListener != null) {
                    pageListener.onIconReceived(view, icon);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (pageListener != null) {
                    // Passes view.getTitle() instead of the title argument.
                    pageListener.onTitleReceived(view.getTitle());
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Fullscreen starts before immersive mode, and only devices with a navigation bar
                // get immersive mode.
                showCustomView(view, callback);

                if (ViewUtils.hasNavigationBar(getContext())) {
                    hasFullscreenOverlay = true;
                    // Enable the immersive mode.
                    ViewUtils.enableImmersiveMode(getContext());
                }
            }

            /**
             * Enable select file for <input type=file />
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without a listener the default implementation is used.
                if (showFileChooserListener != null) {
                    return showFileChooserListener.onShowFileChooser2(webView, filePathCallback, fileChooserParams);
                } else {
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
            }
            /**
             * Enable select file for <input type=file />
             */
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // The one- and two-argument variants forward with nulls for the missing accept
                // type and capture. With no listener the callback is never invoked.
                if (fileChooserListener != null) {
                    fileChooserListener.onOpenFileChooser(valueCallback, null, null);
                }
            }

            /**
             * Enable select file for <input type=file />
             */
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (fileChooserListener != null) {
                    fileChooserListener.onOpenFileChooser(valueCallback, acceptType, null);
                }
            }

            /**
             * Enable select file for <input type=file />
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (fileChooserListener != null) {
                    fileChooserListener.onOpenFileChooser(valueCallback, acceptType, capture);
                }
            }
        });

        // Restore runs last, after settings and clients are in place, and only if onPause saved
        // something for this app id.
        Bundle bundle = webStateStore.restoreState();
        if (!bundle.isEmpty()) {
            this.restoreState(bundle);
        }

    }

    private static void loadHttpSchemeError(WebView webView) {
        // Shown by loadPageSafely instead of loading a plain http URL.
        webView.loadData("Error:Http scheme not support.", "text/plain", "utf-8");
    }

    public boolean hasLoadError() {
        // Reflects the error page helper's view, not the last error callback.
        return errorHandler.isErrorVisible();
    }

    public void loadPage(String url) {
        // File URLs are refused here as well as in handleUrl, so neither direct loads nor in-page
        // navigation open them.
        if (isFileUrl(url)) {
            loadFileSchemeError(this);
            return;
        }

        currentHost = getHostByUrl(url);
        // webConfig may add request headers. An empty map uses the plain loadUrl overload.
        Map<String, String> headers = new HashMap<>();
        webConfig.fillHeaders(headers);
        if (!headers.isEmpty()) {
            FastAppLog.info(TAG, "loadUrl with headers");
            loadUrl(url, headers);
        } else {
            FastAppLog.info(TAG,"loadUrl normal");
            loadUrl(url);
        }
        // The URL is set as the parent view's content description, so accessibility services see
        // which page is shown.
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).setContentDescription(url);
        }
    }

    /**
     * load web page safely
     * @param url page url
     * @param checkHttp reject plain http urls when true
     */
    public void loadPageSafely(String url, boolean checkHttp) {
        // Only plain http is rejected, and only when checkHttp is true. Everything else still
        // passes through loadPage's file-URL check.
        if (checkHttp && isHttpUrl(url)) {
            loadHttpSchemeError(this);
            return;
        }

        loadPage(url);
    }

    private void logConsoleMessage(ConsoleMessage consoleMessage) {
        int level;

        // Console levels map to log priorities: DEBUG and TIP to DEBUG, LOG to INFO, WARNING to
        // WARN, ERROR to ERROR, anything else to VERBOSE.
        switch (consoleMessage.messageLevel()) {
            case DEBUG:
            case TIP:
                level = Log.DEBUG;
                break;
            case LOG:
                level = Log.INFO;
                break;
            case WARNING:
                level = Log.WARN;
                break;
            case ERROR:
                level = Log.ERROR;
                break;
            default:
                level = Log.VERBOSE;
                break;
        }

        FastAppLog.logJs(level, String.format(Locale.ROOT, "[H5]%s(%s:%d)",
                consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber()));
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second fullscreen request, or one with no activity, is refused at once. Calling
        // onCustomViewHidden tells WebView not to wait for the view.
        if (customView != null || activity == null) {
            callback.onCustomViewHidden();
            return;
        }

        // The current orientation is saved before applyFullScreenOrientation changes it, so
        // exitFullscreen can restore it.
        originalOrientation = activity.getRequestedOrientation();
        applyFullScreenOrientation();

        customView = view;
        customViewCallback = callback;

        // Find rootView(DecorView) and add customView
        FrameLayout rootView = IntentUtils.findViewByClass(activity.getWindow().getDecorView(),
                FrameLayout.class, false);

        // The black frame wraps the custom view, so exitFullscreen removes both in one call.
        fullscreenContainer = new FullscreenFrame(activity);
        fullscreenContainer.addView(view, MATCH_PARENT_PARAMS);
        rootView.addView(fullscreenContainer, MATCH_PARENT_PARAMS);

        // Notice page, enter fullscreen
        if (activity instanceof FullscreenActivity) {
            ((FullscreenActivity) activity).onFullscreenChange(true);
        }
    }

    /**
     * Can be called after initSettings: it re-enables script-opened windows and reapplies the zoom
     * flags from the field. Without a context it returns before creating the game manager or
     * bridge.
     */
    public void initFastGame(WXSDKInstance instance) {
        WebSettings webSettings = getSettings();

        //Allow JavaScript to open a new window (window.open)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(supportZoom);
        webSettings.setBuiltInZoomControls(supportZoom);
        webSettings.setLoadWithOverviewMode(true);    //自适应屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //Hide the zoom control
            webSettings.setDisplayZoomControls(false);
        }

        if (context == null) {
            return;
        }
        h5GameManager = new H5ClientGameManager(context, FastWebView.this, instance);
        // Exposes the game bridge to page scripts under the name GameObjectNames returns for
        // "fastgame".
        this.addJavascriptInterface(new H5GameJsBridge(h5GameManager), GameObjectNames.getObjectName("fastgame"));
    }

    public void reloadGame() {
        // No-op unless initFastGame created a manager. Otherwise it logs in again with the
        // manager's stored options, passing false.
        if (null != h5GameManager) {
            h5GameManager.loginWithOptions(h5GameManager.getLoginOptions(), false);
        }
    }

    /**
     * Black background hides the page behind a custom view that doesn't fill the screen.
     */
    static class FullscreenFrame extends FrameLayout {

        public FullscreenFrame(Context context) {
            super(context);

            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Returns false for back-key events, so they never reach the custom view's children
            // and are left to the window's owner to handle.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            }

            return super.dispatchKeyEvent(event);
        }
    }
}
