/*
 * Hosts a FastWebView as a Weex "web" component and connects the page inside it to the surrounding
 * app. WebComponentCreator reads a few attributes before construction, createViewImpl builds and
 * wires the host view, and setAttribute applies later attribute changes; page callbacks reach the
 * app as fireEvent calls only for event types registered through addEvent. A page file-input
 * request is stored in mFilePathCallback or mUploadMsg together with mAcceptType, routed through a
 * choice dialog, permission requests and a camera, album or system picker, and answered through
 * handleShowFileChooserCallbackValue, which resets that shared state. Messages in either direction
 * pass only when the page URL is in mTrustedUrl, either verbatim or by a JavaScript
 * regular-expression test evaluated in a WebView. The inner FastWebViewClient also handles pop-up
 * windows kept in mNewWindowStack, downloads, location and page permission requests, and the
 * activity results of game payments.
 */
package com.huawei.fastapp.api.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.AlbumFilter;
import com.huawei.fastapp.album.AlbumMetadata;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.PermissionUtils;
import com.huawei.fastapp.api.service.hmspay.HwPayUtils;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.BitmapCallback;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.WebDownloader;
import com.huawei.fastapp.AlbumUtils;
import com.huawei.fastapp.BooleanChangeListener;
import com.huawei.fastapp.ActivityClassRegistry;
import com.huawei.fastapp.UrlNormalizer;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.GameIapBridge;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.JsBridgeHandler;
import com.huawei.fastapp.FastWebView;
import com.huawei.fastapp.WebViewLifecycleListener;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ToastUtils;
import com.huawei.fastapp.utils.DevEventReporter;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.ImageFilterUtil;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.paytask.PayClient;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * 网页组件
 *
 */
@Component(lazyload = false)
public class Web extends WXComponent<FastWebView> implements DynamicPermissionResultListener {
    /**
     * The three *_ACTION values match the literals 1, 2 and 3 that takePicture, takeVideo and
     * takeAudio store in mRequestAction, so a granted app-level permission resumes the same
     * capture in onRequestDynamicPermissionResult.
     */
    private static final int AUDIO_ACTION = 3;
    private static final int DEFAULT_INITIAL_SCALE = 0;
    private static final int FULL_PROGRESS = 100;
    private static final String HEADER_X_REQUESTED_WITH = "X-Requested-With";
    private static final int IMAGE_ACTION = 1;
    /**
     * Width bounds used by onReceivedIcon2, which keeps a favicon only when its width lies in
     * 16..224 inclusive and exceeds the best width kept so far.
     */
    private static final int MAX_H5_APP_ICON_SIZE = 224;
    private static final int MIN_H5_APP_ICON_SIZE = 16;
    private static final String TAG = "Web";
    private static final int VIDEO_ACTION = 2;
    /**
     * Static, so it is shared by every Web in the process; WebComponentCreator sets it to true for
     * a "game" component and the shown code only ever sets it to true, so later components also
     * load as games and default supportzoom to true.
     */
    private static boolean mTypeGame = false;
    /**
     * Accept types of the pending file input as one comma-separated string (FileChooserUpListener
     * joins them with ", "); read by showChooseDialog and the choose listeners and cleared after
     * each answer.
     */
    private String mAcceptType;
    private boolean mAllowThirdPartyCookies;
    private WebDownloader mDownloader;
    private DynamicPermissionManager mDynamicPermission;
    /**
     * Pending callback for the page's file input on API 21 and later; mUploadMsg plays the same
     * role on older versions. handleShowFileChooserCallbackValue answers whichever is set and then
     * clears both.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Location callback waiting for the runtime permission result with request code 12;
     * onRequestPermissionsResult clears it after any result.
     */
    private BooleanChangeListener mGeoCallback;
    /**
     * "browser" makes onCreateWindow use createBrowserWindow; any other value, including null,
     * uses createPopupWindow.
     */
    private String mJumppolicy;
    private LocationGuideHelper mLocationGuideHelper;
    private PermissionsGuideDialog mLocationNoPermissionGuideDialog;
    private PermissionsGuideDialog mLocationUnableGuideDialog;
    /**
     * When false, onCreateWindow and isMultipleWindowsSupported refuse new windows.
     */
    private boolean mMultiWindow;
    private FastWebView.OnPageListener mPageListener;
    private ProgressBar mProgressBar;
    private String mSrc;
    private boolean mSupportZoom;
    private ValueCallback<Uri> mUploadMsg;
    private String mUserAgent;
    private BooleanChangeListener mWebPermissionCallback;
    private FastWebView.StringPairListener onMessageListener;
    /**
     * Trusted page URLs that gate postMessage and incoming page messages. Each entry is first
     * compared verbatim and otherwise inserted as JavaScript source whose test() is called, so
     * entries may be regular-expression literals; setAttribute and setTrustedUrl add the current
     * src.
     */
    private ArrayList<String> mTrustedUrl = new ArrayList<String>();
    /**
     * Set from the first src value applied while it is still empty; isHomepageUrl compares page
     * URLs against it to choose which favicon becomes the app icon.
     */
    private String mHomepageUrl = "";
    /**
     * Ends further trusted-URL tests once a message has been delivered; mOnMessageFinish serves
     * incoming page messages and mPostMessageFinish outgoing ones, and each is reset when a new
     * message starts.
     */
    private boolean mOnMessageFinish = false;
    private boolean mPostMessageFinish = false;
    /**
     * Location runtime requests still waiting for a result; checkNoPermissionNeedGuide shows its
     * guide only when this is back to zero, so the guide is not shown while a system permission
     * dialog is pending.
     */
    private int mLocationPermissionRequestCount = 0;
    /**
     * Patterns from the openinbrowserurl attribute that openNewWindow uses to pick the external
     * browser: entries starting with "http" act as exact URLs, others are inserted raw as
     * JavaScript.
     */
    private Set<String> mOpenInBrowserUrls = new HashSet<>();
    /**
     * Best homepage favicon so far and its width; onReceivedIcon2 sends it as it improves and
     * onActivityStop sends it again as final.
     */
    private Bitmap mH5APPIconBitmap = null;
    private int mH5APPIconSize = 0;
    /**
     * 0 sends an empty X-Requested-With header in addHeaders; any other value keeps the base
     * headers. WebComponentCreator passes -1 when the attribute is absent, which setXHeaderPolicy
     * ignores, so the value stays 1.
     */
    private int mXHeaderPolicy = 1;
    /**
     * Pop-up windows opened by createPopupWindow, newest on top; back navigation, onCloseWindow
     * and onActivityDestroy take them off and destroy them.
     */
    private Stack<FastWebView> mNewWindowStack = new Stack<>();
    /**
     * A second WebView kept apart from mHost; FastWebViewClient enables JavaScript on it and
     * dispatchTrustedMessage evaluates the trusted-URL tests in it.
     */
    private FastWebView mWebView = new FastWebView(this.mContext);
    /**
     * Set by showImageDialog and showChooseDialog to tell the choose listeners whether to filter
     * the album by the accept type.
     */
    private boolean mIsImageFilter = false;
    private boolean mIsVideoFilter = false;
    private AudioChooseListener mAudioListener = new AudioChooseListener();
    /**
     * Which capture to resume after an app-level permission grant: 1 picture, 2 video, 3 audio, -1
     * none.
     */
    private int mRequestAction = -1;
    /**
     * Returns true for any path ending in "mp4", case-sensitive and without requiring a dot;
     * VideoChooseListener passes it to selectVideo.
     */
    private AlbumFilter<String> mMp4Filter = new AlbumFilter<String>() {
        @Override
        public boolean accept(String path) {
            return path.endsWith("mp4");
        }
    };
    private VideoChooseListener mVideoListener = new VideoChooseListener();
    /**
     * Answers the pending input with a content Uri for the path the capture returns, or with null
     * when the context is gone.
     */
    private AlbumAction<String> mResultAction = new AlbumAction<String>() {
        @Override
        public void onAction(@NonNull String resultPath) {
            if (Web.this.mContext != null) {
                Web.this.handleShowFileChooserCallbackValue(AlbumUtils.getUriForFile(Web.this.mContext, new File(resultPath)));
            } else {
                Web.this.handleShowFileChooserCallbackValue(null);
            }
        }
    };
    /**
     * Audio recording already yields a Uri, so it is passed through unchanged.
     */
    private AlbumAction<Uri> mAudioResultAction = new AlbumAction<Uri>() {
        @Override
        public void onAction(@NonNull Uri resultUri) {
            if (Web.this.mContext != null) {
                Web.this.handleShowFileChooserCallbackValue(resultUri);
            } else {
                Web.this.handleShowFileChooserCallbackValue(null);
            }
        }
    };
    /**
     * A cancelled capture answers the input with null so the page is not left waiting.
     */
    private AlbumAction<String> mCancelAction = new AlbumAction<String>() {
        @Override
        public void onAction(@NonNull String originUri) {
            Web.this.handleShowFileChooserCallbackValue(null);
        }
    };
    private ImageChooseListener mImageListener = new ImageChooseListener();
    private ChooseAllFilesListener mChooseAllFilesListener = new ChooseAllFilesListener();
    private WXSDKInstance mWXSDKInstance;
    /**
     * Confirm button of the download dialog. Without write-storage permission it requests it with
     * code 27 and leaves the dialog open, and dealWritePermissionResult resumes from there. Blob
     * URLs are read by the page through getBase64FromBlob, whose data returns through
     * getBase64InfoFromBlobURL; other URLs start the download directly.
     */
    View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Web.this.checkWriteStoragePermission()) {
                if (Web.this.mDownloader != null) {
                    if (Web.this.mDownloader.getType() == WebDownloader.SourceType.BLOB) {
                        Web.this.getBase64FromBlob(Web.this.mDownloader.getUrl());
                        Web.this.mDownloader.dismissDialog();
                        return;
                    }
                    Web.this.mDownloader.startDownload();
                    Web.this.mDownloader.dismissDialog();
                }
                return;
            }
            Web.this.requestWriteStoragePermission();
        }
    };

    /**
     * <p>构造器</p>
     *
     * @param instance    weex的实例
     * @param ref         标识
     * @param parent      父容器
     */
    public Web(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        this.mWXSDKInstance = instance;
        // Sets a default flex value of 1 under the "normal" state in the style data, and turns off
        // active pseudo-class handling for this component.
        Map<String, Object> flexData = new HashMap<String, Object>(1);
        flexData.put("normal", "1");
        this.mStyleDomData.put("flex", flexData);
        this.mNeedActivePseudo = false;
    }

    /**
     * Checks an app-level permission for the current package; the package name is null when the
     * instance is not a FastSdkInstance. The manager is created here on first use and
     * requestDynamicPermission depends on it, so callers check before they request.
     */
    private boolean checkDynamicPermission(String permission) {
        String packName;
        if (this.mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance cardSdkInstance = (FastSdkInstance) this.mWXSDKInstance;
            packName = cardSdkInstance.getPageConfig().getPackageName();
        } else {
            packName = null;
        }
        if (this.mDynamicPermission == null) {
            this.mDynamicPermission = new DynamicPermissionManager(this.mWXSDKInstance.getContext());
        }
        return this.mDynamicPermission.checkPermission(packName, permission);
    }

    /**
     * check if the web location is allowed but location service is not enabled.
     */
    private void checkLocationUnableNeedGuide() {
        // Needs an Activity context. Shows the location-service guide when the helper says it is
        // needed and keeps the dialog for reuse; once it is no longer needed the kept dialog is
        // destroyed, so a later need builds a fresh one.
        if (this.mContext instanceof Activity) {
            if (getLocationGuideHelper().shouldShowLocationGuide(this.mContext)) {
                if (this.mLocationUnableGuideDialog == null) {
                    this.mLocationUnableGuideDialog = getLocationGuideHelper().createLocationUnableDialog((Activity) this.mContext);
                }
                if (this.mLocationUnableGuideDialog != null) {
                    this.mLocationUnableGuideDialog.show();
                }
            } else if (this.mLocationUnableGuideDialog != null) {
                this.mLocationUnableGuideDialog.destroy();
                this.mLocationUnableGuideDialog = null;
            }
        }
    }

    /**
     * check if the user has denied location permission, guide the user to open permission in client settings.
     */
    private void checkNoPermissionNeedGuide() {
        // Skipped while location runtime requests are still pending; otherwise applies the same
        // show-or-destroy logic as checkLocationUnableNeedGuide to the no-permission guide for
        // fine and coarse location.
        if (this.mLocationPermissionRequestCount <= 0) {
            if (this.mContext instanceof Activity) {
                if (getLocationGuideHelper().shouldShowPermissionGuide(this.mContext, Arrays.asList(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}))) {
                    if (this.mLocationNoPermissionGuideDialog == null) {
                        this.mLocationNoPermissionGuideDialog = getLocationGuideHelper().createLocationPermissionDialog((Activity) this.mContext);
                    }
                    if (this.mLocationNoPermissionGuideDialog != null) {
                        this.mLocationNoPermissionGuideDialog.show();
                    }
                } else if (this.mLocationNoPermissionGuideDialog != null) {
                    this.mLocationNoPermissionGuideDialog.destroy();
                    this.mLocationNoPermissionGuideDialog = null;
                }
            }
        }
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED.
     */
    private boolean checkReadStoragePermission() {
        return ContextCompat.checkSelfPermission(this.mContext, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    private boolean checkWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(this.mContext, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Removes the given window wherever it sits in the stack, not only at the top, and destroys
     * it; a window not in the stack is only logged.
     */
    private void closeOpenWindow(WebView webView) {
        if (!this.mNewWindowStack.isEmpty()) {
            int index = this.mNewWindowStack.lastIndexOf(webView);
            if (index != -1) {
                this.mNewWindowStack.remove(index);
                removeWindowView(webView);
            } else {
                FastLogUtils.e(TAG, "Closed open window not in stack.");
            }
        }
    }

    private void closeTopWindow() {
        if (!this.mNewWindowStack.isEmpty()) {
            removeWindowView(this.mNewWindowStack.pop());
        }
    }

    /**
     * Result of the write-storage request (code 27). A grant resumes what confirmOnClickListener
     * would have done, while a denial or an empty result shows a toast. The download dialog is
     * dismissed in every case.
     */
    private void dealWritePermissionResult(@NonNull int[] grantResults) {
        if (grantResults.length <= 0 || grantResults[0] != 0) {
            ToastUtils.makeResToast(this.mContext, R.string.request_no_permission, 0, true).show();
        } else if (this.mDownloader != null) {
            if (this.mDownloader.getType() == WebDownloader.SourceType.BLOB) {
                getBase64FromBlob(this.mDownloader.getUrl());
                this.mDownloader.dismissDialog();
                return;
            }
            this.mDownloader.startDownload();
        }
        if (this.mDownloader != null) {
            this.mDownloader.dismissDialog();
        }
    }

    /**
     * Only request code 13, the read-storage request from the "choose file" item, is handled; a
     * grant opens the system chooser and a denial answers the input with null.
     */
    private void doChooseAfterByRequestPermissions(int requestCode, int[] grantResults) {
        if (requestCode == 13) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                handleShowFileChooserCallbackValue(null);
            } else {
                showSystemFileChooser();
            }
        }
    }

    /**
     * Runs a script in the host page and ignores its result; does nothing once the host has been
     * destroyed.
     */
    private void evaluateJS(final String js) {
        if (this.mHost != null) {
            this.mHost.evaluateJavascript(js, null);
        }
    }

    public static ArrayList<String> getList(Object obj) {
        if (!(obj instanceof JSONArray)) {
            return new ArrayList<>(0);
        }
        JSONArray configs = (JSONArray) obj;
        ArrayList<String> urls = new ArrayList<>();
        try {
            for (int i = 0; i < configs.size(); i++) {
                urls.add(configs.getString(i));
            }
            return urls;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "web get list exception");
            return new ArrayList<>(0);
        }
    }

    /**
     * Created once on first use and shared by all the location checks.
     */
    @NonNull
    private LocationGuideHelper getLocationGuideHelper() {
        if (this.mLocationGuideHelper == null) {
            this.mLocationGuideHelper = new LocationGuideHelper();
        }
        return this.mLocationGuideHelper;
    }

    /**
     * Resolves the useragent value: null, blank or "default" builds the agent from the system
     * default through UserAgentProvider, "system" gives an empty string, and any other value is
     * used verbatim. Example: "  " trims to empty and takes the first branch.
     */
    private String getWebViewUserAgentString() {
        if (this.mUserAgent == null || this.mUserAgent.trim().length() == 0 || "default".equals(this.mUserAgent)) {
            return new UserAgentProvider().getUserAgent(getInstance(), WebSettings.getDefaultUserAgent(this.mContext));
        }
        if ("system".equals(this.mUserAgent)) {
            return "";
        }
        return this.mUserAgent;
    }

    /**
     * Hands an in-app path or URL to UrlNormalizer for navigation in this instance; empty paths
     * are logged and dropped.
     */
    private void goPath(String str) {
        if (TextUtils.isEmpty(str)) {
            FastLogUtils.e("web", "system.go: the path is null!");
            return;
        }
        FastLogUtils.d("web", "system.go: path=" + str);
        UrlNormalizer.navigate(getInstanceId(), str);
    }

    /**
     * Called from onActivityResult with the activity resultCode in the requestCode parameter; -1
     * is Activity.RESULT_OK. Each path that reaches the game manager sends one callback to
     * HwFastappObject.onPayResult: 200 with an error text for bad data or a missing result, the
     * parameter itself (-1 on that path) when the pay client is missing, or the outcome from
     * setReqCodePay.
     */
    private void h5PayResult(int requestCode, Intent data) {
        if (this.mHost == null) {
            FastLogUtils.e(TAG, "h5PayResult mHost is null");
            return;
        }
        GameIapBridge gameManager = this.mHost.getH5GameManager();
        if (gameManager == null) {
            FastLogUtils.e(TAG, "h5PayResult h5GameManager is null");
        } else if (requestCode != -1 || data == null || CommonUtils.hasParseException(data)) {
            FastLogUtils.e(TAG, "data is null or has exception REQ_CODE_PAY");
            gameManager.sendCallback(200, "data is null or has exception", "javascript:HwFastappObject.onPayResult(%s);");
        } else {
            PayClient mClient = gameManager.getPayClient();
            if (mClient != null) {
                PayResultInfo payResultInfo = mClient.getPayResultInfoFromIntent(data);
                if (payResultInfo != null) {
                    setReqCodePay(gameManager, payResultInfo);
                    return;
                }
                gameManager.sendCallback(200, "H5 game REQ_CODE_PAY payResultInfo is null", "javascript:HwFastappObject.onPayResult(%s);");
                return;
            }
            gameManager.sendCallback(requestCode, "H5 game REQ_CODE_PAY mClient is null", "javascript:HwFastappObject.onPayResult(%s);");
        }
    }

    /**
     * Same flow as h5PayResult for product payments, reporting to
     * HwFastappObject.onProductPayResult; here a missing client also reports 200.
     */
    private void h5ProductPayResult(int requestCode, Intent data) {
        if (this.mHost == null) {
            FastLogUtils.e(TAG, "h5ProductPayResult mHost is null");
            return;
        }
        GameIapBridge gameManager = this.mHost.getH5GameManager();
        if (gameManager == null) {
            FastLogUtils.e(TAG, "h5ProductPayResult h5GameManager is null");
        } else if (requestCode != -1 || data == null || CommonUtils.hasParseException(data)) {
            FastLogUtils.e(TAG, "data is null or has exception REQ_CODE_PRODUCT_PAY");
            gameManager.sendCallback(200, "REQ_CODE_PRODUCT_PAY data is null or has exception", "javascript:HwFastappObject.onProductPayResult(%s);");
        } else {
            PayClient mClient = gameManager.getProductPayClient();
            if (mClient != null) {
                ProductPayResultInfo productPayResultInfo = mClient.getProductPayResultFromIntent(data);
                if (productPayResultInfo != null) {
                    setReqCodeProductPay(gameManager, productPayResultInfo);
                    return;
                }
                gameManager.sendCallback(200, "REQ_CODE_PRODUCT_PAY productPayResultInfo is null", "javascript:HwFastappObject.onProductPayResult(%s);");
                return;
            }
            gameManager.sendCallback(200, "REQ_CODE_PRODUCT_PAY mClient is null", "javascript:HwFastappObject.onProductPayResult(%s);");
        }
    }

    /**
     * <p>返回处理用户选择结果的值给H5</p>
     *
     * @param result    用户选择的结果值，可设置为null
     */
    private void handleShowFileChooserCallbackValue(Uri result) {
        // Delivers the pick to whichever callback is pending. Each callback sits in its own try so
        // a failure in one still lets the other run and the reset happen. Resetting the callbacks,
        // accept type and request action afterwards makes the next file input start clean and
        // stops a callback from being answered twice.
        try {
            if (this.mUploadMsg != null) {
                this.mUploadMsg.onReceiveValue(result);
            }
        } catch (Exception ex) {
            FastLogUtils.w(TAG, "handle file choose callback exception.");
        }
        try {
            if (this.mFilePathCallback != null) {
                // The Uri[] form exists only from API 21, so older versions get null; a null
                // result is passed on as a null array rather than an array holding null.
                if (Build.VERSION.SDK_INT >= 21) {
                    this.mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] {result});
                } else {
                    this.mFilePathCallback.onReceiveValue(null);
                }
            }
        } catch (Exception ex2) {
            FastLogUtils.w(TAG, "handle file choose callback exception2.");
        }
        this.mFilePathCallback = null;
        this.mUploadMsg = null;
        this.mAcceptType = null;
        this.mRequestAction = -1;
    }

    /**
     * Every page listener checks this before fireEvent, so one shared listener can serve all five
     * page events while firing only the registered ones.
     */
    private boolean hasEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        return this.mEventDomData.contains(event);
    }

    /**
     * Both fine and coarse location must be granted.
     */
    private boolean hasGeoPermission() {
        return PermissionUtils.isPermissionGranted(this.mContext, "android.permission.ACCESS_FINE_LOCATION") && PermissionUtils.isPermissionGranted(this.mContext, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Wraps the progress bar in a full-size frame added inside the web view so it sits centred
     * (gravity 17) at its natural size; it starts GONE (8) and onProgressChanged2 toggles it.
     */
    private void initProgressBar(WebView webView) {
        FrameLayout frameLayout = new FrameLayout(this.mContext);
        frameLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        this.mProgressBar = new ProgressBar(this.mContext);
        this.mProgressBar.setVisibility(8);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 17);
        frameLayout.addView(this.mProgressBar, params);
        webView.addView(frameLayout);
    }

    /**
     * <p>判断链接是否为主页链接</p>
     *
     * @param homepageUrl    主页链接
     * @param url            链接
     * @return boolean
     */
    private boolean isHomepageUrl(String homepageUrl, String url) {
        if (TextUtils.isEmpty(homepageUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        if (homepageUrl.equals(url)) {
            return true;
        }
        String homepageUrlWithSlash = homepageUrl + "/";
        if (homepageUrlWithSlash.equals(url)) {
            return true;
        }
        if (homepageUrl.contains("http:")) {
            if (url.equals(homepageUrlWithSlash.replaceFirst("http:", "https:")) || url.equals(
                homepageUrl.replaceFirst(
                "http:", "https:"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the static game flag along to the host; nothing is loaded before the host exists.
     */
    private void loadUrl(String url, boolean isGame) {
        if (this.mHost != null) {
            FastLogUtils.d(TAG, "web loadWebUrl: " + url);
            this.mHost.loadPageChecked(url, isGame);
        }
    }

    /**
     * Builds a script that declares initData as the JSON message and calls onmessage on the page's
     * current JS interface with its message field; the "javascript:" text inside the script parses
     * as a statement label. Example: {"message":"hi"} ends as <interface>.onmessage("hi"). Objects
     * without a "message" key are logged and dropped.
     */
    private void postMessageToWeb(Object msg) {
        if (((JSONObject) msg).containsKey("message")) {
            if (this.mHost != null) {
                evaluateJS("var initData = " + msg + ";" + "javascript:" + this.mHost.getCurrentJsInterfaceName() + ".onmessage(initData.message)");
            }
        } else {
            FastLogUtils.e(TAG, "postMessage not contain message");
        }
    }

    /**
     * Posts only when the current page URL is trusted. An exact match posts at once; otherwise
     * each entry is tested as a regular expression in the host page. evaluateJavascript answers
     * asynchronously, and each callback that receives "true" posts the message and sets
     * mPostMessageFinish, which ends the loop only if it is set before the next entry is reached.
     */
    @RequiresApi(api = 19)
    private void postMessageToWebBelow19(Object msg, String webUrl) {
        if (this.mTrustedUrl.contains(webUrl)) {
            postMessageToWeb(msg);
            this.mPostMessageFinish = true;
            return;
        }
        for (int i = 0; i < this.mTrustedUrl.size(); i++) {
            String url = this.mTrustedUrl.get(i);
            if (!this.mPostMessageFinish) {
                try {
                    // the page url is passed as an escaped string literal
                    String preRegex = "var res = " + url + ";" + "function isTrust(){return true;}" + "if(res.test(" + JSON.toJSONString(webUrl) + ")){ isTrust()}";
                    ((FastWebView) this.mHost).evaluateJavascript(preRegex, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if ("true".equals(s)) {
                                Web.this.postMessageToWeb(msg);
                                Web.this.mPostMessageFinish = true;
                            }
                        }
                    });
                } catch (Exception ex) {
                    FastLogUtils.i(TAG, "evaluate js failed.", ex);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Detaches the window from its parent before destroying it, so no destroyed view stays in the
     * layout.
     */
    private void removeWindowView(WebView window) {
        ViewParent parent = window.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(window);
        }
        window.destroy();
    }

    /**
     * Asks through the manager created in checkDynamicPermission; the answer comes back to
     * onRequestDynamicPermissionResult because this component is passed as the listener.
     */
    private void requestDynamicPermission(String permission) {
        if (this.mDynamicPermission != null) {
            this.mDynamicPermission.requestPermissionSilently(this.mWXSDKInstance, this, permission);
        }
    }

    /**
     * Three outcomes: with location service off the request is refused at once and the service
     * guide may show; with both permissions held it is accepted at once; otherwise, with an
     * Activity, the callback is kept in mGeoCallback, the pending count is raised and the runtime
     * request with code 12 is answered in onRequestPermissionsResult. Without an Activity the
     * request is refused.
     */
    private void requestLocPermission(BooleanChangeListener callback) {
        // When the location service is disabled, the page is refused and the location-service
        // guide is checked.
        if (!getLocationGuideHelper().isLocationEnabled(this.mContext)) {
            if (callback != null) {
                callback.onStateChanged(false);
            }
            checkLocationUnableNeedGuide();
        } else if (hasGeoPermission()) {
            callback.onStateChanged(true);
        } else if (this.mContext instanceof Activity) {
            this.mGeoCallback = callback;
            Activity webActivity = (Activity) this.mContext;
            updatePermissionRequestCount(1);
            ActivityCompat.requestPermissions(webActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 12);
        } else {
            callback.onStateChanged(false);
        }
    }

    /**
     * Code 13 routes the result to doChooseAfterByRequestPermissions; the cast needs an Activity
     * context.
     */
    private void requestReadStoragePermission() {
        ActivityCompat.requestPermissions((Activity) this.mContext, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 13);
    }

    /**
     * Code 27 routes the result to dealWritePermissionResult; the cast needs an Activity context.
     */
    private void requestWriteStoragePermission() {
        ActivityCompat.requestPermissions((Activity) this.mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 27);
    }

    /**
     * Opens a single-select audio list; the first result's getResolution value is used as the file
     * path in uploadAudioFileToServer. Cancel and a null context answer the input with null.
     */
    private void selectAudio() {
        if (this.mContext != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(this.mContext));
            Album.gallery(this.mContext)
                .filterMimeType(null)
                .afterFilterVisibility(false)
                .columnCount(2)
                .multiSelect(false).widget(Widget
                .newBuilder(this.mContext)
                .title(R.string.web_dialog_choose)
                .build())
                .onResult(new AlbumAction<ArrayList<AlbumMetadata>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumMetadata> metadatas) {
                        Web.this.uploadAudioFileToServer(metadatas);
                    }
                })
                .onCancel(new AlbumAction<String>() {
                    @Override
                    public void onAction(@NonNull String originUrl) {
                        Web.this.handleShowFileChooserCallbackValue(null);
                    }
                })
                .launchAudioPicker();
            return;
        }
        handleShowFileChooserCallbackValue(null);
    }

    /**
     * Single-select image gallery, optionally with a camera tile and filtered by the given filter
     * (null for none); the first pick becomes the answer through uploadFileToServer.
     */
    private void selectImage(AlbumFilter<String> filter, boolean isShowCamera) {
        if (this.mContext != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(this.mContext));
            Album.camera(this.mContext)
                .multipleChoice()
                .showCamera(isShowCamera)
                .multiSelect(false)
                .filterMimeType(filter)
                .afterFilterVisibility(false)
                .columnCount(2)
                .widget(Widget
                .newBuilder(this.mContext)
                .title(R.string.web_dialog_choose)
                .build())
                .onResult(new AlbumAction<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> albums) {
                        Web.this.uploadFileToServer(albums);
                    }
                })
                .onCancel(new AlbumAction<String>() {
                    @Override
                    public void onAction(@NonNull String originUrl) {
                        Web.this.handleShowFileChooserCallbackValue(null);
                    }
                })
                .start();
            return;
        }
        handleShowFileChooserCallbackValue(null);
    }

    /**
     * The video counterpart of selectImage, with the same single-pick answer and cancel handling.
     */
    private void selectVideo(AlbumFilter<String> filter, boolean isShowCamera) {
        if (this.mContext != null) {
            ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(this.mContext));
            Album.video(this.mContext)
                .multipleChoice()
                .showCamera(isShowCamera)
                .filterMimeType(filter)
                .afterFilterVisibility(false)
                .columnCount(2)
                .multiSelect(false)
                .widget(Widget
                .newBuilder(this.mContext)
                .title(R.string.web_dialog_choose)
                .build())
                .onResult(new AlbumAction<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> albums) {
                        Web.this.uploadFileToServer(albums);
                    }
                }).onCancel(new AlbumAction<String>() {
                    @Override
                    public void onAction(@NonNull String originUrl) {
                        Web.this.handleShowFileChooserCallbackValue(null);
                    }
                })
                .start();
            return;
        }
        handleShowFileChooserCallbackValue(null);
    }

    /**
     * <p>设置WebView中页面的内容布局和渲染方式</p>
     *
     * @param value    内容布局和渲染的类型值
     */
    private void setLayoutAlgorithm(String value) {
        // Maps algorithmsforlayout to a WebView layout algorithm; any unknown value, including the
        // attribute default "narrowcolumn", falls to NARROW_COLUMNS. Needs the host view.
        FastWebView fastWebView;
        WebSettings.LayoutAlgorithm algorithm;
        switch(value) {
            case "textautosize":
                fastWebView = this.mHost;
                algorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
                break;
            case "normal":
                fastWebView = this.mHost;
                algorithm = WebSettings.LayoutAlgorithm.NORMAL;
                break;
            case "onecolumn":
                fastWebView = this.mHost;
                algorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
                break;
            default:
                fastWebView = this.mHost;
                algorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
                break;
        }
        fastWebView.setLayoutAlgorithm(algorithm);
    }

    /**
     * Return code 0 is success: the payment info becomes JSON, the paid event id is cleared and
     * code 0 is sent with that JSON; any other code is sent with a fixed failure text.
     */
    private void setReqCodePay(GameIapBridge gameManager, PayResultInfo payResultInfo) {
        String data;
        int returnCode = payResultInfo.getReturnCode();
        if (returnCode == 0) {
            JSON payInfo = HwPayUtils.createPayInfo(payResultInfo);
            FastLogUtils.i(TAG, "pay: onResult: pay success");
            gameManager.clearPaidEventId();
            data = payInfo.toJSONString();
            returnCode = payResultInfo.getReturnCode();
        } else {
            data = "game pay fail";
        }
        gameManager.sendCallback(returnCode, data, "javascript:HwFastappObject.onPayResult(%s);");
    }

    /**
     * Same as setReqCodePay for product payments, using the product-payment JSON and callback.
     */
    private void setReqCodeProductPay(GameIapBridge gameManager, ProductPayResultInfo productPayResultInfo) {
        String data;
        int returnCode = productPayResultInfo.getReturnCode();
        if (returnCode == 0) {
            JSON payInfo = HwPayUtils.productPayResultToJson(productPayResultInfo);
            FastLogUtils.i(TAG, "pay: onResult: product pay success");
            gameManager.clearPaidEventId();
            data = payInfo.toJSONString();
            returnCode = productPayResultInfo.getReturnCode();
        } else {
            data = "productPay fail!";
        }
        gameManager.sendCallback(returnCode, data, "javascript:HwFastappObject.onProductPayResult(%s);");
    }

    /**
     * 0 sends the purchase JSON after clearing the paid event id; -1, 60000 and 60051 send the
     * error message; any other code sends nothing.
     */
    private void setResultCallback(String resultCallback, PurchaseResultInfo purchaseResultInfo, String publicKey, GameIapBridge gameManager) {
        int returnCode = purchaseResultInfo.getReturnCode();
        if (returnCode != -1) {
            if (returnCode == 0) {
                JSON payInfo = HwPayUtils.purchaseResultToJson(purchaseResultInfo);
                gameManager.clearPaidEventId();
                gameManager.sendCallback(purchaseResultInfo.getReturnCode(), payInfo.toJSONString(), resultCallback);
                return;
            } else if (returnCode != 60000 && returnCode != 60051) {
                return;
            }
        }
        gameManager.sendCallback(purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg(), resultCallback);
    }

    private void setTrustedUrl(ArrayList<String> trustedUrl) {
        if (this.mTrustedUrl != null) {
            this.mTrustedUrl.clear();
        }
        this.mTrustedUrl = trustedUrl;
        if (trustedUrl != null && !trustedUrl.contains(this.mSrc)) {
            this.mTrustedUrl.add(this.mSrc);
        }
    }

    /**
     * -1 marks an absent attribute and leaves the current value.
     */
    private void setXHeaderPolicy(int policy) {
        if (policy != -1) {
            this.mXHeaderPolicy = policy;
        }
    }

    /**
     * Installs two video items, record and pick, handled by mVideoListener.
     */
    private void showAudioDialog(AlertDialog.Builder dialogBuilder) {
        dialogBuilder.setItems(new String[]{
                this.mContext.getString(R.string.web_dialog_video),
                this.mContext.getString(R.string.web_dialog_choose_video)}, this.mVideoListener);
    }

    private void showChooseDialog() {
        if (this.mContext != null) {
            AlertDialog.Builder dialogBuilder = AlertDialogUtils.createAlertDialogBuilder(this.mContext);
            dialogBuilder.setTitle(R.string.web_dialog_choose);
            boolean isMultipleDialog = false;
            if (!TextUtils.isEmpty(this.mAcceptType)) {
                switch (this.mAcceptType) {
                    case ".mp4":
                        this.mIsVideoFilter = true;
                        showAudioDialog(dialogBuilder);
                        isMultipleDialog = true;
                        break;
                    case "video/*":
                        showAudioDialog(dialogBuilder);
                        isMultipleDialog = true;
                        break;
                    case "audio/*":
                        dialogBuilder.setItems(new String[]{this.mContext.getString(
                                R.string.web_dialog_audio),
                                this.mContext.getString(R.string.web_dialog_choose_audio)}, this.mAudioListener);
                        isMultipleDialog = true;
                        break;
                    default:
                        break;
                }
                if (!isMultipleDialog) {
                    isMultipleDialog = showImageDialog(dialogBuilder);
                }
            }
            if (!isMultipleDialog) {
                dialogBuilder.setItems(new String[]{this.mContext.getString(
                        R.string.web_dialog_camera),
                        this.mContext.getString(R.string.web_dialog_video),
                        this.mContext.getString(R.string.web_dialog_audio),
                        this.mContext.getString(R.string.web_dialog_choose_file)}, this.mChooseAllFilesListener);
            }
            // Both the cancel button and a back-key cancel answer the input with null, and touches
            // outside are ignored, so each way of closing the dialog leads on to an answer for the
            // page.
            dialogBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    Web.this.handleShowFileChooserCallbackValue(null);
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Web.this.handleShowFileChooserCallbackValue(null);
                }
            });
            dialog.show();
        }
    }

    private boolean showImageDialog(AlertDialog.Builder dialogBuilder) {
        boolean isImage = false;
        String imageParam = this.mAcceptType.toLowerCase(Locale.getDefault());
        String[] params = imageParam.split(",");
        if (imageParam.contains("image/") || imageParam.contains(".png") || imageParam.contains(".jpg") || imageParam.contains(".jpeg") || imageParam.contains(".gif")) {
            isImage = true;
        }
        if (isImage) {
            isImage = (!imageParam.contains("image/")) || (
                !imageParam.contains(".png") && !imageParam.contains(".jpg") && !imageParam.contains(
                ".jpeg") && !imageParam.contains(".gif"));
        }
        if (isImage) {
            if (params.length == 1) {
                this.mIsImageFilter = true ^ params[0].trim().equals("image/*");
            } else {
                this.mIsImageFilter = true;
            }
            dialogBuilder.setItems(new String[]{this.mContext.getString(R.string.web_dialog_camera),
                    this.mContext.getString(R.string.web_dialog_choose_image)}, this.mImageListener);
        }
        return isImage;
    }

    /**
     * Opens the system picker for any openable file; its result returns to onActivityResult under
     * code 12, and a launch failure answers the input with null.
     */
    private void showSystemFileChooser() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        try {
            ((Activity) this.mContext).startActivityForResult(intent, 12);
        } catch (Exception ex) {
            handleShowFileChooserCallbackValue(null);
            FastLogUtils.e(TAG, "showFileChooser start activity failed.");
        }
    }

    /**
     * Needs the app-level RECORD_AUDIO permission. Without it the request is sent and action 3 is
     * stored, so onRequestDynamicPermissionResult calls this again, which rechecks the permission
     * before recording into a cache .amr path.
     */
    private void takeAudio() {
        if (checkDynamicPermission("RECORD_AUDIO")) {
            if (this.mContext != null) {
                ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(this.mContext));
                String amrAudioPath = ImageFilterUtil.getCachePath(this.mWXSDKInstance, "Audio", ".amr");
                Album.audio(this.mContext).filePath(amrAudioPath).onResult(this.mAudioResultAction).onCancel(this.mCancelAction).start();
                return;
            }
            handleShowFileChooserCallbackValue(null);
            return;
        }
        requestDynamicPermission("RECORD_AUDIO");
        this.mRequestAction = 3;
    }

    /**
     * Same permission pattern as takeAudio with CAMERA and action 1; the capture gets an external
     * .jpg path and a cache .jpg path, and mResultAction answers with the returned path.
     */
    private void takePicture() {
        if (checkDynamicPermission("CAMERA")) {
            if (this.mContext != null) {
                ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(this.mContext));
                String imagePath = ImageFilterUtil.getExternalPath(this.mWXSDKInstance, "Image", ".jpg");
                String imageCameraPath = ImageFilterUtil.getCachePath(this.mWXSDKInstance, "Image", ".jpg");
                Album.album(this.mContext)
                    .image()
                    .filePath(imagePath)
                    .cachePath(imageCameraPath)
                    .onResult(this.mResultAction)
                    .onCancel(this.mCancelAction)
                    .start();
                return;
            }
            handleShowFileChooserCallbackValue(null);
            return;
        }
        requestDynamicPermission("CAMERA");
        this.mRequestAction = 1;
    }

    /**
     * Video counterpart of takePicture with action 2 and .mp4 paths.
     */
    private void takeVideo() {
        if (checkDynamicPermission("CAMERA")) {
            if (this.mContext != null) {
                ActivityClassRegistry.setProcessName2(ImageFilterUtil.getCurrentProcessName(this.mContext));
                String videoPath = ImageFilterUtil.getExternalPath(this.mWXSDKInstance, "Video", ".mp4");
                String videoCameraPath = ImageFilterUtil.getCachePath(this.mWXSDKInstance, "Video", ".mp4");
                Album.album(this.mContext)
                    .video()
                    .filePath(videoPath)
                    .cachePath(videoCameraPath)
                    .quality(1)
                    .onResult(this.mResultAction)
                    .onCancel(this.mCancelAction)
                    .start();
                return;
            }
            handleShowFileChooserCallbackValue(null);
            return;
        }
        requestDynamicPermission("CAMERA");
        this.mRequestAction = 2;
    }

    private void updatePermissionRequestCount(int deltaValue) {
        this.mLocationPermissionRequestCount += deltaValue;
    }

    /**
     * Answers with a content Uri for the first picked item only, or with null when the list is
     * empty or the context is gone.
     */
    private void uploadAudioFileToServer(@NonNull ArrayList<AlbumMetadata> result) {
        Uri outUri = null;
        if (!(this.mContext == null || result.size() <= 0)) {
            outUri = AlbumUtils.getUriForFile(this.mContext, new File(result.get(0).getResolution()));
        }
        handleShowFileChooserCallbackValue(outUri);
    }

    private void uploadFileToServer(@NonNull ArrayList<AlbumFile> result) {
        Uri outUri = null;
        if (!(this.mContext == null || result.size() <= 0)) {
            outUri = AlbumUtils.getUriForFile(this.mContext, new File(result.get(0).getPath()));
        }
        handleShowFileChooserCallbackValue(outUri);
    }

    /**
     * Before the host exists nothing is installed and true is returned. titlereceive, pagestart,
     * pagefinish, error and progress share one OnPageListener installed on first use; "message"
     * only creates onMessageListener, which FastWebViewClient uses for page messages; other types
     * go to the base class.
     */
    @Override
    protected boolean addEvent(String type) {
        if (this.mHost == null) {
            return true;
        }
        if (!"titlereceive".equals(type) && !"pagestart".equals(type) && !"pagefinish".equals(type)
                && !"error".equals(type) && !"progress".equals(type)) {
            if ("message".equals(type)) {
                if (this.onMessageListener == null) {
                    this.onMessageListener = new FastWebView.StringPairListener() {
                        @Override
                        public void onResult(String msg, String url) {
                            if (Web.this.hasEvent("message")) {
                                Map<String, Object> dataMap = new HashMap<>(2);
                                dataMap.put("message", msg);
                                dataMap.put("url", url);
                                Web.this.fireEvent("message", dataMap);
                            }
                        }
                    };
                }
                return true;
            }
            FastLogUtils.d(TAG, "not handled event.");
            return super.addEvent(type);
        }
        if (this.mPageListener == null) {
            this.mPageListener = new FastWebView.OnPageListener() {
                // Only homepage favicons count. A new icon replaces the kept one when it is wider
                // than the kept width and 16 to 224 pixels wide; the kept icon is then sent to the
                // context, which must implement BitmapCallback, with the final flag false.
                // Example: widths 32, 256 and 192 arrive in turn: 32 is kept, 256 is too wide and
                // 192 replaces 32.
                @Override
                public void onReceivedIcon2(WebView view, Bitmap icon) {
                    FastLogUtils.d(Web.TAG, "mHomepageUrl : " + Web.this.mHomepageUrl + "  view.getUrl() :" + view.getUrl());
                    boolean isHome = Web.this.isHomepageUrl(Web.this.mHomepageUrl, view.getUrl());
                    if (isHome) {
                        int currentSize = icon.getWidth();
                        if (currentSize > Web.this.mH5APPIconSize && currentSize >= 16 && currentSize <= Web.MAX_H5_APP_ICON_SIZE) {
                            isHome = true;
                            Web.this.mH5APPIconBitmap = icon;
                            Web.this.mH5APPIconSize = currentSize;
                        } else {
                            isHome = false;
                        }
                        FastLogUtils.d(Web.TAG, "Title: " + view.getTitle() + " URL: " + view.getUrl() + " SIZE: " + icon.getWidth());
                    }
                    if (Web.this.mH5APPIconBitmap != null && isHome) {
                        String pkgName = "";
                        String iconPath = "";
                        if (Web.this.mWXSDKInstance instanceof FastSdkInstance) {
                            FastSdkInstance id = (FastSdkInstance) Web.this.mWXSDKInstance;
                            pkgName = id.getPageConfig().getPackageName();
                            iconPath = id.getPageConfig().getPath() + id.getPageConfig().getIcon();
                        }
                        ((BitmapCallback) Web.this.mContext).onBitmapReady(pkgName, iconPath, Web.this.mH5APPIconBitmap, false);
                        FastLogUtils.d(Web.TAG, "mH5APPIconSize : " + Web.this.mH5APPIconSize);
                    }
                }

                @Override
                public void onReceivedTitle2(String title) {
                    if (Web.this.hasEvent("titlereceive")) {
                        Map<String, Object> dataMap = new HashMap<>(1);
                        dataMap.put("title", title);
                        Web.this.fireEvent("titlereceive", dataMap);
                    }
                }

                @Override
                public void onPageFinished2(WebView view, String url, boolean canBack, boolean canForward) {
                    if (Web.this.hasEvent("pagefinish")) {
                        Map<String, Object> dataMap = new HashMap<>(3);
                        dataMap.put("url", url);
                        dataMap.put("canBack", Boolean.valueOf(canBack));
                        dataMap.put("canForward", Boolean.valueOf(canForward));
                        Web.this.fireEvent("pagefinish", dataMap);
                    }
                }

                @Override
                public void onError(String errorType, Object errorMsg) {
                    if (Web.this.hasEvent("error")) {
                        Map<String, Object> dataMap = new HashMap<>(2);
                        dataMap.put("type", errorType);
                        dataMap.put("errorMsg", errorMsg);
                        Web.this.fireEvent("error", dataMap);
                    }
                }

                @Override
                public void onPageStarted2(String url) {
                    if (Web.this.hasEvent("pagestart")) {
                        Map<String, Object> dataMap = new HashMap<>(1);
                        dataMap.put("url", url);
                        Web.this.fireEvent("pagestart", dataMap);
                    }
                }

                // 100 hides the bar (INVISIBLE, 4); lower values show it (VISIBLE, 0) unless the
                // host has a pending error. The bar is null once showloadingdialog is false.
                @Override
                public void onProgressChanged2(int newProgress) {
                    if (Web.this.mProgressBar != null) {
                        if (100 == newProgress) {
                            Web.this.mProgressBar.setVisibility(4);
                        } else if (!Web.this.getHostView().hasPendingError()) {
                            Web.this.mProgressBar.setVisibility(0);
                        }
                    }
                    if (Web.this.hasEvent("progress")) {
                        Map<String, Object> dataMap = new HashMap<>(2);
                        dataMap.put("newProgress", Integer.valueOf(newProgress));
                        Web.this.fireEvent("progress", dataMap);
                    }
                }
            };
            this.mHost.setOnPageListener(this.mPageListener);
        }
        return true;
    }

    @JSMethod
    public void back() {
        if (this.mHost != null) {
            this.mHost.goBack();
        }
    }

    /**
     * Reports false once the host view no longer exists; canForward below does the same.
     */
    @JSMethod
    public void canBack(JSCallback callback) {
        if (this.mHost != null) {
            callback.invoke(Result.builder().callback(Boolean.valueOf(this.mHost.canGoBack())));
        } else {
            callback.invoke(Result.builder().callback(Boolean.FALSE));
        }
    }

    @JSMethod
    public void canForward(JSCallback callback) {
        if (this.mHost != null) {
            callback.invoke(Result.builder().callback(Boolean.valueOf(this.mHost.canGoForward())));
        } else {
            callback.invoke(Result.builder().callback(Boolean.FALSE));
        }
    }

    /**
     * Returns null when WebView construction throws AndroidRuntimeException. The chooser listener
     * matches the API level, since the Uri[] form exists only from API 21; the download listener
     * and progress bar are added to every host.
     */
    @Override
    protected FastWebView createViewImpl() {
        DevEventReporter.reportPageLoadError(getInstance());
        FastWebView webView = null;
        try {
            webView = new FastWebView(this.mContext, this.mWXSDKInstance, new FastWebViewClient());
        } catch (AndroidRuntimeException ex) {
            FastLogUtils.e(TAG, "create webview throw Exception");
        }
        if (webView == null) {
            return null;
        }
        webView.setComponent(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        if (Build.VERSION.SDK_INT >= 21) {
            webView.setOnFileChooserListenerUp(new FileChooserUpListener());
        } else {
            webView.setOnFileChooserListenerDown(new FileChooserDownListener());
        }
        webView.configureWebSettings();
        webView.setDownloadListener(new FileDownloadListener());
        initProgressBar(webView);
        return webView;
    }

    /**
     * After the base cleanup the host gets reloadH5Game, is detached, emptied of child views such
     * as the progress frame, destroyed and dropped, so later calls see a null host. Both location
     * guide dialogs are destroyed as well.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (this.mHost != null) {
            this.mHost.reloadH5Game();
            ViewParent parent = this.mHost.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.mHost);
            }
            this.mHost.removeAllViews();
            this.mHost.destroy();
            this.mHost = null;
        }
        if (this.mLocationUnableGuideDialog != null) {
            this.mLocationUnableGuideDialog.destroy();
            this.mLocationUnableGuideDialog = null;
        }
        if (this.mLocationNoPermissionGuideDialog != null) {
            this.mLocationNoPermissionGuideDialog.destroy();
            this.mLocationNoPermissionGuideDialog = null;
        }
    }

    @JSMethod
    public void forward() {
        if (this.mHost != null) {
            this.mHost.goForward();
        }
    }

    /**
     * Runs the downloader's blob-reading script in the host page; the page answers through
     * getBase64InfoFromBlobURL.
     */
    public void getBase64FromBlob(String data) {
        ((FastWebView) getHostView()).evaluateJavascript(WebDownloader.buildBlobFetchScript(data), null);
    }

    /**
     * Draws the whole page at its current scale, then crops the visible part. Example: content
     * height 2000 at scale 1.5 and width 1080 gives a 1080x3000 bitmap, from which the view-sized
     * region starting at scrollY is cut. Returns null when there is no host or the size is zero.
     */
    @Override
    protected Bitmap getHostViewSnapshot() {
        Bitmap bitmap = null;
        if (this.mHost == null) {
            return bitmap;
        }
        int width = this.mHost.getWidth();
        int height = (int) (((float) this.mHost.getContentHeight()) * this.mHost.getScale());
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bp == null) {
            return bitmap;
        }
        Canvas c = new Canvas(bp);
        this.mHost.draw(c);
        return Bitmap.createBitmap(bp, 0, this.mHost.getScrollY(), this.mHost.getWidth(), this.mHost.getHeight());
    }

    /**
     * Back goes first to the newest pop-up window: it navigates back inside it or closes it, and
     * the event is consumed. Without pop-ups the soft keyboard is hidden if the host holds it, and
     * the base class decides the rest.
     */
    @Override
    public boolean onActivityBack() {
        if (!this.mNewWindowStack.isEmpty()) {
            FastWebView topWindow = (FastWebView) this.mNewWindowStack.peek();
            if (topWindow.canGoBack()) {
                topWindow.goBack();
            } else {
                closeTopWindow();
            }
            return true;
        }
        if (this.mHost != null) {
            InputMethodManager imm = null;
            Object systemService = getContext().getSystemService("input_method");
            if (systemService instanceof InputMethodManager) {
                imm = (InputMethodManager) systemService;
            }
            if (imm != null && imm.isActive(this.mHost)) {
                imm.hideSoftInputFromWindow(this.mHost.getWindowToken(), 0);
            }
        }
        return super.onActivityBack();
    }

    /**
     * Closes every pop-up before detaching and destroying the host; failures during teardown are
     * only logged.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (this.mHost != null) {
            while (!this.mNewWindowStack.isEmpty()) {
                closeTopWindow();
            }
            ViewParent parent = null;
            try {
                parent = this.mHost.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this.mHost);
                }
                this.mHost.destroy();
                this.mHost = null;
            } catch (Exception ex) {
                FastLogUtils.e(TAG, "fastWebView destroy error!");
            }
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (this.mHost != null) {
            this.mHost.onPause();
        }
    }

    /**
     * Code 12 is the system file chooser from showSystemFileChooser; an empty or unparseable
     * intent answers with null. 4002, 4001 and 4003 are the purchase, payment and product-payment
     * results reported to the page through the game manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            Uri uri = null;
            if (!(data == null || CommonUtils.hasParseException(data) || data.getData() == null)) {
                uri = data.getData();
            }
            handleShowFileChooserCallbackValue(uri);
            return;
        }
        FastWebView webView;
        GameIapBridge h5GameManager;
        // On 4002 a bad result or a missing IAP client sends the resultCode with an error text,
        // and a parsed result goes to setResultCallback; a null parse sends nothing.
        if (requestCode == 4002) {
            if (this.mHost != null) {
                webView = this.mHost;
                h5GameManager = webView.getH5GameManager();
                if (h5GameManager != null) {
                    if (resultCode != -1 || data == null || CommonUtils.hasParseException(data)) {
                        FastLogUtils.e("onActivityResult", "data is null or has exception");
                        h5GameManager.sendCallback(resultCode, "data is null or has exception", "javascript:HwFastappObject.onCreatePurchaseIntentResult(%s);");
                        return;
                    }
                    IapClient iapClient = h5GameManager.getIapClient();
                    if (iapClient == null) {
                        h5GameManager.sendCallback(resultCode, "iapClient is null ", "javascript:HwFastappObject.onCreatePurchaseIntentResult(%s);");
                        return;
                    }
                    PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
                    if (purchaseResultInfo != null) {
                        setResultCallback("javascript:HwFastappObject.onCreatePurchaseIntentResult(%s);", purchaseResultInfo, h5GameManager.getPublicKey(), h5GameManager);
                    }
                }
            }
        } else if (requestCode == 4001) {
            h5PayResult(resultCode, data);
        } else if (requestCode == 4003) {
            h5ProductPayResult(resultCode, data);
        } else {
            FastLogUtils.d(TAG, "web onActivityResult requestCode =" + requestCode);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (this.mHost != null) {
            this.mHost.onResume();
        }
    }

    /**
     * Sends the kept favicon once more with the final flag true before the base class stops.
     */
    @Override
    public void onActivityStop() {
        if (this.mH5APPIconBitmap != null) {
            String pkgName = "";
            String icon = "";
            if (this.mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance id = (FastSdkInstance) this.mWXSDKInstance;
                pkgName = id.getPageConfig().getPackageName();
                icon = id.getPageConfig().getPath() + id.getPageConfig().getIcon();
            }
            ((BitmapCallback) this.mContext).onBitmapReady(pkgName, icon, this.mH5APPIconBitmap, true);
            FastLogUtils.d(TAG, "mH5APPIconSize : " + this.mH5APPIconSize);
        }
        FastLogUtils.d(TAG, "mH5APPIcon onActivityStop: ");
        super.onActivityStop();
    }

    /**
     * A grant calls the stored capture again, which rechecks the permission and proceeds; a denial
     * answers the input with null.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean grant) {
        FastLogUtils.d(TAG, "requestDynamicPerResult");
        if (grant) {
            if (this.mRequestAction == 1) {
                takePicture();
            } else if (this.mRequestAction == 2) {
                takeVideo();
            } else if (this.mRequestAction == 3) {
                takeAudio();
            } else {
                FastLogUtils.d(TAG, "invalid request action.");
            }
        } else {
            handleShowFileChooserCallbackValue(null);
        }
    }

    /**
     * Every result is offered to the file-chooser handler, which filters by code 13. Code 27
     * resumes a download and code 12 answers the location callback, showing the no-permission
     * guide on denial; mGeoCallback is cleared after any result. Code 40 grants the page request
     * only when every permission is granted, and an empty result counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        doChooseAfterByRequestPermissions(requestCode, grantResults);
        if (27 == requestCode) {
            dealWritePermissionResult(grantResults);
        }
        if (requestCode == 12 && this.mGeoCallback != null) {
            updatePermissionRequestCount(-1);
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.mGeoCallback.onStateChanged(true);
            } else {
                this.mGeoCallback.onStateChanged(false);
                checkNoPermissionNeedGuide();
            }
        }
        this.mGeoCallback = null;
        if (requestCode == 40 && this.mWebPermissionCallback != null) {
            boolean isGranted = false;
            if (grantResults.length > 0) {
                isGranted = true;
                int length = grantResults.length;
                for (int i = 0; i < length; i++) {
                    if (grantResults[i] != 0) {
                        isGranted = false;
                        break;
                    }
                }
            }
            this.mWebPermissionCallback.onStateChanged(isGranted);
            this.mWebPermissionCallback = null;
        }
    }

    /**
     * Posts a JSON object to the page only when a trusted list exists; with no trusted URLs the
     * message is dropped. A null page URL is treated as "", and the JSCallback is not invoked
     * here.
     */
    @JSMethod
    public void postMessage(Object msg, JSCallback callback) {
        if (this.mHost != null) {
            if (msg instanceof JSONObject) {
                this.mPostMessageFinish = false;
                if (this.mTrustedUrl != null && this.mTrustedUrl.size() > 0) {
                    String url;
                    if (this.mHost.getUrl() == null) {
                        url = "";
                    } else {
                        url = this.mHost.getUrl();
                    }
                    postMessageToWebBelow19(msg, url);
                    return;
                }
                return;
            }
            FastLogUtils.e(TAG, "msg is not JsonObject");
        }
    }

    @JSMethod
    public void reload() {
        if (this.mHost != null) {
            this.mHost.reload();
        }
    }

    /**
     * Applies one attribute and returns true when handled here; unknown keys go to the base class.
     * Most keys push the value straight to the host when it exists.
     */
    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        boolean result = true;
        switch (key) {
            case "jumppolicy":
                this.mJumppolicy = Attributes.getString(value, "default");
                break;
            case "allowthirdpartycookies":
                this.mAllowThirdPartyCookies = Attributes.getBoolean(value, Boolean.FALSE);
                if (this.mHost != null) {
                    this.mHost.setAcceptThirdPartyCookies(this.mAllowThirdPartyCookies);
                    break;
                }
                break;
            // Replaces the whole set on every update.
            case "openinbrowserurl":
                if (!this.mOpenInBrowserUrls.isEmpty()) {
                    this.mOpenInBrowserUrls.clear();
                }
                this.mOpenInBrowserUrls.addAll(getList(value));
                break;
            case "xrequestedwithpolicy":
                // -1 leaves the policy unchanged, as setXHeaderPolicy does.
                setXHeaderPolicy(Attributes.getInt(getInstance(), value, 1));
                break;
            case "showloadingdialog":
                // Dropping the reference stops onProgressChanged2 from showing the bar; the bar
                // view itself stays in the layout, hidden.
                if (!Attributes.getBoolean(value, Boolean.TRUE)) {
                    this.mProgressBar = null;
                    break;
                }
                break;
            // This key and wideviewport call the host directly, so they need the host view.
            case "overviewmodeinload":
                boolean overviewModeInLoad = Attributes.getBoolean(value, Boolean.FALSE);
                this.mHost.setLoadWithOverviewMode(overviewModeInLoad);
                break;
            case "wideviewport":
                boolean useWideViewPort = Attributes.getBoolean(value, Boolean.TRUE);
                this.mHost.setUseWideViewPort(useWideViewPort);
                break;
            // The first applied src becomes the homepage; a page loads only when src changes, so
            // the same value again does not reload. Example: "a" then "a" loads once, then "b"
            // loads again and is added to the trusted list.
            case "src":
                String url = Attributes.getString(value);
                if (TextUtils.isEmpty(this.mHomepageUrl)) {
                    this.mHomepageUrl = url;
                }
                if (!TextUtils.isEmpty(url) && !url.equals(this.mSrc)) {
                    this.mSrc = url;
                    loadUrl(url, mTypeGame);
                    if (this.mTrustedUrl != null && !this.mTrustedUrl.contains(this.mSrc)) {
                        this.mTrustedUrl.add(this.mSrc);
                        break;
                    }
                }
                break;
            case "initialscale":
                // Negative scales are clamped to 0 before reaching the host.
                int initialScaleValue = Attributes.getInt(getInstance(), value, 0);
                if (initialScaleValue < 0) {
                    initialScaleValue = 0;
                }
                if (this.mHost != null) {
                    this.mHost.setInitialScale(initialScaleValue);
                    break;
                }
                break;
            case "trustedurl":
                setTrustedUrl(getList(value));
                break;
            case "supportzoom":
                // Defaults to true for game components; the host is updated only when the value
                // changes.
                boolean supportZoom = Attributes.getBoolean(value, mTypeGame);
                FastLogUtils.i(TAG, "supportZoom : " + supportZoom);
                if (supportZoom != this.mSupportZoom && this.mHost != null) {
                    this.mSupportZoom = supportZoom;
                    this.mHost.setSupportZoom(supportZoom);
                    break;
                }
                break;
            case "type":
                String type = Attributes.getString(value, "");
                // Only "game" acts, and only once the host exists.
                if (type.equals("game") && this.mHost != null) {
                    this.mHost.initH5Game(getInstance());
                    break;
                }
                break;
            case "fullscreendirection":
                String fullScreenDirection = Attributes.getString(value, "landscape");
                if (this.mHost != null) {
                    this.mHost.setFullScreenDirection(fullScreenDirection);
                    break;
                }
                break;
            case "multiwindow":
                this.mMultiWindow = Attributes.getBoolean(value, Boolean.FALSE);
                break;
            case "forcedark":
                // Only the strings "false" and "true" on API 29 or later act: "false" turns force
                // dark off and "true" sets mode 2, FORCE_DARK_ON. Any other value, or an older
                // API, is logged and ignored.
                if (!"false".equals(value) || Build.VERSION.SDK_INT < 29) {
                    if (!"true".equals(value) || Build.VERSION.SDK_INT < 29) {
                        FastLogUtils.w(TAG, "invalid forcedark attr, ignore");
                        break;
                    }
                    this.mHost.getSettings().setForceDark(2);
                    break;
                }
                this.mHost.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
                break;
            case "useragent":
                // The host agent is recomputed through getWebViewUserAgentString only when the
                // value changes.
                String userAgent = Attributes.getString(value, "default");
                boolean update = false;
                if (this.mUserAgent == null || !this.mUserAgent.equals(userAgent)) {
                    update = true;
                }
                this.mUserAgent = userAgent;
                if (update && this.mHost != null) {
                    this.mHost.setUserAgent(getWebViewUserAgentString());
                    break;
                }
                break;
            case "renamejsinterface":
                String jsInterfaceName = Attributes.getString(value, "system");
                if (this.mHost != null) {
                    this.mHost.setJsInterfaceName(jsInterfaceName);
                    break;
                }
                break;
            case "algorithmsforlayout":
                setLayoutAlgorithm(Attributes.getString(value, "narrowcolumn"));
                break;
            default:
                result = super.setAttribute(key, value);
                break;
        }
        return result;
    }

    @Override
    public void setBackgroundColor(String color) {
        if (!TextUtils.isEmpty(color) && this.mHost != null) {
            int colorValue = WXResourceUtils.getColor(color);
            this.mHost.setBackgroundColor(colorValue);
        }
    }

    /**
     * These setters store values for WebComponentCreator before the view exists; unlike
     * setAttribute they do not touch the host.
     */
    public void setJumppolicy(String jumppolicy) {
        this.mJumppolicy = jumppolicy;
    }

    public void setSrc(String src) {
        this.mSrc = src;
    }

    public void setSupportMultiWindow(boolean enabled) {
        this.mMultiWindow = enabled;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.mSupportZoom = supportZoom;
    }

    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
    }

    /**
     * Bridges FastWebView callbacks back into this component: window creation, messaging,
     * permissions, blob downloads and headers. Its constructor enables JavaScript on mWebView so
     * that view can run the trusted-URL tests.
     */
    class FastWebViewClient extends JsBridgeHandler {
        public FastWebViewClient() {
            Web.this.mWebView.getSettings().setJavaScriptEnabled(true);
        }

        /**
         * Evaluates a some() over the pattern array in the host page: string items must equal the
         * URL, and any other item has test() called. "true" opens the URL in the external browser;
         * anything else navigates inside the app.
         */
        private void evaluateOpenWindowPolicy(final String url, String patterns) {
            // the url is passed as an escaped string literal
            String js = "function checkOpenWindowUrl(url, patternArray) {\n" +
                "    return patternArray.some(function (item) {\n" +
                "        if (typeof item === 'string') {\n" +
                "            return url === item\n" +
                "        } else {\n" +
                "\t\t\treturn item.test(url)\n" +
                "        }\n" +
                "        return false\n" +
                "    })\n" +
                "}" +
                "checkOpenWindowUrl(" + JSON.toJSONString(url) + "," + patterns + ")";

            ((FastWebView) Web.this.mHost).evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    FastLogUtils.i(Web.TAG, "checkOpenWindowUrl:" + value);
                    if ("true".equals(value)) {
                        openInExternalBrowser(url);
                    } else {
                        openPath(url);
                    }
                }
            });
        }

        /**
         * Returns "" for malformed escapes, which isTrustedUrl treats as no match.
         */
        private String decodeUrl(String url) {
            try {
                return URLDecoder.decode(url, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                return "";
            }
        }

        private boolean isTrustedUrl(String url) {
            if (Web.this.mTrustedUrl.contains(url)) {
                return true;
            }
            String decodeUrl = decodeUrl(url);
            if (!TextUtils.isEmpty(decodeUrl)) {
                return Web.this.mTrustedUrl.contains(decodeUrl);
            }
            return false;
        }

        /**
         * A missing handler for ACTION_VIEW is only logged.
         */
        private void openInExternalBrowser(String url) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                Web.this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                FastLogUtils.w(Web.TAG, "open new window failed.");
            }
        }

        private void openPath(String path) {
            Web.this.goPath(path);
        }

        /**
         * <p>在应用内创建弹出窗口</p>
         *
         * @param view    WebView视图
         * @param message webView请求创建窗口时发送的消息Message
         * @return true表示请求已处理；false表示请求未处理
         */
        private boolean createPopupWindow(WebView view, Message message) {
            // Builds an in-app window inside the instance's container: a new FastWebView with its
            // own client, the same chooser and download listeners and no progress bar, added to
            // the container and pushed on mNewWindowStack. Returns false when there is no
            // instance, container or WebView.
            if (Web.this.getInstance() == null) {
                return false;
            }
            ViewGroup parent = (ViewGroup) Web.this.getInstance().getContainerView();
            if (parent == null) {
                return false;
            }
            FastWebView openWindow = null;
            try {
                openWindow  = new FastWebView(view.getContext(), Web.this.mWXSDKInstance, new FastWebViewClient());
            } catch (AndroidRuntimeException ex) {
                FastLogUtils.e(Web.TAG, "create webview throw Exception");
                return false;
            }
            openWindow.configureWebSettings();
            if (Build.VERSION.SDK_INT >= 21) {
                openWindow.setOnFileChooserListenerUp(new FileChooserUpListener());
            } else {
                openWindow.setOnFileChooserListenerDown(new FileChooserDownListener());
            }
            openWindow.setDownloadListener(new FileDownloadListener());
            parent.addView(openWindow);
            Web.this.mNewWindowStack.add(openWindow);
            Object transport = message.obj;
            if (transport instanceof WebView.WebViewTransport) {
                WebView.WebViewTransport windowTransport = (WebView.WebViewTransport) transport;
                // 把新建的窗口交给transport，由WebView把新窗口的内容加载到openWindow中
                windowTransport.setWebView(openWindow);
                message.sendToTarget();
            }
            return true;
        }

        private boolean createBrowserWindow(WebView view, Message message) {
            // The plain WebView is not added to any layout here: it takes the caller's user agent,
            // and each navigation it attempts is intercepted and passed to openNewWindow, so it
            // only serves to catch the new window's URL.
            WebView openWindow = null;
            try {
                openWindow = new WebView(view.getContext());
            } catch (AndroidRuntimeException ex) {
                FastLogUtils.e(Web.TAG, "create webview throw Exception.");
                return false;
            }
            com.huawei.secure.android.common.webview.b.f(openWindow);
            WebSettings settings = openWindow.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUserAgentString(view.getSettings().getUserAgentString());
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            openWindow.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String url) {
                    openNewWindow(url);
                    return true;
                }
            });
            Object transport = message.obj;
            if (transport instanceof WebView.WebViewTransport) {
                WebView.WebViewTransport windowTransport = (WebView.WebViewTransport) transport;
                windowTransport.setWebView(openWindow);
                message.sendToTarget();
            }
            return true;
        }

        /**
         * <p>处理需要弹出窗口显示的链接</p>
         *
         * @param url    弹出窗口的链接
         */
        private void openNewWindow(String url) {
            FastLogUtils.i(Web.TAG, "open new window, policy:" + Web.this.mJumppolicy);
            if (Web.this.mOpenInBrowserUrls.isEmpty()) {
                openInExternalBrowser(url);
                return;
            }
            StringBuilder urlArray = new StringBuilder(Web.this.mOpenInBrowserUrls.size());
            int index = 0;
            urlArray.append('[');
            for (String u2:Web.this.mOpenInBrowserUrls) {
                if (index > 0) {
                    urlArray.append(',');
                }
                if (u2.startsWith("http")) {
                    urlArray.append('"').append(u2).append('"');
                } else {
                    urlArray.append(u2);
                }
                ++index;
            }
            urlArray.append(']');
            evaluateOpenWindowPolicy(url, urlArray.toString());
        }

        /**
         * Delivers a page message only when trusted URLs exist and the page URL is trusted, first
         * exactly or decoded, then by regular-expression tests run in mWebView. The callbacks
         * check mOnMessageFinish, so only the first "true" delivers the message, reported with the
         * host's current URL. Without trusted URLs the message is dropped.
         */
        private void dispatchTrustedMessage(final String message, String origin) {
            if (Web.this.mTrustedUrl != null && Web.this.mTrustedUrl.size() > 0) {
                if (isTrustedUrl(origin)) {
                    Web.this.onMessageListener.onResult(message, ((FastWebView)Web.this.mHost).getUrl());
                    Web.this.mOnMessageFinish = true;
                } else {
                    for (int i = 0; i < Web.this.mTrustedUrl.size(); i++) {
                        String url = (String) Web.this.mTrustedUrl.get(i);
                        if (!Web.this.mOnMessageFinish) {
                            try {
                                String js = "var res = " + url + ";" + "function isTrust(){return true;}" + "if(res.test(" + JSON.toJSONString(origin) + ")){ isTrust()}";
                                Web.this.mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        FastLogUtils.d(Web.TAG, "url is  trusted." + value);
                                        if ("true".equals(value) && !Web.this.mOnMessageFinish) {
                                            if (Web.this.mHost != null) {
                                                Web.this.onMessageListener.onResult(message, ((FastWebView) Web.this.mHost).getUrl());
                                            }
                                            Web.this.mOnMessageFinish = true;
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                FastLogUtils.w(Web.TAG, "evaluate js failed.", ex);
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Policy 0 overrides the header with an empty value; other policies keep the base headers.
         */
        @Override
        protected void addHeaders(@NonNull Map<String, String> headers) {
            super.addHeaders(headers);
            if (Web.this.mXHeaderPolicy == 0) {
                headers.put("X-Requested-With", "");
            }
        }

        @Override
        public RuntimeAppInfo getDialogContext() {
            Object instanceObj = Web.this.getInstance();
            if (instanceObj instanceof FastSdkInstance) {
                return ((FastSdkInstance) instanceObj).getPageConfig();
            }
            // An empty RuntimeAppInfo is returned when the instance is not a FastSdkInstance.
            return new RuntimeAppInfo();
        }

        @Override
        protected boolean isZoomSupported() {
            return Web.this.mSupportZoom;
        }

        @Override
        protected String getUserAgent() {
            return Web.this.getWebViewUserAgentString();
        }

        /**
         * Returns null when the context is not an Activity.
         */
        @Override
        public WebViewLifecycleListener getWebViewClient() {
            Context context = Web.this.getContext();
            if (context instanceof Activity) {
                Activity webViewActivity = (Activity) context;
                return new WebViewLifecycleListener(webViewActivity);
            }
            return null;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Web.this.closeOpenWindow(window);
        }

        /**
         * Called from page JavaScript with the blob's data or a failure; success hands the data
         * URL to the current downloader and failure shows a save-failed toast.
         */
        @Override
        @JavascriptInterface
        public void getBase64InfoFromBlobURL(boolean status, final String data) {
            if (status) {
                if (Web.this.mDownloader != null) {
                    Web.this.mDownloader.handleDataUrl(data);
                }
            } else {
                FastLogUtils.e(Web.TAG, "getBase64 from blob url failed.");
                ToastUtils.makeResToast(Web.this.mWXSDKInstance.getContext(), R.string.save_fail, 1, true).show();
            }
        }

        /**
         * Returning false tells WebView no window was created; with multiwindow on, jumppolicy
         * "browser" only catches the URL, while other policies show an in-app pop-up.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
            if (!Web.this.mMultiWindow) {
                return false;
            }
            if ("browser".equals(Web.this.mJumppolicy)) {
                return createBrowserWindow(view, message);
            }
            return createPopupWindow(view, message);
        }

        /**
         * Native calls from the page are treated as in-app navigation paths.
         */
        @Override
        public void onNativeCall(String url) {
            Web.this.goPath(url);
        }

        /**
         * Resets the finish flag for this message and posts the work to the host view's queue; the
         * page URL is read when the runnable runs, and the message is dropped when no "message"
         * listener was registered or the host is gone.
         */
        @Override
        public void onPostMessage(final String message) {
            Web.this.mOnMessageFinish = false;
            ((FastWebView) Web.this.mHost).post(new Runnable() {
                @Override
                public void run() {
                    if (Web.this.onMessageListener != null && Web.this.mHost != null) {
                        String url;
                        if (((FastWebView) Web.this.mHost).getUrl() == null) {
                            url = "";
                        } else {
                            url = ((FastWebView) Web.this.mHost).getUrl();
                        }
                        dispatchTrustedMessage(message, url);
                    }
                }
            });
        }

        /**
         * <p>H5请求定位权限的回调接口实现</p>
         *
         * @param callback    处理权限授予结果的回调接口
         */
        @Override
        public void setCallback(final BooleanChangeListener callback) {
            // Two layers must both grant: the app-level ACCESS_FINE_LOCATION permission for this
            // package, requested silently if missing, then the Android runtime permissions through
            // requestLocPermission. Instances that are not FastSdkInstance are refused.
            Object obj = Web.this.getInstance();
            if (obj instanceof FastSdkInstance) {
                String pkgName = ((FastSdkInstance) obj).getPageConfig().getPackageName();
                DynamicPermissionManager dynamicPermissionManager = new DynamicPermissionManager(Web.this.mContext);
                if (dynamicPermissionManager.checkPermission(pkgName, "ACCESS_FINE_LOCATION")) {
                    Web.this.requestLocPermission(callback);
                } else {
                    dynamicPermissionManager.requestPermissionSilently((FastSdkInstance) obj, new DynamicPermissionResultListener() {
                        @Override
                        public void onRequestDynamicPermissionResult(boolean granted) {
                            if (granted) {
                                Web.this.requestLocPermission(callback);
                            } else {
                                callback.onStateChanged(false);
                            }
                        }
                    }, "ACCESS_FINE_LOCATION");
                }
            } else {
                callback.onStateChanged(false);
            }
        }

        @Override
        public void requestPermissions(List<String> list, final BooleanChangeListener callback) {
            // Only one page permission request is kept: an older pending callback is answered
            // false first. The new request uses code 40, and non-Activity contexts are refused.
            if (Web.this.mWebPermissionCallback != null) {
                Web.this.mWebPermissionCallback.onStateChanged(false);
                Web.this.mWebPermissionCallback = null;
            }
            if (Web.this.mContext instanceof Activity) {
                Web.this.mWebPermissionCallback = callback;
                ActivityCompat.requestPermissions((Activity) Web.this.mContext, (String[]) list.toArray(new String[0]), 40);
                return;
            }
            callback.onStateChanged(false);
        }

        @Override
        protected boolean isMultipleWindowsSupported() {
            return Web.this.mMultiWindow;
        }
    }

    /**
     * Item order matches the generic dialog: camera, video, audio, file. The file item needs
     * read-storage permission; when it is missing, code 13 is requested and the chooser opens from
     * the result. The dialog is dismissed after every choice.
     */
    private class ChooseAllFilesListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Web.this.takePicture();
                    break;
                case 1:
                    Web.this.takeVideo();
                    break;
                case 2:
                    Web.this.takeAudio();
                    break;
                case 3:
                    if (!Web.this.checkReadStoragePermission()) {
                        Web.this.requestReadStoragePermission();
                        break;
                    }
                    Web.this.showSystemFileChooser();
                    break;
            }
            dialog.dismiss();
        }
    }

    private class ImageChooseListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Web.this.takePicture();
                    break;
                case 1:
                    // With a filter, dotted extensions also hide the camera tile. Example: ".png,
                    // .jpg" gives a filtered album without camera, while "image/png" keeps the
                    // camera.
                    if (Web.this.mIsImageFilter) {
                        AlbumFilter<String> filter = ImageFilterUtil.getFilterForTypes(Web.this.mAcceptType);
                        boolean isFull = true;
                        if (Web.this.mAcceptType.contains(".png") || Web.this.mAcceptType.contains(".gif") || Web.this.mAcceptType.contains(
                                ".jpg") || Web.this.mAcceptType.contains(".jpeg")) {
                            isFull = false;
                        }
                        Web.this.selectImage(filter, isFull);
                        break;
                    }
                    Web.this.selectImage(null, true);
                    break;
            }
            dialog.dismiss();
        }
    }

    private class VideoChooseListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Web.this.takeVideo();
                    break;
                case 1:
                    // mIsVideoFilter is set only for ".mp4", so the mp4 branch is taken then, and
                    // the mp4 filter hides the camera tile.
                    if (Web.this.mIsVideoFilter) {
                        if (Web.this.mAcceptType.contains("mp4")) {
                            Web.this.selectVideo(Web.this.mMp4Filter, false);
                            break;
                        }
                        FastLogUtils.i(Web.TAG, "识别不了需要选择的格式，显示全部视频文件");
                        Web.this.selectVideo(null, true);
                        break;
                    }
                    Web.this.selectVideo(null, true);
                    break;
            }
            dialog.dismiss();
        }
    }

    private class AudioChooseListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Item 0 records audio and item 1 picks an existing audio file.
            switch (which) {
                case 0:
                    Web.this.takeAudio();
                    break;
                case 1:
                    Web.this.selectAudio();
                    break;
            }
            dialog.dismiss();
        }
    }

    private class FileChooserUpListener implements FastWebView.ShowFileChooserListener {
        @Override
        @TargetApi(21)
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            FastLogUtils.i(Web.TAG, "requestShowFileChooser has been called with callVersion of > Android 5.0 ");
            Web.this.mFilePathCallback = filePathCallback;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                String acceptTypes = Arrays.toString(fileChooserParams.getAcceptTypes());
                Web.this.mAcceptType = acceptTypes.substring(1, acceptTypes.length() - 1);
                FastLogUtils.i(Web.TAG, " mAcceptType " + Web.this.mAcceptType + " acceptTypes " + fileChooserParams.getAcceptTypes().length);
            }
            if (Web.this.mContext instanceof Activity) {
                Web.this.showChooseDialog();
                return true;
            }
            FastLogUtils.i(Web.TAG, "requestShowFileChooser has been failed with a wrong context ");
            Web.this.handleShowFileChooserCallbackValue(null);
            return false;
        }

    }

    private class FileChooserDownListener implements FastWebView.FileChooserListener {

        /**
         * Pre-API-21 path: the single accept string is stored as given and capture is not used;
         * without an Activity the input is answered with null.
         */
        @Override
        public void openFileChooser2(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            FastLogUtils.i(Web.TAG, "requestShowFileChooser has been called in android < 5.0 with acceptType of " + acceptType);
            Web.this.mUploadMsg = uploadMsg;
            Web.this.mAcceptType = acceptType;
            FastLogUtils.i(Web.TAG, " mAcceptType " + Web.this.mAcceptType);
            if (Web.this.mContext instanceof Activity) {
                Web.this.showChooseDialog();
                return;
            }
            FastLogUtils.i(Web.TAG, "requestShowFileChooser has been failed with a wrong context ");
            Web.this.handleShowFileChooserCallbackValue(null);
        }
    }

    private class FileDownloadListener implements DownloadListener {
        /**
         * Empty or unsupported (BUTT) URLs are ignored. A new download replaces any earlier
         * dialog, and the new WebDownloader becomes the one that the confirm button and the blob
         * callback use.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (TextUtils.isEmpty(url)) {
                FastLogUtils.e(TAG, "download url invalid");
                return;
            }
            WebDownloader.SourceType type = WebDownloader.getSourceType(url);
            if (type == WebDownloader.SourceType.BUTT) {
                FastLogUtils.e(TAG, "Current download url format not support");
                return;
            }
            if (Web.this.mDownloader != null) {
                Web.this.mDownloader.dismissDialog();
            }
            Web.this.mDownloader = new WebDownloader(Web.this.mContext);
            Web.this.mDownloader.showDownloadDialog(url, userAgent, contentDisposition, mimetype, contentLength, Web.this.confirmOnClickListener, type);
        }
    }

    /**
     * Reads initial attributes from basicComponentData before the component exists. A "game" type
     * sets the static game flag, which also becomes the default for supportzoom; an absent
     * xrequestedwithpolicy passes -1 so the default policy stays.
     */
    public static class WebComponentCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, String ref, WXVContainer parent, Map<String, Object> basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            boolean supportMultiWindow;
            String type = "";
            Object typeObj = basicComponentData.get("type");
            if (typeObj != null && (typeObj instanceof String)) {
                type = (String) typeObj;
            }
            FastLogUtils.i(Web.TAG, "web type " + type);
            if (type.equals("game")) {
                Web.mTypeGame = true;
            }
            String userAgent = null;
            if (basicComponentData.containsKey("useragent")) {
                userAgent = Attributes.getString(basicComponentData.get("useragent"), "default");
            }
            String jumpPolicy = null;
            if (basicComponentData.containsKey("jumppolicy")) {
                jumpPolicy = Attributes.getString(basicComponentData.get("jumppolicy"), "default");
            }
            boolean supportZoom = Web.mTypeGame;
            if (basicComponentData.containsKey("supportzoom")) {
                supportZoom = Attributes.getBoolean(basicComponentData.get("supportzoom"), supportZoom);
            }
            supportMultiWindow = false;
            if (basicComponentData.containsKey("multiwindow")) {
                supportMultiWindow = Attributes.getBoolean(basicComponentData.get("multiwindow"), Boolean.FALSE);
            }
            int xRequestedWithPolicy = -1;
            if (basicComponentData.containsKey("xrequestedwithpolicy")) {
                xRequestedWithPolicy = Attributes.getInt(instance, basicComponentData.get("xrequestedwithpolicy"), 1);
            }
            Web web = new Web(instance, ref, parent);
            if (!TextUtils.isEmpty(userAgent)) {
                web.setUserAgent(userAgent);
            }
            if (!TextUtils.isEmpty(jumpPolicy)) {
                web.setJumppolicy(jumpPolicy);
            }
            web.setXHeaderPolicy(xRequestedWithPolicy);
            web.setSupportZoom(supportZoom);
            web.setSupportMultiWindow(supportMultiWindow);
            return web;
        }

        @Override
        public Class getComponentClazz(Map<String, Object> named) {
            return Web.class;
        }
    }
}
