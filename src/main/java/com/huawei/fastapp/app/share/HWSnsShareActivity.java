/*
 * Shares a quick app or web app link through the HMS social sharing API, with no layout of its
 * own. startShare and startShareWithFlags pack the title, content, URL, package name and image
 * bytes into extras. onCreate reads them, finishes if a required one is missing, then builds and
 * connects a HuaweiApiClient with the ID and SNS APIs. Once connected, sendShareMessage asks SNS
 * for a send intent and starts it for result, and that result finishes this activity. Connection
 * errors and sign-in steps go through helper activities whose results return to onActivityResult,
 * keyed by the REQUEST_ codes.
 */
package com.huawei.fastapp.app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.StatusBarUtils;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.SnsMsg;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.api.sns.HuaweiSns;
import com.huawei.hms.support.api.sns.HuaweiSnsApi;
import com.huawei.hms.support.api.sns.IntentResult;
import com.huawei.hms.support.hwid.HuaweiIdAuthAPIManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.UrlMapper;

import java.lang.ref.WeakReference;

public class HWSnsShareActivity extends Activity {

    private static final String TAG = "HWSnsShareActivity";

    /**
     * Request codes that keep the helper activities' results apart in onActivityResult, so all
     * four must differ.
     */
    private static final int REQUEST_RESOLVE_ERROR = 7531;

    private static final int REQUEST_SIGN_IN_RESOLVE = 7532;

    private static final int REQUEST_SIGN_IN_RESULT = 7533;

    /**
     * Extra keys shared by startShareWithFlags and onCreate; both sides must use the same strings.
     */
    private static final String EXTRA_TITLE = "intent_sns_share_title";

    private static final String EXTRA_CONTENT = "intent_sns_share_content";

    private static final String EXTRA_URL = "intent_sns_share_url";

    private static final String EXTRA_PACKAGE_NAME = "intent_sns_rpk_package_name";

    private static final String EXTRA_ICON_BYTES = "intent_sns_icon_bytes";

    private static final String EXTRA_ICON_SMALL_BYTES = "intent_sns_icon_small_bytes";

    private static final String EXTRA_BIG_PICTURE_BYTES = "intent_sns_big_picture_bytes";

    private static final String EXTRA_IS_H5APP = "intent_is_h5app";

    /**
     * Extra holding the outcome of connection error resolution; only 0 leads to a reconnect.
     */
    private static final String EXTRA_RESULT_STATUS = "intent.extra.RESULT";

    /**
     * Same value as Activity.RESULT_OK.
     */
    private static final int RESULT_OK_CODE = -1;

    private static final int REQUEST_FINISH = 7534;

    private HuaweiApiClient apiClient;

    /**
     * Set while the resolveError activity is open; a second connection failure in that time
     * finishes the activity.
     */
    private boolean isResolvingError = false;

    /**
     * Set after the first sign-in resolution returns, so a repeated status 2001 finishes instead
     * of opening the popup again.
     */
    private boolean isSignInResolved = false;

    /**
     * Set when error resolution fails; onResume runs after onActivityResult and then finishes.
     */
    private boolean isFinished = false;

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private AlertDialog loadingDialog;

    private byte[] iconBytes;

    private byte[] smallIconBytes;

    private byte[] bigPictureBytes;

    private String shareTitle;

    private String shareContent;

    private String shareUrl;

    private String packageName;

    private boolean isH5App;

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private String getShareUrl(String packageName) {
        UrlMapper resolver = QuickAppManager.getInstance().getConfig().getUrlMapper();
        if (resolver != null) {
            String shareUrl = resolver.resolveCdnUrl(packageName);
            if (!TextUtils.isEmpty(shareUrl)) {
                return shareUrl;
            }
        }
        if (packageName != null) {
            return "hwfastapp://" + this.packageName + "/";
        }
        return "";
    }

    /**
     * Both connection listeners hold this activity through weak references, so the client's
     * pending callbacks do not keep it alive.
     */
    private void buildApiClient() {
        HuaweiIdAuthParams authParams =
                new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams();

        HuaweiApiClient.ConnectionCallbacks connectionCallbacks = new ConnectionCallbacksListener(this);
        HuaweiApiClient.OnConnectionFailedListener connectionFailedListener = new ConnectionFailedListener(this);

        apiClient = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiIdAuthAPIManager.HUAWEI_OAUTH_API, authParams)
                .addApi(HuaweiSns.API)
                .addScope(HuaweiIdAuthAPIManager.HUAWEIID_BASE_SCOPE)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
    }

    /**
     * Reads the installed HMS package's version code and compares it with a fixed threshold
     * through CollectionUtils. Any exception, such as the package not being installed, gives
     * false, which selects the older message layout.
     */
    private boolean isHmsAbove261() {
        String hmsCore;
        try {
            HMSPackageManager packageManager = HMSPackageManager.getInstance(getApplicationContext());
            hmsCore = packageManager.getHMSPackageName();
            FastLogUtils.d(TAG, "HWSnsShareActivity hmsPkgName=" + hmsCore);
            PackageInfo packageInfo = getPackageManager().getPackageInfo(hmsCore, PackageManager.GET_CONFIGURATIONS);
            return CollectionUtils.isVersionCodeAbove(packageInfo, 20601300L, true);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "isHmsAbove261 throw");
        }
        return false;
    }

    /**
     * Shown before the sign-in result activity starts and dismissed when its result arrives.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            AlertDialog.Builder builder =
                    AlertDialogUtils.createAlertDialogBuilder(HWSnsShareActivity.this);
            View rootView = LayoutInflater.from(HWSnsShareActivity.this).inflate(R.layout.dialog_loading, null);
            builder.setView(rootView);
            loadingDialog = builder.create();
        }
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Called only after a sign-in resolution returns. If the client is no longer connected, it
     * only logs.
     */
    private void requestSignIn() {
        if (!apiClient.isConnected()) {
            FastLogUtils.e(TAG, "sign in client is not connected");
            return;
        }

        PendingResult<SignInResult> pendingResult =
                HuaweiIdAuthAPIManager.HuaweiIdAuthAPIService.signInBackend(apiClient);
        ResultCallback<SignInResult> signInResultCallback = new SignInResultCallback(this);
        pendingResult.setResultCallback(signInResultCallback);
    }

    /**
     * Web apps, and quick apps on older HMS, send the fixed app-name string, title and content
     * passed through cutStringIfNeeded with limits 64 and 128, the general icon and the caller's
     * URL. Quick apps on newer HMS send the title as the app name, the content as the message
     * title with an empty description, the big picture and small icon, and the URL from
     * getShareUrl.
     */
    private void sendShareMessage(Activity activity) {
        SnsMsg snsMsg = new SnsMsg();
        String shareUrl;
        if (this.isH5App) {
            snsMsg.setAppName(getResources().getString(R.string.free_installed_v2));
            snsMsg.setTitle(ShareUtils.cutStringIfNeeded(shareTitle, 64));
            snsMsg.setDescription(ShareUtils.cutStringIfNeeded(shareContent, 128));
            snsMsg.setLinkIconData(iconBytes);
            shareUrl = this.shareUrl;
        } else {
            if (isHmsAbove261()) {
                snsMsg.setAppName(shareTitle);
                snsMsg.setTitle(ShareUtils.cutStringIfNeeded(shareContent, 64));
                snsMsg.setDescription("");
                // bigPictureBytes is non-null here because onCreate requires it when the share is
                // not a web app; smallIconBytes is always required.
                FastLogUtils.d("bigPictureByte.length------------->" + String.valueOf(bigPictureBytes.length));
                FastLogUtils.d("mSnsShareImage.length------------->" + String.valueOf(smallIconBytes.length));
                snsMsg.setLinkIconData(bigPictureBytes);
                snsMsg.setAppIconData(smallIconBytes);
                shareUrl = getShareUrl(packageName);
            } else {
                snsMsg.setAppName(getResources().getString(R.string.free_installed_v2));
                snsMsg.setTitle(ShareUtils.cutStringIfNeeded(shareTitle, 64));
                snsMsg.setDescription(ShareUtils.cutStringIfNeeded(shareContent, 128));
                snsMsg.setLinkIconData(iconBytes);
                shareUrl = this.shareUrl;
            }
        }
        snsMsg.setUrl(shareUrl);
        final HuaweiSnsApi huaweiSnsApi = HuaweiSns.HuaweiSnsApi;
        // If the SNS API handle is absent, no request is made.
        if (huaweiSnsApi != null) {
            ResultCallback<IntentResult> callback = new ResultCallback<IntentResult>() {
                @Override
                public void onResult(IntentResult result) {
                    Status status = result.getStatus();
                    int statusCode = status.getStatusCode();
                    // Status 0 means the send intent is ready; it is started with REQUEST_FINISH
                    // so its return finishes this activity. Any other status shows a toast and
                    // finishes.
                    if (statusCode == 0) {
                        Intent intent = result.getIntent();
                        // 用于启动分享Activity
                        CommonUtils.startActivityForResult(activity, intent, REQUEST_FINISH);
                    } else {
                        Toast.makeText(HWSnsShareActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                        FastLogUtils.e(TAG, "sns share sendMsg error,code: " + statusCode);
                        finish();
                    }
                }
            };

            PendingResult<IntentResult> pendingResult =
                    huaweiSnsApi.getMsgSendIntent(apiClient, snsMsg, 1,true);
            pendingResult.setResultCallback(callback);
        }
    }

    /**
     * Shares as a quick app, never as a web app.
     */
    public static void startShare(Context context, String title, String content,
            String url, String pkgName, byte[] iconBytes, byte[] smallIconBytes, byte[] bigPictureBytes) {
        startShareWithFlags(context, title, content, url, pkgName, iconBytes, smallIconBytes, bigPictureBytes, false);
    }

    /**
     * A null context starts nothing. Every extra except bigPictureBytes for web apps must be
     * non-null, or onCreate finishes at once.
     */
    public static void startShareWithFlags(Context context, String title, String content,
                                   String url, String pkgName, byte[] iconBytes, byte[] smallIconBytes,
                                   byte[] bigPictureBytes, boolean isH5App) {
        if (context != null) {
            Intent intent = new Intent(context, HWSnsShareActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_CONTENT, content);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_PACKAGE_NAME, pkgName);
            intent.putExtra(EXTRA_ICON_BYTES, iconBytes);
            intent.putExtra(EXTRA_ICON_SMALL_BYTES, smallIconBytes);
            intent.putExtra(EXTRA_BIG_PICTURE_BYTES, bigPictureBytes);
            intent.putExtra(EXTRA_IS_H5APP, isH5App);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FINISH: {
                finish();
                break;
            }
            // A cancelled or failed resolution, or an unreadable intent, sets isFinished so that
            // onResume does the finishing.
            case REQUEST_RESOLVE_ERROR: {
                FastLogUtils.e(TAG, "onActivityResult, ResultCode: " + resultCode);

                // check result code
                if (resultCode != RESULT_OK_CODE || data == null || CommonUtils.hasParseException(data)) {
                    FastLogUtils.e(TAG, "resultCode is not OK");
                    isFinished = true;
                    break;
                }

                // Cleared only after the resolution returned OK, so a later failure can start a
                // new resolution.
                isResolvingError = false;
                int result = data.getIntExtra(EXTRA_RESULT_STATUS, -1);
                if (result != 0) {
                    isFinished = true;
                    break;
                }

                // start connect again when error is resolved
                if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                    // Reconnects only when the client is idle, to avoid a second connect while one
                    // is in progress. Success leads back to onConnected.
                    apiClient.connect(null);
                }
                break;
            }

            case REQUEST_SIGN_IN_RESOLVE: {
                // Marks the single allowed retry before asking for sign-in again.
                isSignInResolved = true;
                requestSignIn();
                break;
            }

            case REQUEST_SIGN_IN_RESULT: {
                dismissLoading();
                // Dismisses the loading dialog from the 2002 path before the outcome is checked.
                SignInResult signInResult =
                        HuaweiIdAuthAPIManager.HuaweiIdAuthAPIService.getHwIdSignInResultFromIntent(data);
                if (signInResult.isSuccess()) {
                    sendShareMessage(this);
                } else {
                    Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                    FastLogUtils.e(TAG, "onResult, SignInResult-Status: " + signInResult.getStatus().toString());
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before any content is added; this activity sets no layout.
        if (getWindow() != null) {
            StatusBarUtils.setTranslucentStatusBar(getWindow());
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        Intent intent = getIntent();
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }

        // The checks run in order, and the first missing extra finishes the activity.
        isH5App = intent.getBooleanExtra(EXTRA_IS_H5APP, false);
        shareTitle = intent.getStringExtra(EXTRA_TITLE);
        if (shareTitle == null) {
            finish();
            return;
        }

        shareContent = intent.getStringExtra(EXTRA_CONTENT);
        if (shareContent == null) {
            finish();
            return;
        }

        shareUrl = intent.getStringExtra(EXTRA_URL);
        if (shareUrl == null) {
            finish();
            return;
        }

        packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        if (packageName == null) {
            finish();
            return;
        }

        iconBytes = intent.getByteArrayExtra(EXTRA_ICON_BYTES);
        if (iconBytes == null) {
            finish();
            return;
        }
        smallIconBytes = intent.getByteArrayExtra(EXTRA_ICON_SMALL_BYTES);
        if (smallIconBytes == null) {
            finish();
            return;
        }
        bigPictureBytes = intent.getByteArrayExtra(EXTRA_BIG_PICTURE_BYTES);
        // The big picture is required only for quick apps, where the newer-HMS layout uses it.
        if (!isH5App && bigPictureBytes == null) {
            finish();
            return;
        }
        buildApiClient();
        // Connection is asynchronous; the outcome arrives in ConnectionCallbacksListener or
        // ConnectionFailedListener.
        apiClient.connect(null);
    }

    @Override
    protected void onDestroy() {
        // Releases the HMS connection before the activity is destroyed.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinished) {
            finish();
        }
    }

    /**
     * Static and holding the activity weakly, so a late client callback after destroy simply
     * returns.
     */
    private static class ConnectionFailedListener implements HuaweiApiClient.OnConnectionFailedListener {

        private WeakReference<HWSnsShareActivity> activityRef;

        public ConnectionFailedListener(HWSnsShareActivity shareActivity) {
            activityRef = new WeakReference<>(shareActivity);
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            HWSnsShareActivity activity = activityRef == null ? null : activityRef.get();
            if (activity == null) {
                return;
            }

            if (activity.isResolvingError) {
                // an error is already being resolved, give up
                activity.finish();
                return;
            }

            int errorCode = result.getErrorCode();
            FastLogUtils.e(TAG, "onConnectionFailed, code: " + errorCode);

            HuaweiApiAvailability apiAvailability = HuaweiApiAvailability.getInstance();
            // A user-resolvable error opens the HMS resolution screen, whose outcome returns as
            // REQUEST_RESOLVE_ERROR; any other error finishes.
            if (apiAvailability.isUserResolvableError(errorCode)) {
                activity.isResolvingError = true;
                apiAvailability.resolveError(activity, errorCode, REQUEST_RESOLVE_ERROR);
                return;
            }

            activity.finish();
        }
    }

    private static class ConnectionCallbacksListener implements HuaweiApiClient.ConnectionCallbacks {

        private WeakReference<HWSnsShareActivity> activityRef;

        public ConnectionCallbacksListener(HWSnsShareActivity hwSnsShareActivity) {
            activityRef = new WeakReference<>(hwSnsShareActivity);
        }

        @Override
        public void onConnected() {
            FastLogUtils.e(TAG, "onConnected()");
            HWSnsShareActivity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                // The share is sent straight after connecting; sign-in runs only through
                // requestSignIn after a resolution.
                activity.sendShareMessage(activity);
            }
        }

        @Override
        public void onConnectionSuspended(int result) {
            FastLogUtils.e(TAG, "onConnectionSuspended, code: " + result);
            Activity activity = activityRef == null ? null : activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * An inner class, unlike the two listeners. It calls the enclosing activity's sendShareMessage
     * and showLoading and reads isSignInResolved through the outer instance, and it uses the weak
     * reference only for the activity that starts results.
     */
    private class SignInResultCallback implements ResultCallback<SignInResult> {
        private final WeakReference<HWSnsShareActivity> activityRef;

        public SignInResultCallback(HWSnsShareActivity hwSnsShareActivity) {
            activityRef = new WeakReference<>(hwSnsShareActivity);
        }

        @Override
        public void onResult(SignInResult result) {
            Intent data;
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Status 0 sends at once. Status 2001 before any retry opens the resolution popup
            // once. Status 2002 shows the loading dialog and opens the activity whose result is
            // read under REQUEST_SIGN_IN_RESULT. Any other status finishes, including 2001 after a
            // retry.
            int statusCode = result.getStatus().getStatusCode();
            if (statusCode == 0) {
                sendShareMessage(activity);
            } else if (statusCode == 2001 && !isSignInResolved) {
                // need to start popup activity
                data = result.getData();
                try {
                    activity.startActivityForResult(data, REQUEST_SIGN_IN_RESOLVE);
                } catch (ActivityNotFoundException e) {
                    FastLogUtils.e(TAG, "start activity throw");
                }
            } else if (statusCode == 2002) {
                showLoading();
                // need to start popup activity and get sign-in result
                data = result.getData();
                try {
                    activity.startActivityForResult(data, REQUEST_SIGN_IN_RESULT);
                } catch (ActivityNotFoundException e) {
                    FastLogUtils.e(TAG, "start activity throw");
                }
            } else {
                activity.finish();
            }
        }
    }
}
