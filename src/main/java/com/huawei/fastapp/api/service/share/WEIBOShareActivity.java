/*
 * Runs a Weibo share as a short-lived activity: a request intent flagged with __is_req__ carries
 * the share type and content, which are validated, built into a WeiboMultiMessage and sent through
 * the Weibo SDK. Results return through onActivityResult, which re-marks the data as a response so
 * handleResponse passes it to doResultIntent and from there to one of the WbShareCallback methods.
 * If the user comes back without a response, onResume schedules a delayed finish instead. wbState
 * goes from idle to waiting once shareMessage returns and to done whenever a result intent is set;
 * it is saved and restored across recreation together with the ids, app id and image path. Remote
 * images are loaded by a LoadImageTask posted to the main looper before the message is sent.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.ShareUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ServerConfigReader;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.Locale;

public class WEIBOShareActivity extends Activity implements WbShareCallback {
    // common constants
    public static final String IS_REQ_KEY = "__is_req__";

    private static final String STATE_KEY = "__state__";
    /**
     * Idle accepts a new request, waiting means a message was handed to the SDK and a response is
     * expected, and done means a result has already been set.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_DONE = 2;

    private static final String LOG_TAG = "WBShareActivity";
    private static final String NEWLINE = "\n";

    /**
     * Reported by onWbShareFail; the other error paths pass 200 or 202 inline.
     */
    private static final int ERR_SHARE_FAIL = -100001;
    private static final String WEIBO_FAIL_MESSAGE = "WEIBO_SHARE_FAIL";

    // delay finish WBShareActivity for 3 seconds after return from WB App
    private static final int DELAY_FINISH_MS = 3000;

    /**
     * Package-private so LoadImageTask can read it; a value not starting with "http" is decoded
     * from local storage, anything else is loaded by Glide.
     */
    String shareImageTransformPath;
    private String instanceId;
    private String callbackId;

    private Handler mainHandler;

    private int wbState = STATE_IDLE;
    private String appId;
    private String packageNameOverride;
    /**
     * True only while initWbApi or sendWbRequest is inside SDK calls, so that the
     * getPackageManager and getPackageName overrides apply just during those calls.
     */
    private boolean inWbApiCall = false;
    private String fastAppPackageName;
    /**
     * The first onResume follows onCreate rather than a return from the Weibo app, so it must not
     * schedule a delayed finish.
     */
    private boolean firstResume = true;
    private WbShareHandler wbShareHandler;
    /**
     * Created in the constructor and cleared in onDestroy; tryScheduleDelayFinish checks for null
     * before using it.
     */
    private DelayFinishHelper delayedFinisher;
    /**
     * Decodes to ARGB_8888 with hardware bitmaps disallowed and caches the source data on disk;
     * package-private because LoadImageTask applies it.
     */
    RequestOptions glideOptions = RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
            .disallowHardwareConfig()
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    public WEIBOShareActivity() {
        this.delayedFinisher = new DelayFinishHelper(this);
    }

    /**
     * Returns null when the handler already exists or was created now, and otherwise a short
     * reason that handleShareRequest appends to its error text. The finally block clears
     * inWbApiCall even if an SDK call throws.
     */
    private String initWbApi() {
        if (this.wbShareHandler != null) {
            return null;
        }
        if (appId == null) {
            return "null appId";
        }
        try {
            this.inWbApiCall = true;
            String wbRedirectUrl = ServerConfigReader.readAssetJsonValue(this, "fast_sdk_server_config.json", "sinaWeiboRedirect");
            AuthInfo authInfo = new AuthInfo(this, appId, wbRedirectUrl, "");
            WbSdk.install(this,authInfo);
            WbShareHandler wBShareHandler = new WbShareHandler(this);
            wBShareHandler.registerApp();
            wBShareHandler.setProgressColor(0xff33b5e5);
            // The handler is stored only when registration succeeds, so a failed attempt leaves
            // wbShareHandler null and a later call tries again.
            if (!wBShareHandler.registerApp()) {
                return "registerApp Fail";
            } else {
                wbShareHandler = wBShareHandler;
                FastAppLog.info(LOG_TAG, "initWbAPI success");
            }
        } finally {
            this.inWbApiCall = false;
        }
        return null;
    }

    /**
     * During an SDK call, and only when ShareUtils.logEmuiVersion() returns true, the SDK gets a
     * PackageManagerWrapper built around the real manager and packageNameOverride; in every other
     * case the platform manager is returned.
     */
    @Override
    public PackageManager getPackageManager() {
        if (this.inWbApiCall) {
            if (ShareUtils.logEmuiVersion()) {
                return new PackageManagerWrapper(super.getPackageManager(), this.packageNameOverride);
            } else {
                super.getPackageManager();
            }
        }
        return super.getPackageManager();
    }

    /**
     * Under the same condition as getPackageManager, SDK code reads the package name passed in the
     * request instead of this app's own.
     */
    public String getPackageName() {
        if (this.inWbApiCall) {
            if (ShareUtils.logEmuiVersion()) {
                return this.fastAppPackageName;
            } else {
                super.getPackageName();
            }
        }
        return super.getPackageName();
    }

    /**
     * Null or invalid data is ignored and the state is left as is. Otherwise the data is re-marked
     * as a response and made the current intent, so handleIntent sends it to handleResponse.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || IntentUtils.isInvalidIntent(data)) {
            return;
        }
        data.putExtra(IS_REQ_KEY, false);
        setIntent(data);
        handleIntent(getIntent());
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        FastAppLog.warn(LOG_TAG, "onCreate");
        Intent intent = this.getIntent();
        // After recreation the original intent still carries the request flag; forcing it false
        // keeps the share from being started again, and handleResponse then finishes unless the
        // restored state is waiting.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
            if (intent != null && !IntentUtils.isInvalidIntent(intent)) {
                intent.putExtra(IS_REQ_KEY, false);
            }
        }
        if (intent == null || IntentUtils.isInvalidIntent(intent)) {
            this.finishWithError(200, "handIntent, null intent");
        } else {
            // The ids are read before handleIntent so that results set by early errors still carry
            // them back to the caller.
            this.instanceId = intent.getStringExtra("__instance_id__");
            this.callbackId = intent.getStringExtra("__callback_id__");
            this.handleIntent(intent);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        FastAppLog.info(LOG_TAG, " ondestory ");
        this.delayedFinisher = null;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        // Pairs with scheduleFinish in onResume, so that a finish planned for one visit does not
        // carry over once the activity leaves the foreground.
        this.delayedFinisher.clearDeadline();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // State, app id and package name fall back to their current values when a key is missing,
        // while the ids and image path become null.
        this.wbState = savedInstanceState.getInt(STATE_KEY, this.wbState);
        this.appId = savedInstanceState.getString("__app_id__", this.appId);
        this.fastAppPackageName = savedInstanceState.getString("__fast_app_package_name__", this.fastAppPackageName);
        this.instanceId = savedInstanceState.getString("__instance_id__");
        this.callbackId = savedInstanceState.getString("__callback_id__");
        this.shareImageTransformPath = savedInstanceState.getString("__share_image_transform_path__");
    }

    /**
     * Resumes after the first one mean the user returned, usually from the Weibo app; if no
     * callback has yet moved the state out of waiting, a finish is requested after
     * DELAY_FINISH_MS, i.e. 3000 ms.
     */
    protected void onResume() {
        super.onResume();
        if (this.firstResume) {
            this.firstResume = false;
            FastAppLog.info(LOG_TAG, "onResume, skip firstResume at wbState:" + String.valueOf(this.wbState));
        } else {
            FastAppLog.info(LOG_TAG, "onResume, wbState:" + String.valueOf(this.wbState));
            this.tryScheduleDelayFinish();
        }
    }

    private void tryScheduleDelayFinish() {
        FastAppLog.info(LOG_TAG, " tryScheduleDelayFinish at wbState:" + String.valueOf(this.wbState));
        if (this.wbState != STATE_WAITING) {
            return;
        }
        DelayFinishHelper delayedFinisher = this.delayedFinisher;
        if (delayedFinisher == null) {
            return;
        }
        delayedFinisher.scheduleFinish(DELAY_FINISH_MS);
    }

    /**
     * Keys match those read back in onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("__state__", this.wbState);
        outState.putString("__app_id__", this.appId);
        outState.putString("__fast_app_package_name__", this.fastAppPackageName);
        outState.putString("__instance_id__", this.instanceId);
        outState.putString("__callback_id__", this.callbackId);
        outState.putString("__share_image_transform_path__", this.shareImageTransformPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * The three callbacks are reached through doResultIntent in handleResponse, which passes this
     * activity as the callback.
     */
    @Override
    public void onWbShareCancel() {
        handleShareCancel();
    }

    @Override
    public void onWbShareFail() {
        finishWithError(ERR_SHARE_FAIL,WEIBO_FAIL_MESSAGE );
    }

    @Override
    public void onWbShareSuccess() {
        handleShareSuccess();
    }

    private void handleShareSuccess() {
        FastAppLog.info(LOG_TAG, "share success");
        // Moving to done before finishing lets handleResponse see that a callback ran and skip its
        // fallback error.
        this.wbState = STATE_DONE;
        Intent data = new Intent();
        data.putExtra("__ret_code__", 0);
        data.putExtra("__instance_id__", this.instanceId);
        data.putExtra("__callback_id__", this.callbackId);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void handleShareCancel() {
        FastAppLog.warn(LOG_TAG, "share cancel");
        this.wbState = STATE_DONE;
        Intent data = new Intent();
        // Return codes are 0 for success, 1 for failure (with __err_code__ and __err_str) and 2
        // for cancel; all three are sent with RESULT_OK.
        data.putExtra("__ret_code__", 2);
        data.putExtra("__instance_id__", this.instanceId);
        data.putExtra("__callback_id__", this.callbackId);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Package-private so that code outside this class, such as the image-loading path, can report
     * a failure the same way.
     */
    void finishWithError(int errCode, String errStr) {
        FastAppLog.info(LOG_TAG, "share fail, errCode:" + String.valueOf(errCode) + " errStr:" + errStr);
        this.wbState = STATE_DONE;
        Intent data = new Intent();
        data.putExtra("__ret_code__", 1);
        data.putExtra("__instance_id__", this.instanceId);
        data.putExtra("__callback_id__", this.callbackId);
        data.putExtra("__err_code__", errCode);
        data.putExtra("__err_str", errStr);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * A second request that arrives while waiting reports the earlier share as cancelled, and one
     * that arrives after done just closes the activity.
     */
    private void handleRequest(Intent data) {
        int tmp = this.wbState;
        if (tmp == STATE_IDLE) {
            this.handleShareRequest(data);
        } else if (tmp == STATE_WAITING) {
            this.handleShareCancel();
        } else {
            finish();
        }
    }

    /**
     * A response that arrives outside the waiting state closes the activity without setting a
     * result.
     */
    private void handleResponse(Intent data) {
        if (this.wbState != STATE_WAITING) {
            this.finish();
            return;
        }
        WbShareHandler api = this.wbShareHandler;
        // After recreation the handler field is empty, so a new one is registered from the
        // restored appId to parse the result.
        if (api == null && this.appId != null) {
            api = new WbShareHandler(this);
            api.registerApp();
            api.setProgressColor(0xff33b5e5);
        }
        if (api != null) {
            api.doResultIntent(data,this);
        }
        // If no callback changed the state, the SDK gave no usable result and error 200 is
        // reported instead.
        if (this.wbState != STATE_WAITING) {
            return;
        }
        finishWithError(200, "invalid resp from wb");
    }

    /**
     * The package name and appId must be read before initWbApi, which returns "null appId" when
     * the app id is missing.
     */
    private void handleShareRequest(Intent data) {
        this.fastAppPackageName = data.getStringExtra("__fast_app_package_name__");
        if (this.fastAppPackageName == null) {
            this.finishWithError(200, "null wbFastapppackagename");
            return;
        }
        this.appId = data.getStringExtra("__app_id__");
        FastAppLog.info(LOG_TAG, " wbFastapppackagename " + this.fastAppPackageName + " appId " + this.appId);
        String result = this.initWbApi();
        if (result != null) {
            this.finishWithError(200, "initWBAPI Fail:" + result);
            return;
        }
        // These extras are read only after a successful init, so an init failure reports with the
        // ids taken in onCreate.
        this.instanceId = data.getStringExtra("__instance_id__");
        this.callbackId = data.getStringExtra("__callback_id__");
        this.shareImageTransformPath= data.getStringExtra("__share_image_transform_path__");
        int shareType = data.getIntExtra("__share_type__", -1);
        String title = data.getStringExtra("__share_title__");
        String summary = data.getStringExtra("__share_summary__");
        String targetUrl = data.getStringExtra("__share_target_url__");
        String imagePath = data.getStringExtra("__share_image_base_path__");
        String mediaUrl = data.getStringExtra("__share_media_url__");
        ShareParams params = new ShareParams(shareType, title, summary, targetUrl, imagePath, mediaUrl);
        // Types 0 to 4 map to webpage, text, image, audio and media; a missing extra gives -1 and
        // ends as error 202 "invalid shareType:-1".
        switch (params.getShareType()) {
            case 0:
                shareWebpage(params);
                break;
            case 1:
                shareText(params);
                break;
            case 2:
                shareImage(params);
                break;
            case 3:
                shareAudio(params);
                break;
            case 4:
                shareMedia(params);
                break;
            default:
                finishWithError(202, "invalid shareType:" + String.valueOf(params.getShareType()));
        }
    }

    /**
     * A webpage share needs both a title and a target URL.
     */
    private void shareWebpage(@NonNull ShareParams params) {
        if (TextUtils.isEmpty(params.getTitle())) {
            finishWithError(202, "null title on shareType:" + String.valueOf(params.getShareType()));
            return;
        }
        if (TextUtils.isEmpty(params.getTargetUrl())) {
            finishWithError(202, "null targetUrl on shareType:" + String.valueOf(params.getShareType()));
            return;
        }
        buildAndSendMessage(params);
    }

    private void shareText(@NonNull ShareParams params) {
        if (TextUtils.isEmpty(params.getTitle())) {
            this.finishWithError(202, "Text Share Failed, null title");
            return;
        }
        buildAndSendMessage(params);
    }

    /**
     * This checks the base path, while the image actually attached comes from
     * shareImageTransformPath in buildAndSendMessage.
     */
    private void shareImage(@NonNull ShareParams params) {
        // checking for imagePath
        if (TextUtils.isEmpty(params.getImageBasePath())) {
            finishWithError(202, "Image Share Failed, null imagePath");
            return;
        }
        buildAndSendMessage(params);
    }

    /**
     * Audio needs a title, target URL, image base path and media URL, checked in that order, and
     * the first one that is empty ends the share.
     */
    private void shareAudio(@NonNull ShareParams params) {
        // checking for title
        if (TextUtils.isEmpty(params.getTitle())) {
            finishWithError(202, "Audio Share Failed, null title");
            return;
        }

        // checking for targetUrl
        if (TextUtils.isEmpty(params.getTargetUrl())) {
            finishWithError(202, "Audio Share Failed, null targetUrl");
            return;
        }

        // checking for imagePath
        if (TextUtils.isEmpty(params.getImageBasePath())) {
            finishWithError(202, "Audio Share Failed, null imagePath");
            return;
        }

        // checking for mediaUrl
        if (TextUtils.isEmpty(params.getMediaUrl())) {
            finishWithError(202, "Audio Share Failed, null mediaUrl");
            return;
        }
        buildAndSendMessage(params);
    }

    /**
     * Media shares use the same checks and message layout as audio.
     */
    private void shareMedia(ShareParams shareParams) {
        shareAudio(shareParams);
    }

    /**
     * Package-private entry point for both the direct path and the image-loading path; a null
     * imageObject leaves the message without an image, while the text is always set.
     */
    final void sendMessage(WeiboMultiMessage message, TextObject textObject,ImageObject imageObject){
        if(imageObject!=null){
            message.imageObject = imageObject;
        }
        message.textObject = textObject;
        sendWbRequest(message);
    }


    private void buildAndSendMessage( @NonNull ShareParams params) {
            WeiboMultiMessage message = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            // Empty parts are skipped and each later part is preceded by a newline; for example,
            // title "A", an empty summary and target URL "u" give "A\nu".
            textObject.text = (TextUtils.isEmpty(params.getTitle()) ? "" : params.getTitle())
                    + (TextUtils.isEmpty(params.getSummary()) ? "" : (NEWLINE + params.getSummary()))
                    + (TextUtils.isEmpty(params.getTargetUrl()) ? "" : (NEWLINE + params.getTargetUrl()))
                    + (TextUtils.isEmpty(params.getMediaUrl()) ? "" : (NEWLINE + params.getMediaUrl()));
            ImageObject imageObject = null;
            // An image is attached whenever the transform path is set, whatever the share type.
            if (!TextUtils.isEmpty(this.shareImageTransformPath)) {
                imageObject = new ImageObject();
                if (isLocalPath(this.shareImageTransformPath)) {
                    // local file process
                    Bitmap original = ShareUtils.decodeSuitableBitmap(this.shareImageTransformPath, "wb");
                    if (original == null) {
                        finishWithError(202, " bitmap is null");
                        return;
                    }
                    // Local images are decoded, with the "wb" argument passed to the decoder, and
                    // encoded as PNG bytes when the path is a PNG and in the other format
                    // otherwise.
                    imageObject.imageData = ShareUtils.bitmapToBytes(original, ShareUtils.isPngPath(this.shareImageTransformPath));

                } else {
                    if (ShareUtils.isNetworkAvailable(this)) {
                        // network image
                        FastAppLog.info(LOG_TAG, " network image sharing is supported ");
                    } else {
                        finishWithError(200, " network  is not available. ");
                        return;
                    }
                    // For a remote image nothing is sent here: the message goes out later, once
                    // LoadImageTask's Glide target has the bitmap.
                    postToMainThread(message,textObject,imageObject);
                    return;
                }
            }
            sendMessage(message, textObject,imageObject);
    }

    /**
     * Reached only after initWbApi has stored a handler. The state becomes waiting only if
     * shareMessage returns without throwing, and inWbApiCall is set around the call so the package
     * overrides apply.
     */
    private void sendWbRequest(@NonNull WeiboMultiMessage message) {
            try {
                this.inWbApiCall = true;
                this.wbShareHandler.shareMessage(message, false);
                this.wbState = STATE_WAITING;
                FastAppLog.info(LOG_TAG, "wbAPI.sendReq return true");
            } finally {
                this.inWbApiCall = false;
            }
    }

    /**
     * The handler is created lazily on the main looper, and posting defers the Glide load until
     * after the current call returns.
     */
    private void postToMainThread(WeiboMultiMessage message,TextObject textObject,ImageObject imageObject) {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        LoadImageTask loadImageTask = new LoadImageTask(this,imageObject,message,textObject);
        this.mainHandler.post(loadImageTask);
    }

    private boolean isLocalPath(String imageUrl) {
        String str = imageUrl.toLowerCase(Locale.US).trim();
        return (!str.startsWith("http"));
    }

    private void handleIntent(Intent intent) {
        FastAppLog.info(LOG_TAG, "handleIntent on State:" + String.valueOf(this.wbState));
        // Intents without the flag, including results re-marked in onActivityResult, are treated
        // as responses.
        if (intent.getBooleanExtra("__is_req__", false)) {
            this.handleRequest(intent);
        } else {
            this.handleResponse(intent);
        }
    }

    /**
     * Acts only while waiting and not already finishing; it sets RESULT_OK with no data, so the
     * caller gets no __ret_code__.
     */
    public void tryFinish() {
        FastAppLog.info(LOG_TAG, "tryFinish onState:" + String.valueOf(this.wbState));
        if (this.wbState != STATE_WAITING) {
            return;
        }
        if (this.isFinishing()) {
            return;
        }
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }
}
