/*
 * A WebView subclass that sets up its own settings, navigation and page callbacks, and reports
 * load events to a page listener, a BI reporter and an error-page helper. After construction,
 * configureWebSettings() must run once: it installs the WebViewClient and WebChromeClient,
 * registers webDelegate as the JavaScript interface and restores any saved state. loadPage and
 * loadPageChecked start loads. Navigation goes through RequestInterceptor, SSL problems end in a
 * shared user prompt, and page-supplied full-screen views are placed over the activity's decor
 * view. Touch events feed a nested-scrolling helper so a scrolling parent can take part of each
 * drag. The static trustedSslHosts set is shared by every instance in the process, and onPause
 * saves WebView state that the next configureWebSettings call restores.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import android.view.Window;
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

import com.huawei.fastapp.api.component.game.GameObjectNames;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FoldingListener;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppPreferences;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.IDrawBitmapView;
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
 * Besides being a WebView, the class is a ComponentHost, NestedScrollingView, GestureTarget and
 * IDrawBitmapView, so a WXComponent can own it, pass it gestures and scroll it together with its
 * parents.
 */
@SuppressWarnings("NullableProblems")
public class FastWebView extends WebView implements ComponentHost,
    NestedScrollingView, GestureTarget, IDrawBitmapView {
    private static final String TAG = "FastWebView";

    public static final boolean ENABLED = true;

    public static final String ORIENTATION_LANDSCAPE = "landscape";

    public static final String ORIENTATION_SYSTEM = "system";

    /**
     * applyOrientation matches only this value; any other direction, including "system", gives
     * sensor landscape.
     */
    private static final String ORIENTATION_PORTRAIT = "portrait";

    /**
     * Preference key read in syncThirdPartyCookies; when it is true, third-party cookies are
     * refused even if the page allowed them.
     */
    private static final String THIRD_PARTY_COOKIES_BLOCKED_KEY = "key_webview_is_third_party_cookies_blocked";

    /**
     * The same shared params are used both for the custom view inside its container and for the
     * container inside the decor view.
     */
    private static final FrameLayout.LayoutParams FULL_LAYOUT_PARAMS =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Static, so a host the user accepted in any instance is trusted in all of them; this file
     * only adds entries, so a host stays trusted while the class stays loaded.
     */
    private static Set<String> trustedSslHosts = new HashSet<>();

    /**
     * Scratch arrays reused on every nested-scroll dispatch to avoid allocating per move event;
     * index 1 holds the vertical value.
     */
    private final int[] nestedOffset;
    private final int[] nestedConsumed;
    /**
     * Taken from webDelegate.getWebViewClient() in the constructor and told when the view is
     * attached to and detached from a window.
     */
    private WebViewLifecycleListener lifecycleListener;

    /**
     * Keeps the bundle written by saveState in onPause so configureWebSettings can restore it
     * later; it is keyed by the context and the app id from the delegate.
     */
    private WebStateCache stateStore;
    /**
     * SSL handlers waiting on the one shared dialog; when the user answers, all of them proceed or
     * all are cancelled, then the list is cleared.
     */
    private List<SslErrorHandler> pendingSslErrors = new ArrayList<>();

    /**
     * Hosts of the queued SSL errors; they go into trustedSslHosts only if the user chooses to
     * continue. Errors with no parsable host are queued without an entry here, so this list can be
     * shorter than pendingSslErrors.
     */
    private final List<String> pendingSslHosts = new ArrayList<>();

    private Context context;

    /**
     * Current page host.
     */
    private String currentHost;

    /**
     * HTTP authentication dialog.
     */
    private Dialog authDialog;

    /**
     * Permission setting processing.
     */
    private WebPermissionHandler permissionRequestHandler;

    /**
     * Intercepts URL loading.
     */
    private RequestInterceptor urlRouter;

    /**
     * Dialog asking whether to continue after an SSL error.
     */
    private AlertDialog sslErrorDialog;

    /**
     * Container of the full-screen custom view.
     */
    private FrameLayout customViewContainer;

    /**
     * Orientation before entering full screen.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Full-screen view supplied by the page.
     */
    private View customView;

    /**
     * Received in onShowCustomView and told the view was hidden in exitCustomView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Supplies the configuration (nested scrolling, zoom, multiple windows, user agent, extra
     * headers), serves as the JavaScript interface object and handles window creation, geolocation
     * answers and the dialog context.
     */
    private JsBridgeHandler webDelegate;


    /**
     * Whether zooming of web content is supported.
     */
    private boolean supportZoom = false;

    /**
     * Set when entering full screen hid the system UI, so that onHideCustomView knows to show it
     * again.
     */
    private boolean fullScreenOpened = false;

    /**
     * What the page asked for; syncThirdPartyCookies combines it with the user-level block
     * preference.
     */
    private boolean acceptThirdPartyCookies = false;

    private String fullScreenDirection = ORIENTATION_LANDSCAPE;

    /**
     * The JavaScript interface is registered under the name "system" until setJsInterfaceName
     * changes it.
     */
    private String jsInterfaceName = ORIENTATION_SYSTEM;

    // legacy file chooser callback
    private FileChooserListener fileChooserListener;

    // file chooser callback for onShowFileChooser
    private ShowFileChooserListener showFileChooserListener;

    private OnPageListener onPageListener;

    private WebViewErrorPageHelper webErrorHandler;

    private ComponentListener gesture;

    private WXSDKInstance wxInstance;

    private WXComponent component;

    /**
     * Total vertical distance the view has moved in the window during the current gesture because
     * of nested scrolling; reset on ACTION_DOWN and added to every event's location.
     */
    private int nestedOffsetY;

    /**
     * Y of the previous touch event, corrected by the parent's offsets, used to compute each
     * move's delta.
     */
    private int lastTouchY;

    private final androidx.core.view.NestedScrollingChildHelper nestedScrollHelper;

    /**
     * Null when the context is not an Activity; full-screen views and window flags are then
     * skipped.
     */
    private Activity activity;

    /**
     * Created by initH5Game and null until then.
     */
    GameIapBridge h5GameManager;

    private static boolean isFileUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.toLowerCase(Locale.US).startsWith("file://");
    }

    private boolean isHttpUrl(String url) {
        return TextUtils.isEmpty(url) ? false : url.toLowerCase(Locale.US).startsWith("http://");
    }

    /**
     * Replaces the page with a plain-text message instead of loading the URL.
     */
    private static void loadFileSchemeError(WebView webView) {
        String errorMsg = "Error:File scheme not support.";
        webView.loadData(errorMsg, "text/plain", "utf-8");
    }

    private static void loadHttpSchemeError(WebView webView) {
        String errorMsg = "Error:Http scheme not support.";
        webView.loadData(errorMsg, "text/plain", "utf-8");
    }

    /**
     * Undoes showCustomView: removes the container from the decor view, tells the page its view
     * was hidden, restores the orientation saved before entering and notifies a folding-aware
     * activity. It does nothing when no custom view is showing or there is no activity.
     */
    private void exitCustomView() {
        if (customView == null || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // showCustomView added the container to a FrameLayout decor view, so only that case is
        // undone here.
        if (!(decorView instanceof FrameLayout)) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) decorView;
        frameLayout.removeView(customViewContainer);
        customViewContainer = null;

        customView = null;
        // customView is cleared before the callback runs, so if the page reacts by asking for full
        // screen again, showCustomView does not see a view already showing.
        customViewCallback.onCustomViewHidden();
        activity.setRequestedOrientation(savedOrientation);
        if (activity instanceof FoldingListener) {
            ((FoldingListener) activity).onFoldingChanged(false);
        }
    }

    /**
     * With no instance and no delegate, the DefaultWebConfig is used and the saved-state store
     * gets an empty app id.
     */
    public FastWebView(Context context) {
        this(context, null, null);
    }

    /**
     * The Activity is remembered only when the context is one. The WebView clients are not
     * installed here; configureWebSettings does that.
     */
    public FastWebView(Context context, WXSDKInstance instance, JsBridgeHandler store) {
        super(context);
        this.context = context;
        wxInstance = instance;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Remote debugging of page contents is turned on only when WXEnvironment reports an
        // APK-loader environment.
        if (WXEnvironment.isApkLoader()) {
            setWebContentsDebuggingEnabled(true);
        }
        urlRouter = new RequestInterceptor(this);
        nestedOffset = new int[2];
        nestedConsumed = new int[2];
        // An opaque white background, as an ARGB int.
        setBackgroundColor(0xFFFFFFFF);
        nestedScrollHelper = new androidx.core.view.NestedScrollingChildHelper(this);
        webErrorHandler = new WebViewErrorPageHelper(this, getContext());

        // A null store falls back to the default configuration, so webDelegate is never null after
        // construction.
        if (store != null) {
            webDelegate = store;
        } else {
            webDelegate = new DefaultWebConfig();
        }
        lifecycleListener = webDelegate.getWebViewClient();
        // Nested scrolling follows the delegate; onTouchEvent checks the same flag before doing
        // any nested-scroll work.
        setNestedScrollingEnabled(webDelegate.isNestedScrollEnabled());
        // Without a store the app id stays empty, so the state cache is keyed only by the context.
        String appId = "";
        if (store != null) {
            appId = store.getDialogContext().getPackageName();
        }
        stateStore = new WebStateCache(context, appId);
        // The error view is added once here; webErrorHandler then shows or hides it as pages load
        // or fail.
        webErrorHandler.addErrorView();
    }

    private void logConsoleMessage(ConsoleMessage consoleMessage) {
        int l;
        switch (consoleMessage.messageLevel()) {
            case TIP:
            case DEBUG:
                l = Log.DEBUG;
                break;
            case LOG:
                l = Log.INFO;
                break;
            case WARNING:
                l = Log.WARN;
                break;
            case ERROR:
                l = Log.ERROR;
                break;
            default:
                l = Log.VERBOSE;
                break;
        }
        FastLogUtils.print2Ide(l,
            String.format(Locale.ROOT, "[H5]%s(%s:%d)", consoleMessage.message(), consoleMessage.sourceId(),
                consoleMessage.lineNumber()));
    }

    /**
     * Installs the WebViewClient that tracks the current host, forwards page events, reports
     * errors and routes every navigation through urlRouter.
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FastLogUtils.i(TAG, "onPageFinished");
                if (onPageListener != null) {
                    // view is this FastWebView, so canGoBack() is the override below and reports
                    // true while a full-screen custom view is showing.
                    onPageListener.onPageFinished2(view, url, view.canGoBack(), view.canGoForward());
                }
                // Lets the error-page helper update its state once the load has finished.
                webErrorHandler.onPageLoaded();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                FastLogUtils.i(TAG, "onPageStarted");
                // currentHost is refreshed at page start, in handleUrl and in loadPage;
                // extractHost returns null for URLs it cannot parse.
                currentHost = extractHost(url);
                if (onPageListener != null) {
                    onPageListener.onPageStarted2(url);
                }
            }

            // Builds a suffix such as "scheme:https, host:example.com"; with a null request or URL
            // it is just "scheme:".
            private String describeRequest(WebResourceRequest request) {
                StringBuffer errPoint = new StringBuffer("scheme:");
                if (request != null && request.getUrl() != null) {
                    errPoint.append(request.getUrl().getScheme());
                    errPoint.append(", host:");
                    errPoint.append(request.getUrl().getHost());
                }
                return errPoint.toString();
            }

            // Every error notifies the page listener and the error-page helper. The BI report
            // depends on the API level: from M on it carries the error code and description, and
            // before M a generic usage event is sent.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError resourceError) {
                super.onReceivedError(view, request, resourceError);
                WXSDKInstance instance = wxInstance;
                Context context = FastWebView.this.context;
                BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                if (biReporter != null) {
                    // getErrorCode and getDescription on WebResourceError exist only from API 23
                    // (M), so older devices cannot report the code.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int errorCode = resourceError.getErrorCode();
                        String tag = TAG;
                        FastLogUtils.wF(tag,
                            "onReceivedError, msg:" + resourceError.getDescription() + ", code:" + errorCode);
                        if (instance != null && context != null) {
                            // Code 404 goes to reportAd with a fixed text; every other code
                            // becomes a custom event with the source package, code, description
                            // and request summary, labelled with the source page path.
                            if (errorCode == 404) {
                                biReporter.reportAd(
                                    context, BiEventHelper.getSrcPackageName(instance),
                                    "webView received error cause resource not found");
                            } else {
                                AppEntry entry = new AppEntry(BiEventHelper.getSrcPackageName(instance), "Web", String.valueOf(errorCode),
                                    resourceError.getDescription() + describeRequest(request));
                                String uri = request.getUrl().getHost();
                                entry.setLabel(BiEventHelper.getSrcPagePath(instance));
                                entry.setSelected(true);
                                biReporter.reportCustomEvent(context, entry);
                            }
                        }
                    } else {
                        FastLogUtils.w(TAG, "onReceivedError");
                        if (instance != null && context != null) {
                            biReporter.reportAppUsage(context, BiEventHelper.getSrcPackageName(instance),
                                BiEventHelper.getSrcPagePath(instance), "Web", "onReceivedError",
                                "webView received error");
                        }
                    }
                }
                if (onPageListener != null) {
                    onPageListener.onError("error", "page error");
                }
                webErrorHandler.showReceivedError(request, resourceError);
            }

            // Only one auth dialog is open at a time: the previous one is dismissed before a new
            // dialog is built for the current URL and the handler.
            @Override
            public void onReceivedHttpAuthRequest(final WebView view, HttpAuthHandler handler, String host,
                String realm) {
                FastLogUtils.i(TAG, "onReceivedHttpAuthRequest:" + view.getUrl() + ", host:" + host);
                if (authDialog != null) {
                    authDialog.dismiss();
                }

                authDialog = new HttpAuthDialog(view.getContext()).createDialog(view.getUrl(), handler);
                authDialog.show();
            }

            // The BI report mirrors onReceivedError: 404 goes to reportAd and other statuses
            // become custom events.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                FastLogUtils.wF(TAG, "onReceivedHttpError");
                WXSDKInstance instance = wxInstance;
                Context context = FastWebView.this.context;
                if (instance != null && context != null) {
                    int errorCode = errorResponse.getStatusCode();
                    BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                    if (biReporter != null) {
                        if (errorCode == 404) {
                            biReporter.reportAd(context, BiEventHelper.getSrcPackageName(instance),
                                "webView received http error cause resource not found");
                        } else {
                            AppEntry entry = new AppEntry(BiEventHelper.getSrcPackageName(instance), "Web", String.valueOf(errorCode),
                                "webView received http error," + describeRequest(request));
                            String host = request.getUrl().getHost();
                            entry.setLabel(BiEventHelper.getSrcPagePath(instance));
                            entry.setSelected(true);
                            biReporter.reportCustomEvent(context, entry);
                        }
                    }
                }
                // Only main-frame failures reach the page listener, because a failed sub-resource
                // does not mean the page failed. The error-page helper still receives every
                // request and decides for itself.
                if (onPageListener != null && request != null && request.isForMainFrame()) {
                    onPageListener.onError("error", "http error");
                }
                webErrorHandler.showHttpError(request, errorResponse);
            }

            // Sends a BI event with the primary SSL error, then passes the handler, error, URL and
            // application context to l.b with a callback. Its a method proceeds at once, and its b
            // method falls back to the trusted-host set or the user dialog.
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                FastLogUtils.wF(TAG, "WEBVIEW onReceivedSslError error");
                WXSDKInstance instance = wxInstance;
                Context context = FastWebView.this.context;
                if (instance != null && context != null) {
                    BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                    if (biReporter != null) {
                        AppEntry entry = new AppEntry(BiEventHelper.getSrcPackageName(instance), "Web", String.valueOf(error.getPrimaryError()),
                            "webView received ssl error");
                        entry.setLabel(BiEventHelper.getSrcPagePath(instance));
                        entry.setSelected(true);
                        biReporter.reportCustomEvent(context, entry);
                    }
                }

                Context appContext = view.getContext().getApplicationContext();
                com.huawei.secure.android.common.ssl.l.b(handler, error, error.getUrl(), appContext,
                    new com.huawei.secure.android.common.ssl.m.a_2() {
                    @Override
                    public void a(Context context, String url) {
                        FastLogUtils.i(TAG, "ssl check passed.");
                        handler.proceed();
                    }

                    @Override
                    public void b(Context context, String url) {
                        final String errorHost = extractHost(error.getUrl());
                        // Posting runs the list updates and the dialog on the UI thread through
                        // the view's message queue.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onPageListener != null) {
                                    onPageListener.onError("error", "ssl error");
                                }
                                // Different webViews can share a pass that uses the host name as the unit.
                                if (errorHost != null && trustedSslHosts.contains(errorHost)) {
                                    handler.proceed();
                                } else {
                                    // Errors that arrive while the dialog is open join the same
                                    // queue and are settled by the same answer, because
                                    // showSslErrorDialog reuses one dialog instance.
                                    pendingSslErrors.add(handler);
                                    if (errorHost != null) {
                                        pendingSslHosts.add(errorHost);
                                    }
                                    showSslErrorDialog();
                                }
                            }
                        });
                    }
                });
            }

            // Both overloads lead to handleUrl; only this newer one has a request object, so the
            // interceptor gets null from the String overload.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return handleUrl(view, url, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url, null);
            }

            @SuppressWarnings("deprecation")
            private boolean handleUrl(WebView view, String url, @Nullable WebResourceRequest request) {
                FastLogUtils.d(TAG, " url :: " + url);
                if (isFileUrl(url)) {
                    loadFileSchemeError(view);
                    return true;
                }
                currentHost = extractHost(url);

                // The name passed to the interceptor comes from the dialog context; when it is
                // empty, the name of the top runtime page is used, and null if there is none.
                String stats = webDelegate.getDialogContext().getName();
                if (TextUtils.isEmpty(stats)) {
                    RuntimeAppInfo topInfo = AppRuntime.INSTANCE.getTopPage();
                    if (topInfo != null) {
                        stats = topInfo.getName();
                    }
                }
                return urlRouter.intercept(url, stats, request);
            }
        });
    }

    /**
     * Must run once after construction and before loading. It sets defaults, then applies delegate
     * choices, installs both clients and the JavaScript interface, and finally restores any state
     * saved by onPause.
     */
    public void configureWebSettings() {
        WebSettings v2settings = getSettings();
        com.huawei.secure.android.common.webview.b.f(this);
        v2settings.setJavaScriptEnabled(true);
        v2settings.setGeolocationEnabled(true);
        v2settings.setAppCacheEnabled(true);
        v2settings.setUseWideViewPort(true);
        v2settings.setDomStorageEnabled(true);
        // Zoom is first switched off here and then reset from the delegate further down, so the
        // delegate's choice is what takes effect.
        v2settings.setSupportZoom(false);
        v2settings.setBuiltInZoomControls(false);
        v2settings.setDisplayZoomControls(false);
        // A fixed text zoom of 100 percent keeps page font sizes from following the system font
        // scale.
        v2settings.setTextZoom(100);
        // Windows opened by script are allowed only when the delegate supports multiple windows;
        // onCreateWindow and onCloseWindow are then handed to the delegate.
        if (webDelegate.isMultipleWindowsSupported()) {
            v2settings.setJavaScriptCanOpenWindowsAutomatically(true);
            v2settings.setSupportMultipleWindows(true);
        } else {
            v2settings.setJavaScriptCanOpenWindowsAutomatically(false);
            v2settings.setSupportMultipleWindows(false);
        }
        v2settings.setMediaPlaybackRequiresUserGesture(false);
        // -1 is the value of WebSettings.LOAD_DEFAULT.
        v2settings.setCacheMode(-1);
        v2settings.setDatabaseEnabled(true);
        // Geolocation permissions are stored in the app's private "database" directory.
        v2settings.setGeolocationDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());
        v2settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        File appCacheDir = context.getCacheDir();
        if (null != appCacheDir) {
            String appCachePath = null;
            // If the canonical path cannot be resolved, no app cache path is set.
            try {
                appCachePath = appCacheDir.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.w(TAG, "get canonical path failed.");
            }
            if (null != appCachePath) {
                v2settings.setAppCachePath(appCachePath);
            }
        } else {
            FastLogUtils.w(TAG, "appCachePath is null.");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page may never load http sub-resources.
            v2settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (!TextUtils.isEmpty(webDelegate.getUserAgent())) {
            v2settings.setUserAgentString(webDelegate.getUserAgent());
        }

        // The field is kept so that initH5Game can apply the same zoom choice again.
        supportZoom = webDelegate.isZoomSupported();
        v2settings.setSupportZoom(supportZoom);
        v2settings.setBuiltInZoomControls(supportZoom);
        // webDelegate is exposed to page scripts under jsInterfaceName; setJsInterfaceName swaps
        // the name later.
        addJavascriptInterface(webDelegate, jsInterfaceName);
        // Hardware acceleration is switched on for the whole activity window, which the WebView
        // and full-screen video render through.
        if (activity != null) {
            activity.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        initWebViewClient();

        setWebChromeClient(new WebChromeClient() {
            // The prompt is not answered here. A listener is stored on the delegate and answers
            // when it reports a decision; the false third argument means the WebView does not
            // remember the answer.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                final GeolocationPermissions.Callback callback) {
                webDelegate.setCallback(new BooleanChangeListener() {
                    @Override
                    public void onStateChanged(boolean isAllowed) {
                        callback.invoke(origin, isAllowed, false);
                    }
                });
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                FastLogUtils.w(TAG, "we should hide geolocation permission prompt.");
            }

            // The request is denied when there is no app id or the origin has no host. Otherwise a
            // new handler replaces the previous one and runs the permission check with the app id
            // and host.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                String appId = webDelegate.getDialogContext().getPackageName();
                if (TextUtils.isEmpty(appId)) {
                    request.deny();
                    return;
                }
                String origin = request.getOrigin().toString();
                FastLogUtils.d(TAG, origin + " request permission.");
                String host = WebPermissionHandler.extractHost(origin);
                if (TextUtils.isEmpty(host)) {
                    request.deny();
                    return;
                }
                permissionRequestHandler = new WebPermissionHandler(
                    wxInstance, context, appId, host, request, webDelegate);
                permissionRequestHandler.checkPermissions();
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                // Closes any dialog still open for the cancelled request.
                if (permissionRequestHandler != null) {
                    permissionRequestHandler.dismissDialog();
                }
            }

            // These three openFileChooser overloads are not part of the public WebChromeClient
            // API, hence no @Override. Each forwards to the single-Uri listener and passes null
            // for any argument the overload lacks.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (fileChooserListener != null) {
                    fileChooserListener.openFileChooser2(valueCallback, acceptType, capture);
                }
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (fileChooserListener != null) {
                    fileChooserListener.openFileChooser2(valueCallback, acceptType, null);
                }
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (fileChooserListener != null) {
                    fileChooserListener.openFileChooser2(valueCallback, null, null);
                }
            }

            // The listener's result goes back to the WebView unchanged; without a listener the
            // default behaviour applies.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
                if (showFileChooserListener != null) {
                    return showFileChooserListener.onShowFileChooser2(webView, filePathCallback, fileChooserParams);
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onHideCustomView() {
                // System UI is shown again only if entering full screen had hidden it.
                exitCustomView();
                if (fullScreenOpened) {
                    FullScreenUtils.showSystemUi(getContext());
                }
            }

            // Supplies an empty full-size frame to stand in while the video loads.
            @Override
            @Nullable
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout
                    .setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                return frameLayout;
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                if (onPageListener != null) {
                    onPageListener.onProgressChanged2(progress);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (onPageListener != null) {
                    onPageListener.onReceivedIcon2(view, icon);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onPageListener != null) {
                    // Passes view.getTitle() rather than the title argument to the listener.
                    onPageListener.onReceivedTitle2(view.getTitle());
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                FastLogUtils.i(TAG, "onCreateWindow");
                return webDelegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onCloseWindow(WebView window) {
                FastLogUtils.i(TAG, "onCloseWindow");
                webDelegate.onCloseWindow(window);
            }

            // Full screen is entered first; the system UI is hidden only when FullScreenUtils says
            // it should be for this context.
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
                if (FullScreenUtils.shouldHideSystemUi(getContext())) {
                    fullScreenOpened = true;
                    FullScreenUtils.hideSystemUi(getContext());
                }
            }
        });

        // restore a previously saved state, if any
        Bundle state = stateStore.restoreState();
        // Restoring happens after the clients are installed, so a restored page still goes through
        // this class's callbacks.
        if (!state.isEmpty()) {
            restoreState(state);
        }
    }

    /**
     * Sets the requested orientation for full screen: "portrait" locks portrait, and every other
     * value, such as "landscape" or "system", gives sensor landscape. Callers check that activity
     * is not null first.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void applyOrientation() {
        switch (fullScreenDirection) {
            case ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }

    /**
     * The dialog is built lazily, once, and reused until onDetachedFromWindow clears it. It cannot
     * be cancelled by back or by an outside touch, so the queued handlers always get either
     * proceed or cancel.
     */
    private void showSslErrorDialog() {
        if (sslErrorDialog == null) {
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
            builder.setMessage(R.string.dialog_ssl_error_msg_2);
            builder.setPositiveButton(R.string.dialog_ssl_error_pos, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting trusts the pending hosts for every instance and proceeds all
                    // queued handlers; the lists are cleared so the next error starts afresh.
                    trustedSslHosts.addAll(pendingSslHosts);
                    pendingSslHosts.clear();
                    for (int i = 0; i < pendingSslErrors.size(); i++) {
                        pendingSslErrors.get(i).proceed();
                    }
                    pendingSslErrors.clear();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining cancels every queued load and drops the hosts without trusting
                    // them.
                    for (int i = 0; i < pendingSslErrors.size(); i++) {
                        pendingSslErrors.get(i).cancel();
                    }
                    pendingSslErrors.clear();
                    pendingSslHosts.clear();
                }
            });
            sslErrorDialog = builder.create();
            sslErrorDialog.setCancelable(false);
            sslErrorDialog.setCanceledOnTouchOutside(false);
        }
        sslErrorDialog.show();
    }

    /**
     * Puts the page-supplied view over the whole window. A second request while one is showing, or
     * a request with no activity, is refused by reporting the new view hidden at once.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null || activity == null) {
            callback.onCustomViewHidden();
            return;
        }
        // Apply the requested full-screen orientation (portrait, otherwise SENSOR_LANDSCAPE)
        savedOrientation = activity.getRequestedOrientation();
        applyOrientation();

        customView = view;
        customViewCallback = callback;

        FrameLayout container = CommonUtils.castTo(activity.getWindow().getDecorView(), FrameLayout.class, false);
        // The container has a black background, keeps the back key from the custom view and
        // re-hides the system UI on every touch.
        customViewContainer = new FullScreenContainer(activity);
        customViewContainer.addView(customView, FULL_LAYOUT_PARAMS);
        container.addView(customViewContainer, FULL_LAYOUT_PARAMS);
        if (activity instanceof FoldingListener) {
            ((FoldingListener) activity).onFoldingChanged(true);
        }
    }

    /**
     * Third-party cookies are accepted only when the page allows them and the user has not blocked
     * them; for example, allowed true and blocked true gives false. The per-WebView setting exists
     * only from Lollipop on, and a CookieManager failure is logged rather than thrown.
     */
    private void syncThirdPartyCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        boolean isThirdCookiesBlocked = false;
        if (context != null) {
            IFastAppPreferences preferences = FastAppPreferencesHolder.getPreferences();
            if (preferences != null) {
                isThirdCookiesBlocked = preferences
                    .getBooleanByProvider(THIRD_PARTY_COOKIES_BLOCKED_KEY, false);
            }
        }
        boolean isAccepted = acceptThirdPartyCookies && !isThirdCookiesBlocked;
        FastLogUtils.d(TAG, "setAcceptThirdPartyCookies:isCpAllowThirdPartyCookies=" + acceptThirdPartyCookies
            + "  isThirdCookiesBlocked=" + isThirdCookiesBlocked);
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, isAccepted);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "setAcceptThirdPartyCookies: CookieManager.getInstance() Exception");
        }
    }

    private String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.i(TAG, "url is null");
            return null;
        }
        String host = null;
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            FastLogUtils.e(TAG, "getHostByURI error.");
        }
        return host;
    }

    /**
     * Shows the game float window again using the flag it currently has; it does nothing before
     * initH5Game has created the manager.
     */
    public void reloadH5Game() {
        if (h5GameManager != null) {
            h5GameManager.showFloatWindowWithFlag(h5GameManager.getFloatWindowFlag(), false);
        }
    }

    /**
     * Adjusts settings for game pages, reusing the stored zoom choice, and then adds a second
     * JavaScript interface backed by a new GameIapBridge. Without a context only the settings
     * change and h5GameManager stays null.
     */
    public void initH5Game(WXSDKInstance instance) {
        WebSettings origin = getSettings();
        origin.setJavaScriptCanOpenWindowsAutomatically(true);
        origin.setSupportZoom(supportZoom);
        origin.setBuiltInZoomControls(supportZoom);
        origin.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            origin.setDisplayZoomControls(false);
        }

        if (context == null) {
            return;
        }
        h5GameManager = new GameIapBridge(context, this, instance);
        H5GameJsBridge gameJsBridge = new H5GameJsBridge(h5GameManager);
        String gamePrefix = GameObjectNames.getObjectName("fastgame");
        addJavascriptInterface(gameJsBridge, gamePrefix);
    }

    /**
     * True while the error-page helper is showing its error page.
     */
    public boolean hasPendingError() {
        return webErrorHandler.isErrorPageShown();
    }

    /**
     * Load a URL; file URLs are rejected with an error page.
     *
     * @param url the URL to load
     */
    public void loadPage(String url) {
        // A file URL shows the error text instead. Otherwise the delegate may add request headers,
        // the overload with headers is used only when it added some, and the parent view's content
        // description is set to the URL.
        if (isFileUrl(url)) {
            loadFileSchemeError(this);
        } else {
            currentHost = extractHost(url);
            Map<String, String> headers = new HashMap<>();
            webDelegate.addHeaders(headers);
            if (!headers.isEmpty()) {
                FastLogUtils.i(TAG, "loadUrl with headers");
                loadUrl(url, headers);
            } else {
                FastLogUtils.i(TAG, "loadUrl normal");
                loadUrl(url);
            }
            ViewParent parent = getParent();
            if (parent instanceof View) {
                ((View) parent).setContentDescription(url);
            }
        }
    }

    /**
     * Load url by the filter of http
     *
     * @param url          URL which will be loaded
     * @param httpDisabled whether loading by the filter of http
     */
    public void loadPageChecked(String url, boolean httpDisabled) {
        if (httpDisabled && isHttpUrl(url)) {
            loadHttpSchemeError(this);
        } else {
            loadPage(url);
        }
    }

    /**
     * Empty names and the current name are ignored. Otherwise the old interface is removed and the
     * same delegate is registered under the new name; the WebView applies interface changes only
     * after the next page load.
     */
    public void setJsInterfaceName(String jsInterfaceName) {
        if (TextUtils.isEmpty(jsInterfaceName) || this.jsInterfaceName.equals(jsInterfaceName)) {
            return;
        }
        removeJavascriptInterface(this.jsInterfaceName);
        addJavascriptInterface(webDelegate, jsInterfaceName);
        this.jsInterfaceName = jsInterfaceName;
    }

    public String getCurrentJsInterfaceName() {
        return jsInterfaceName;
    }

    public GameIapBridge getH5GameManager() {
        return h5GameManager;
    }

    /**
     * Reports true while a custom view is showing, so a back action first leaves full screen
     * before going back in history.
     */
    @Override
    public boolean canGoBack() {
        if (customView != null) {
            return true;
        }
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        // With a custom view showing, back closes it instead of navigating.
        if (customView != null && activity != null) {
            exitCustomView();
        } else {
            super.goBack();
        }
    }

    @Override
    public void destroy() {
        // Dialogs owned by this view are closed after the WebView is destroyed, so none stays on
        // screen.
        super.destroy();
        if (authDialog != null) {
            authDialog.dismiss();
            authDialog = null;
        }
        if (permissionRequestHandler != null) {
            permissionRequestHandler.dismissDialog();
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
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * The gesture listener sees every touch event before the WebView handles it; it does not
     * change the returned result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gesture != null) {
            gesture.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public ComponentListener getGesture() {
        return gesture;
    }

    /**
     * No listener is kept: the getter always returns null and the setter below ignores its
     * argument.
     */
    @Override
    public NestedScrollingListener getNestedScrollingListener() {
        return null;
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
    public void nestedFling(int velocityX, int velocityY) {
        // A fling passed down from a nested-scroll parent is replayed as a WebView fling scroll.
        flingScroll(velocityX, velocityY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycleListener != null) {
            lifecycleListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifecycleListener != null) {
            lifecycleListener.onDetached();
        }
        // The dialog is closed and dropped so that a later SSL error builds a new one for a window
        // that still exists.
        if (sslErrorDialog != null) {
            sslErrorDialog.dismiss();
            sslErrorDialog = null;
        }
    }

    /**
     * lifecycle onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "onPause: CookieManager.getInstance() Exception");
        }
        Bundle state = new Bundle();
        saveState(state);
        stateStore.removeState();
        stateStore.saveState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cookie policy is reapplied each time, so a block preference changed while the view
        // was paused is picked up.
        syncThirdPartyCookies();
    }

    /**
     * With nested scrolling on, a scrolling parent gets each vertical move before and after the
     * WebView. The event is shifted by nestedOffsetY so the WebView sees steady coordinates even
     * while the parent moves it on screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!webDelegate.isNestedScrollEnabled()) {
            return super.onTouchEvent(event);
        }
        // The masked action drops the pointer index, so multi-touch down and up events do not
        // match the single-pointer cases.
        int action = androidx.core.view.MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        // The raw Y is read before the shift, because lastTouchY is kept in the unshifted frame.
        int eventY = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved up: going from y 500 to y 440 gives 60,
                // a request to scroll content down by 60 pixels.
                int deltaY = lastTouchY - eventY;
                // The parent may take part of the delta first; only what it leaves is considered
                // for the WebView.
                if (dispatchNestedPreScroll(0, deltaY, nestedConsumed, nestedOffset)) {
                    deltaY -= nestedConsumed[1];
                    event.offsetLocation(0, nestedOffset[1]);
                    nestedOffsetY += nestedOffset[1];
                }
                lastTouchY = eventY - nestedOffset[1];
                // range is the furthest the content can scroll. With scale 1, content height 2000
                // and view height 800, range is 1200; at scrollY 1100 a delta of 200 gives newY
                // 1300, distance 100 and consumedY 100, and the other 100 goes to the parent. At
                // scrollY 50 a delta of -120 gives newY 0 and consumedY -50, leaving -70 for the
                // parent.
                int range = (int) (getScale() * getContentHeight() - getHeight());
                int oldY = getScrollY();
                int distance = range - oldY;
                int newY = Math.max(0, oldY + deltaY);
                int consumedY = Math.min(distance, newY - oldY);
                if (dispatchNestedScroll(0, consumedY, 0, deltaY - consumedY, nestedOffset)) {
                    event.offsetLocation(0, nestedOffset[1]);
                    nestedOffsetY += nestedOffset[1];
                    lastTouchY -= nestedOffset[1];
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_DOWN:
                // The WebView handles the press first; then the gesture's start Y is recorded and
                // a vertical nested scroll begins.
                boolean touch = super.onTouchEvent(event);
                lastTouchY = eventY;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                return touch;
            case MotionEvent.ACTION_UP:
                // Up and cancel both end the nested scroll, so the parent is not left waiting on a
                // gesture that is over.
                boolean touch1 = super.onTouchEvent(event);
                stopNestedScroll();
                return touch1;
            case MotionEvent.ACTION_CANCEL:
                boolean touch2 = super.onTouchEvent(event);
                stopNestedScroll();
                return touch2;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applies at once, and onResume applies it again after every pause.
     */
    public final void setAcceptThirdPartyCookies(boolean accept) {
        this.acceptThirdPartyCookies = accept;
        syncThirdPartyCookies();
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    /**
     * Read only when the next custom view is shown; a view already in full screen keeps its
     * orientation.
     */
    public final void setFullScreenDirection(String direction) {
        this.fullScreenDirection = direction;
    }

    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }

    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm layoutAlgorithm) {
        WebSettings settings = getSettings();
        settings.setLayoutAlgorithm(layoutAlgorithm);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        WebSettings settings = getSettings();
        settings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setNestedScrollingListener(NestedScrollingListener listener) {
    }

    public void setOnFileChooserListenerDown(FileChooserListener listener) {
        fileChooserListener = listener;
    }

    public void setOnFileChooserListenerUp(ShowFileChooserListener listener) {
        showFileChooserListener = listener;
    }

    public void setOnPageListener(OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    /**
     * Always true, so this view asks to scroll before its host on every drag.
     */
    @Override
    public boolean shouldScrollFirst(int dx, int dy) {
        return true;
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
     * The field is stored as well so that initH5Game applies the same zoom choice.
     */
    @SuppressWarnings("deprecation")
    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
        WebSettings settings = getSettings();
        settings.setSupportZoom(supportZoom);
        settings.setBuiltInZoomControls(supportZoom);
    }

    public void setUseWideViewPort(boolean use) {
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(use);
    }

    /**
     * An empty or null agent leaves the current user agent unchanged.
     */
    public void setUserAgent(String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            WebSettings settings = getSettings();
            settings.setUserAgentString(userAgent);
        }
    }

    public interface StringPairListener {
        void onResult(String value1, String value2);
    }

    /**
     * Receives the single-Uri callback; acceptedType and capture are null when the calling
     * overload did not supply them.
     */
    public interface FileChooserListener {
        void openFileChooser2(ValueCallback<Uri> callback, String acceptedType, String capture);
    }

    /**
     * The returned value is passed straight back to the WebView's onShowFileChooser.
     */
    public interface ShowFileChooserListener {
        boolean onShowFileChooser2(WebView origin, ValueCallback<Uri[]> callback,
            WebChromeClient.FileChooserParams params);
    }

    /**
     * onError gets "error" and a short description: "page error", "http error" (main frame only)
     * or "ssl error".
     */
    public interface OnPageListener {
        void onPageStarted2(String url);

        void onPageFinished2(WebView origin, String url, boolean canGoBack, boolean canGoForward);

        void onProgressChanged2(int progress);

        void onReceivedTitle2(String title);

        void onReceivedIcon2(WebView webView, Bitmap icon);

        void onError(String error, Object action);
    }

    /**
     * Black full-screen holder for a page-supplied custom view, placed over the decor view by
     * showCustomView.
     */
    static class FullScreenContainer extends FrameLayout {

        public FullScreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The back key is kept from the custom view and reported as unhandled, so it continues
            // past this container.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Each new touch hides the system UI again, in case it was revealed while the video
            // was playing.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                FullScreenUtils.hideSystemUi(getContext());
            }
            return super.onInterceptTouchEvent(ev);
        }
    }
}
