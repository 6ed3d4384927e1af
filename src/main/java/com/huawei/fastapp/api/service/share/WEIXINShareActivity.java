/*
 * Runs one WeChat share for a fast app. A request intent with IS_REQ true is turned by share type
 * into a WXMediaMessage and sent with IWXAPI.sendReq, which moves shareState from IDLE to SHARING.
 * WeChat's reply comes back as an intent without that flag and reaches onResp through
 * IWXAPI.handleIntent. finishWithSuccess, finishWithCancel and finishWithError set DONE and return
 * RESULT_OK with __ret_code__ 0, 2 or 1, plus the caller's instance and callback ids. Remote
 * images pass through ImageLoadTask and ImageTarget before sending. While SHARING, resuming or
 * pressing back arms DelayFinisher to call tryFinish after 3 s, and onPause disarms it.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.ShareUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

public final class WEIXINShareActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Intent extra that marks a fast-app share request (true) as opposed to a WeChat reply (false
     * or absent). onCreate forces it to false on a recreated activity, so that its intent is
     * treated as a reply.
     */
    public static final String IS_REQ = "__is_req__";

    private static final String TAG = "WXShareActivity";

    /**
     * shareState moves from IDLE to SHARING once sendReq succeeds, then to DONE when any
     * finishWith method runs. In SHARING or DONE a new request never starts another share.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_SHARING = 1;

    private static final int STATE_DONE = 2;

    private static final String STATE_KEY = "__state__";

    /**
     * Milliseconds DelayFinisher waits before calling tryFinish; each new scheduling counts the
     * 3000 ms from the current time.
     */
    private static final int FINISH_DELAY_MS = 3000;

    /**
     * JSON key that buildTransaction writes and parsePackageName reads back.
     */
    private static final String PACKAGE_KEY = "__pkg__";

    private String fastAppPackageName;

    private String instanceId;

    private String callbackId;

    private String appId;

    private IWXAPI wxApi;

    private int shareState = STATE_IDLE;

    /**
     * Glide options used by ImageLoadTask: decode to ARGB_8888 without hardware bitmaps, and cache
     * the source data on disk.
     */
    RequestOptions imageOptions = RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
        .disallowHardwareConfig()
        .diskCacheStrategy(DiskCacheStrategy.DATA);

    /**
     * True only while this activity is calling into the WeChat SDK, so that getPackageName can
     * answer differently during those calls. The finally blocks reset it even if a call throws.
     */
    private boolean inWxCall = false;

    /**
     * The first onResume follows onCreate rather than a return from WeChat, so onResume skips
     * arming the delayed finish that one time.
     */
    private boolean firstResume = true;

    /**
     * Set to null in onDestroy, which turns scheduleDelayedFinish into a no-op.
     */
    private DelayFinisher delayFinisher = new DelayFinisher(this);

    private Handler mainHandler;

    /**
     * Image path from the request. It is package-private because ImageLoadTask loads it and
     * ImageTarget checks it for PNG, and it is saved across recreation.
     */
    String imagePath;

    /**
     * All three finishWith methods use RESULT_OK, so the outcome is carried only by the
     * __ret_code__ extra, which is 0 here.
     */
    private void finishWithSuccess() {
        FastLogUtils.i(TAG, "share success");
        shareState = STATE_DONE;
        Intent data = new Intent();
        data.putExtra("__ret_code__", 0);
        data.putExtra("__instance_id__", instanceId);
        data.putExtra("__callback_id__", callbackId);
        this.setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Only a SHARING activity arms the finisher. Calling again while it is armed just moves the
     * deadline to 3 s after now.
     */
    private void scheduleDelayedFinish() {
        if (shareState != STATE_SHARING) {
            return;
        }
        if (null == delayFinisher) {
            return;
        }
        delayFinisher.scheduleFinish(FINISH_DELAY_MS);
    }

    /**
     * Produces a string such as {"__pkg__":<package>,"time":<millis>}, where the timestamp varies
     * between requests; parsePackageName reads the package back from such a string.
     */
    private String buildTransaction() {
        JSONObject obj = new JSONObject();
        obj.put(PACKAGE_KEY, fastAppPackageName);
        obj.put("time", System.currentTimeMillis());
        return obj.toString();
    }

    private void finishWithCancel() {
        FastLogUtils.w(TAG, "share cancel");
        shareState = STATE_DONE;
        Intent data = new Intent();
        data.putExtra("__ret_code__", 2);
        data.putExtra("__instance_id__", instanceId);
        data.putExtra("__callback_id__", callbackId);
        this.setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 'WEIXIN' targets a chat session and 'WEIXIN_CIRCLE' the timeline, matched
     * case-insensitively. Any other scene is only logged, and req.scene keeps the value
     * SendMessageToWX.Req starts with.
     */
    private void sendWxRequest(@NonNull final WXMediaMessage wxMediaMessage, @NonNull String shareScene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction();
        req.message = wxMediaMessage;
        if (shareScene.equalsIgnoreCase("WEIXIN")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareScene.equalsIgnoreCase("WEIXIN_CIRCLE")) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        try {
            inWxCall = true;
            if (!wxApi.sendReq(req)) {
                // local unrecoverable error, finish now
                finishWithError(200, "wxShareAPI.sendReq return false");
                return;
            }
            // Only a successful send enters SHARING, which handleWxResponse and
            // scheduleDelayedFinish both require.
            shareState = STATE_SHARING;
            FastLogUtils.i(TAG, "wxShareAPI.sendReq return true");
        } finally {
            inWxCall = false;
        }
    }

    /**
     * Package-private so ImageTarget can call it. It returns code 1 with errCode and errStr. This
     * class passes 200 for failures while running the share, 202 for invalid parameters or
     * undecodable images, and WeChat's own errCode from onResp.
     */
    final void finishWithError(int errCode, String errStr) {
        FastLogUtils.i(TAG, "share fail, errCode:" + errCode + " errStr:" + errStr);
        shareState = STATE_DONE;
        Intent data = new Intent();
        data.putExtra("__ret_code__", 1);
        data.putExtra("__instance_id__", instanceId);
        data.putExtra("__callback_id__", callbackId);
        data.putExtra("__err_code__", errCode);
        data.putExtra("__err_str", errStr);
        this.setResult(RESULT_OK, data);
        finish();
    }

    private Bitmap decodeLocalBitmap(String bitmapPath) {
        // A null path yields null without calling ShareUtils.
        if (null == bitmapPath) {
            return null;
        }
        Bitmap bitmap = ShareUtils.decodeSuitableBitmap(bitmapPath, "wx");
        return bitmap;
    }

    /**
     * Entry point for both onCreate and onNewIntent. An intent that is null, or for which
     * CommonUtils.hasParseException is true, ends with error 200 before any extra is read.
     */
    private void handleIncomingIntent(Intent intent) {
        FastLogUtils.i(TAG, "handleIntent on State:" + shareState);
        if (null == intent || CommonUtils.hasParseException(intent)) {
            finishWithError(200, "handIntent, null intent");
            return;
        }
        if (intent.getBooleanExtra(IS_REQ, false)) {
            // fast app call
            dispatchIntent(intent);
        } else {
            // wx resp
            handleWxResponse(intent);
        }
    }

    /**
     * Returns null when wxApi is ready, including when it already exists from an earlier request,
     * and a short error text otherwise. wxApi is stored only after registerApp succeeds, so a
     * failure leaves it null and the next call tries again.
     */
    private String initWxApi() {
        if (null != wxApi) {
            return null;
        }
        if (null == appId) {
            return "null appShareId";
        }

        try {
            inWxCall = true;
            IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
            if (!api.registerApp(appId)) {
                return "registerApp Fail";
            }
            wxApi = api;
            FastLogUtils.i(TAG, "initWXAPI success");
        } finally {
            inWxCall = false;
        }
        return null;
    }

    private boolean isLocalPath(String source) {
        return !source.toLowerCase(Locale.US).trim().startsWith("http");
    }

    /**
     * Static reader for a string built by buildTransaction. It returns null for a null or
     * unparsable string, a missing key, or a non-String value.
     */
    public static String parsePackageName(String transaction) {
        if (transaction == null) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(transaction);
            if (!jsonObject.containsKey(PACKAGE_KEY)) {
                FastLogUtils.w(TAG, "parsePackageName Error, jsonObject not contains FastApp PackageName");
                return null;
            }
            Object pkg = jsonObject.get(PACKAGE_KEY);
            if (!(pkg instanceof String)) {
                FastLogUtils.w(TAG, "parsePackageName Error, packageName not string");
                return null;
            }
            return (String) pkg;
        } catch (Exception e) {
            FastLogUtils.w(TAG, "parsePackageName Exception:" + e);
            return null;
        }
    }

    private void dispatchIntent(Intent intent) {
        if (shareState == STATE_IDLE) {
            handleShareIntent(intent);
        } else if (shareState == STATE_SHARING) {
            // cancel sharing
            finishWithCancel();
        } else {
            // shared done, finish now
            finish();
        }
    }

    /**
     * wxApi is not saved across recreation, so a reply reaching a recreated activity is parsed by
     * a fresh IWXAPI created without an app id.
     */
    private void handleWxResponse(Intent intent) {
        if (shareState != STATE_SHARING) {
            // stale resp, ignore
            finish();
            return;
        }
        IWXAPI api = wxApi;
        if (null == api) {
            api = WXAPIFactory.createWXAPI(this, null);
        }
        // handleIntent calls back into onResp on this activity, and onResp moves shareState to
        // DONE for any send-message response.
        api.handleIntent(intent, this);
        if (shareState != STATE_SHARING) {
            return;
        }
        // after resp handled, shareState should be set. if not, indicate that something wrong.
        finishWithError(200, "invalid resp from wx");
    }

    /**
     * Posts an ImageLoadTask to the main looper. shareState stays IDLE until ImageTarget receives
     * the bitmap and sendWxRequest succeeds.
     */
    private void loadImageThenShare(ShareParams param, String shareScene, int shareType) {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new ImageLoadTask(this, shareType, param, shareScene));
    }

    /**
     * Order matters: appId must be read before initWxApi, and the package name is checked first
     * because getPackageName may return it during the SDK calls inside initWxApi.
     */
    private void handleShareIntent(Intent intent) {
        this.fastAppPackageName = intent.getStringExtra("__fast_app_package_name__");
        if (null == fastAppPackageName) {
            finishWithError(200, "null wxFastapppackagename");
            return;
        }
        this.appId = intent.getStringExtra("__app_id__");
        String errStr = initWxApi();
        if (null != errStr) {
            finishWithError(200, "initWXAPI Fail:" + errStr);
            return;
        }
        instanceId = intent.getStringExtra("__instance_id__");
        callbackId = intent.getStringExtra("__callback_id__");
        imagePath = intent.getStringExtra("__share_image_transform_path__");
        // A missing __share_type__ gives -1, which the switch below rejects with error 202.
        ShareParams shareParams = new ShareParams(intent.getIntExtra("__share_type__", -1),
            intent.getStringExtra("__share_title__"), intent.getStringExtra("__share_summary__"),
            intent.getStringExtra("__share_target_url__"), intent.getStringExtra("__share_image_base_path__"),
            intent.getStringExtra("__share_media_url__"));
        String shareScene = intent.getStringExtra("__share_platform__");
        switch (shareParams.getShareType()) {
            case 0:
                shareLink(shareParams, shareScene);
                break;
            case 1:
                shareText(shareParams, shareScene);
                break;
            case 2:
                shareImageFromPath(shareParams, shareScene);
                break;
            case 3:
                shareMusic(shareParams, shareScene);
                break;
            case 4:
                shareVideo(shareParams, shareScene);
                break;
            default:
                finishWithError(202, "invalid wx_shareType:" + shareParams.getShareType());
                break;
        }
    }

    /**
     * Package-private for ImageTarget. isLink picks targetUrl for link shares and mediaUrl for
     * music and video. A null or empty summary becomes "", while the title and thumbnail bytes
     * pass through unchanged.
     */
    final void shareWebpage(@NonNull ShareParams shareParams, @NonNull String scene, byte[] bitmap, boolean isLink) {
        String title = shareParams.getTitle();
        String desc = TextUtils.isEmpty(shareParams.getSummary()) ? "" : shareParams
            .getSummary();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = isLink ? shareParams.getTargetUrl() : shareParams.getMediaUrl();
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
        wxMediaMessage.title = title;
        wxMediaMessage.description = desc;
        wxMediaMessage.thumbData = bitmap;
        sendWxRequest(wxMediaMessage, scene);
    }

    /**
     * Also called from ImageTarget with downloaded bytes; the title and summary are passed through
     * even when null.
     */
    final void shareImageBytes(ShareParams shareParams, String scene, byte[] bitmapBytes) {
        WXImageObject imgObj = new WXImageObject(bitmapBytes);
        WXMediaMessage wxMediaMessage = new WXMediaMessage(imgObj);
        wxMediaMessage.title = shareParams.getTitle();
        wxMediaMessage.description = shareParams.getSummary();
        sendWxRequest(wxMediaMessage, scene);
    }

    private void shareMusic(@NonNull ShareParams shareParams, @NonNull String shareScene) {
        shareMedia(shareParams, shareScene);
    }

    /**
     * Checks the title and then targetUrl, reporting the first empty one with error 202. An empty
     * imagePath also takes the synchronous decode branch, and whatever bitmapToBytes yields
     * becomes the thumbnail.
     */
    private void shareLink(@NonNull ShareParams shareParams, @NonNull String shareScene) {
        String msg;
        if (TextUtils.isEmpty(shareParams.getTitle())) {
            msg = "null title on shareType:" + shareParams.getShareType();
        } else if (TextUtils.isEmpty(shareParams.getTargetUrl())) {
            msg = "null targetUrl on shareType:" + shareParams.getShareType();
        } else if (TextUtils.isEmpty(imagePath) || isLocalPath(imagePath)) {
            Bitmap bitmapObj = ShareUtils.decodeSuitableBitmap(imagePath, "wx");
            byte[] byteArray = ShareUtils.bitmapToBytes(bitmapObj, ShareUtils.isPngPath(imagePath));
            shareWebpage(shareParams, shareScene, byteArray, true);
            return;
        } else {
            // A remote image needs a connection at request time; without one the share ends with
            // error 200 before any download is tried.
            if (ShareUtils.isNetworkAvailable(this)) {
                FastLogUtils.i(TAG, " network image sharing is supported ");
                loadImageThenShare(shareParams, shareScene, shareParams.getShareType());
                return;
            } else {
                finishWithError(200, " network  is not available. ");
                return;
            }
        }
        finishWithError(202, msg);
    }

    /**
     * Both imageBasePath and imagePath must be non-empty. A local path is decoded now, and a null
     * bitmap ends the share with 202. An http path is downloaded when the network is available.
     */
    private void shareImageFromPath(@NonNull ShareParams shareParams, @NonNull String shareScene) {
        if (TextUtils.isEmpty(shareParams.getImageBasePath()) || TextUtils.isEmpty(imagePath)) {
            finishWithError(202, "Image Share Failed, null imagePath");
            return;
        }
        if (isLocalPath(imagePath)) {
            Bitmap bitmap = decodeLocalBitmap(imagePath);
            byte[] bitmapBytes = ShareUtils.bitmapToBytes(bitmap, ShareUtils.isPngPath(imagePath));
            if (null == bitmap) {
                finishWithError(202, " bitmap is null");
                return;
            }
            shareImageBytes(shareParams, shareScene, bitmapBytes);
        } else {
            if (ShareUtils.isNetworkAvailable(this)) {
                FastLogUtils.i(TAG, " network image sharing is supported ");
                loadImageThenShare(shareParams, shareScene, shareParams.getShareType());
            } else {
                finishWithError(200, " network  is not available. ");
            }
        }
    }

    /**
     * The title serves as both the text body and the message title, so an empty title is rejected
     * with 202; the summary may be null.
     */
    private void shareText(@NonNull ShareParams shareParams, @NonNull String shareScene) {
        if (TextUtils.isEmpty(shareParams.getTitle())) {
            finishWithError(202, "Text Share Failed, null title");
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareParams.getTitle();
        WXMediaMessage wxMediaMessage = new WXMediaMessage(textObj);
        wxMediaMessage.title = shareParams.getTitle();
        wxMediaMessage.description = shareParams.getSummary();
        sendWxRequest(wxMediaMessage, shareScene);
    }

    private void shareVideo(@NonNull ShareParams shareParams, @NonNull String shareScene) {
        shareMedia(shareParams, shareScene);
    }

    /**
     * Used for both music and video. The title, targetUrl, both image paths and mediaUrl are
     * checked in that order, and the first empty one ends the share with 202. The result is a
     * webpage at mediaUrl with the image as its thumbnail.
     */
    private void shareMedia(@NonNull ShareParams shareParams, @NonNull String shareScene) {
        String msg;
        if (TextUtils.isEmpty(shareParams.getTitle())) {
            msg = "Audio Share Failed, null title";
        } else if (TextUtils.isEmpty(shareParams.getTargetUrl())) {
            msg = "Audio Share Failed, null targetUrl";
        } else if (TextUtils.isEmpty(shareParams.getImageBasePath()) || TextUtils.isEmpty(imagePath)) {
            msg = "Audio Share Failed, null imagePath";
        } else if (TextUtils.isEmpty(shareParams.getMediaUrl())) {
            msg = "Audio Share Failed, null mediaUrl";
        } else if (isLocalPath(imagePath)) {
            Bitmap bitmap = decodeLocalBitmap(imagePath);
            byte[] bitmapBytes = ShareUtils.bitmapToBytes(bitmap, ShareUtils.isPngPath(imagePath));
            if (null == bitmapBytes) {
                finishWithError(202, " bitmap is null");
                return;
            }
            shareWebpage(shareParams, shareScene, bitmapBytes, false);
            return;
        } else {
            if (ShareUtils.isNetworkAvailable(this)) {
                FastLogUtils.i(TAG, " network image sharing is supported ");
                loadImageThenShare(shareParams, shareScene, shareParams.getShareType());
                return;
            } else {
                finishWithError(200, " network  is not available. ");
                return;
            }
        }
        finishWithError(202, msg);
    }

    /**
     * Called by DelayFinisher once its deadline passes. It finishes only a SHARING activity that
     * is not already finishing, using RESULT_OK with no data intent, so no __ret_code__ is set;
     * shareState is left unchanged.
     */
    public void tryFinish() {
        FastLogUtils.i(TAG, "tryFinish onState:" + shareState);
        if (shareState != STATE_SHARING) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getPackageName() {
        // spoof packageName, trick to make Wx-SDK work for fastapp.
        if (inWxCall) {
            // The fast app's package name is returned only during an SDK call, and only when
            // ShareUtils.logEmuiVersion() returns true; every other case gets the real package
            // name.
            if (ShareUtils.logEmuiVersion()) {
                return fastAppPackageName;
            }
            return super.getPackageName();
        } else {
            return super.getPackageName();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: in SHARING it arms the 3 s delayed finish,
        // and in IDLE or DONE it does nothing.
        scheduleDelayedFinish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FastLogUtils.w(TAG, "onCreate");
        final Intent intent = getIntent();
        // On recreation the saved state is restored before dispatch and the stored intent is
        // marked as a reply, so the original request is not sent to WeChat a second time.
        if (null != savedInstanceState) {
            onRestoreInstanceState(savedInstanceState);
            if (null != intent) {
                if (!CommonUtils.hasParseException(intent)) {
                    intent.putExtra(IS_REQ, false);
                }
            }
        }
        if (null == intent || CommonUtils.hasParseException(intent)) {
            finishWithError(200, "handIntent, null intent");
            return;
        }
        handleIncomingIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field stops further scheduling. A run that is already posted holds only a
        // weak reference, and tryFinish checks isFinishing again.
        delayFinisher = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // WeChat replies and repeat requests reach a live instance here; setIntent makes getIntent
        // return the newest one.
        setIntent(intent);
        handleIncomingIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the deadline makes any posted DelayFinisher run return without finishing.
        // Leaving the activity within 3 s of a resume or back press therefore cancels that finish.
        delayFinisher.clearDeadline();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only send-message responses are handled. A state mismatch is logged, but the response is
        // still acted on: ERR_OK maps to success, ERR_USER_CANCEL to cancel, and every other code
        // to an error carrying WeChat's errCode and errStr.
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            return;
        }
        if (shareState != STATE_SHARING) {
            FastLogUtils.w(TAG, "onResp, SHARE_STATE != wxState:" + shareState);
        }
        FastLogUtils.i(TAG, "onResp, errCode:" + baseResp.errCode + " errStr:" + baseResp.errStr);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                finishWithSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finishWithCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_COMM:
            default:
                finishWithError(baseResp.errCode, String.valueOf(baseResp.errStr));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // When a key is missing, shareState, appId and the package name keep their current values,
        // but the image path and the ids become null; wxApi is not restored.
        this.shareState = savedInstanceState.getInt(STATE_KEY, shareState);
        this.appId = savedInstanceState.getString("__app_id__", appId);
        this.fastAppPackageName = savedInstanceState.getString("__fast_app_package_name__", fastAppPackageName);
        this.imagePath = savedInstanceState.getString("__share_image_transform_path__");
        this.instanceId = savedInstanceState.getString("__instance_id__");
        this.callbackId = savedInstanceState.getString("__callback_id__");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            FastLogUtils.i(TAG, "onResume, skip firstResume at wxState:" + shareState);
            return;
        }
        FastLogUtils.i(TAG, "onResume, wxState:" + shareState);
        scheduleDelayedFinish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves what onCreate and handleWxResponse need to route WeChat's reply back to the right
        // caller after the activity is recreated.
        savedInstanceState.putInt(STATE_KEY, shareState);
        savedInstanceState.putString("__app_id__", appId);
        savedInstanceState.putString("__fast_app_package_name__", fastAppPackageName);
        savedInstanceState.putString("__instance_id__", instanceId);
        savedInstanceState.putString("__callback_id__", callbackId);
        savedInstanceState.putString("__share_image_transform_path__", imagePath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop, for example when another app's screen covers this one, reports success with
        // __ret_code__ 0 and finishes, whatever shareState was.
        finishWithSuccess();
    }
}
