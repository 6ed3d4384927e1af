/*
 * Bridges on-device HiAI vision, natural-language and speech services to Weex JavaScript pages,
 * reporting every outcome through a JSCallback via ResultHandler. Each image method first passes
 * canHandleHiAi, which checks the device and binds the vision service. It then checks its own
 * parameters, decodes the image into a BitmapFrame with getInputBitmap and scales it, and hands
 * the frame and a task object to detectAiCapability. That method connects VisionBase once, runs
 * the task and releases it. NLU methods enrich the parameters with caller data, serialize them and
 * dispatch to NLUAPIService by method code, while speech methods forward to the VoiceRecognizer
 * singleton. The connection flags and serviceConnection are shared across calls and released in
 * destroy.
 */
package com.huawei.fastapp.api.ai;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.SimpleDownloader;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.sdk.NLUAPIService;
import com.huawei.hiai.nlu.sdk.OnResultListener;
import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * ai capability Module
 *
 */
public class HiAiModule extends WXSDKEngine.DestroyableModule {
    /**
     * Service class that isHiAiSupported binds to, paired with PACKAGE_NAME_HIAI to form the
     * ComponentName.
     */
    private static final String CLASS_VISION_SERVICE =
            "com.huawei.hiai.vision.hwvisionservice.server.HwVisionService";
    private static final String TAG = "HiAiModule";
    private static final String PACKAGE_NAME_HIAI = "com.huawei.hiai";
    private static final String PACKAGE_NAME_VISION = "com.huawei.hiai.vision.hwvisionservice";
    private static final String SERVICE_NAME = "android.os.ServiceManager";
    /**
     * Pixel-count cap passed to getScaledBitmapByPixels by most image detectors (aesthetics,
     * barcode, doc, face, label, scene, refineDoc, faceCompare).
     */
    private static final int MAX_PIXEL_1 = 20000000;
    /**
     * Length bounds for super resolution: this value is the upper bound and MIN_PIXEL_1 the lower
     * bound passed to getScaledBitmapByLength.
     */
    private static final int MAX_PIXEL_2 = 800;
    /**
     * Upper length bound for text detection, paired with MIN_PIXEL_2 in getScaledBitmapByLength.
     */
    private static final int MAX_PIXEL_3 = 15210;

    private static final int MIN_PIXEL_1 = 600;
    private static final int MIN_PIXEL_2 = 1440;

    /**
     * MAX_PIXEL_4 caps segmentation and face parsing, MAX_PIXEL_5 caps face attributes and
     * landmarks, MAX_PIXEL_6 caps document super resolution; all go to getScaledBitmapByPixels.
     */
    private static final int MAX_PIXEL_4 = 12000000;
    private static final int MAX_PIXEL_5 = 13000000;
    private static final int MAX_PIXEL_6 = 1340000;

    /**
     * Fixed output size that detectHeadPose requests from getDesBitmap, so head-pose input is
     * always resized to 640 by 480 rather than capped.
     */
    private static final int DES_WIDTH = 640;
    private static final int DES_HEIGHT = 480;

    /**
     * Codes 2001 to 2005 pick the NLUAPIService call in the switch of detectNluCapability; a code
     * outside this set yields a null result and a failure callback.
     */
    private static final int METHOD_BASE = 2000;
    private static final int ASSISTANT_INTENTION_METHOD = METHOD_BASE + 1;
    private static final int CHAT_INTENTION_METHOD = METHOD_BASE + 2;
    private static final int WORD_POS_METHOD = METHOD_BASE + 3;
    private static final int WORD_SEGMENT_METHOD = METHOD_BASE + 4;
    private static final int ENTITY_METHOD = METHOD_BASE + 5;
    /**
     * Action codes routed through detectVoiceCapability to the matching VoiceRecognizer call.
     */
    private static final int START_RECOGNIZE = 1000;
    private static final int STOP_RECOGNIZE = 1001;
    private static final int CANCEL_RECOGNIZE = 1002;
    /**
     * Most recent binding object from isHiAiSupported; its isConnected flag lets later checks skip
     * rebinding, and destroy unbinds it.
     */
    private VisionServiceConnection serviceConnection;
    /**
     * Set to true only inside the task run by detectAiCapability, that is after VisionBase has
     * reported a connection, and reset to false on the handler thread when the service
     * disconnects; destroy reads it to decide whether to call VisionBase.destroy.
     */
    private boolean isServiceConnected = false;
    /**
     * Set to true when the first NLU task runs; this class never resets it, so after the first
     * connection every later NLU call runs its task directly without init.
     */
    private boolean isNluServiceConnected = false;

    /**
     * JSON keys read for image locations: single-image methods use "uri", faceCompare uses "uri1"
     * and "uri2".
     */
    private static final String IMAGE_PATH = "uri";
    private static final String IMAGE_PATH1 = "uri1";
    private static final String IMAGE_PATH2 = "uri2";
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_TEXT_IMAGE = 2;

    /**
     * check if ai capability is available and params are present
     *
     * @param params params in js
     * @param callback js callback
     * @return true if ai capability is available and params are present
     */
    private boolean canHandleHiAi(JSONObject params, JSCallback callback) {
        // Any failure below reports code 800 through the callback and returns false, so callers
        // only need to return when this is false.
        String errorMessage = null;
        int resultCode = 800;
        // Null params, a missing instance or a missing context are reported as "unknown error"
        // before the device check runs.
        if (params == null || mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            resultCode = 800;
            errorMessage = "unknown error";
        } else if (!isHiAiSupported(mWXSDKInstance.getContext())) {
            WXLogUtils.e(TAG + ": device or system does not support AI function");
            errorMessage = "device or system does not support AI function";
            resultCode = 800;
        } else {
            return true;
        }
        // Only reached on failure, because the supported branch returns true directly.
        ResultHandler.invokeFailure(callback, errorMessage, resultCode);
        return false;
    }

    /**
     * Test whether the device and system support HiAi capabilities
     *
     * @param context context
     * @return true if the device and system support the ai capabilities, otherwise false return.
     */
    private boolean isHiAiSupported(Context context) {
        // Devices identified by DeviceInfoUtil2.isHonorDevice are always reported unsupported,
        // before any package check or binding.
        if (DeviceInfoUtil2.isHonorDevice()) {
            return false;
        }
        // Binding is attempted only while neither the VisionBase flag nor the last
        // ServiceConnection shows a live connection; once onServiceConnected has set isConnected,
        // later calls return true with no new bind.
        if (!isServiceConnected && (serviceConnection == null || !serviceConnection.isConnected)) {
            // The HiAI package must pass checkIsSystemApp, otherwise the capability is reported
            // unsupported without binding.
            if (!checkIsSystemApp(context, PACKAGE_NAME_HIAI)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PACKAGE_NAME_HIAI, CLASS_VISION_SERVICE));
            intent.setPackage(context.getPackageName());
            boolean result;
            try {
                // A fresh connection object replaces the previous one on every attempt made before
                // a connection is established.
                serviceConnection = new VisionServiceConnection();
                // bindService is asynchronous, so a true result only means the bind request was
                // accepted; the connection flag is set later by onServiceConnected.
                result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                WXLogUtils.e(TAG + ": bind service exception: " + e.getMessage());
                return false;
            }
            return result;
        }
        return true;
    }

    /**
     * Returns true only when the package is installed and its firstInstallTime is a multiple of
     * 100, for example 1500 gives true and 1523 gives false; an empty name, null context, null
     * PackageManager or missing package gives false.
     */
    private boolean checkIsSystemApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        long time;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(packageName, 16384);
            time = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            WXLogUtils.e(TAG, "checkIfSystemApp PackageManager.NameNotFoundException!");
            return false;
        }
        // The remainder test is the whole decision; no other package attribute is consulted.
        return (time % 100) == 0;
    }

    private void connectAiService(Runnable task) {
        // The handler is bound to the calling thread's looper, so the connected task and the
        // disconnect flag reset both run on the thread that started the request.
        Handler handler = new Handler(Looper.myLooper());
        WXLogUtils.d(TAG + ": start connect ai service");
        // When not yet connected, the task is deferred until VisionBase reports a connection;
        // otherwise it runs synchronously on the current thread.
        if (!isServiceConnected) {
            VisionBase.init(mWXSDKInstance.getContext(), new ConnectionCallback() {
                @Override
                public void onServiceConnect() {
                    WXLogUtils.d(TAG + ": ai service connected");
                    // Posting instead of running here moves the task off the callback thread onto
                    // the requesting thread.
                    handler.post(task);
                }

                @Override
                public void onServiceDisconnect() {
                    // The flag reset is posted so it is written on the same thread that sets it in
                    // detectAiCapability.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isServiceConnected = false;
                        }
                    });
                    WXLogUtils.d(TAG + ": ai service disconnected");
                }
            });
        } else {
            WXLogUtils.d(TAG + ": service already connected");
            task.run();
        }
    }

    /**
     * ensure Vision service is connected, then run the detection
     */
    private void detectAiCapability(
            final BitmapFrame bitmap,
            @NonNull final TextDetectionCallback detectionCallback,
            final JSCallback jsCallback) {
        // Connection, detection, result delivery and cleanup all happen inside one task, so they
        // run in that order on the requesting thread once the service is available.
        connectAiService(new Runnable() {
            @Override
            public void run() {
                BitmapFrame frame = null;
                WXLogUtils.d(TAG + ": start AI detection ...");
                // Marking the service connected here, after init has succeeded, lets the next
                // request skip VisionBase.init in connectAiService.
                isServiceConnected = true;
                try {
                    frame = bitmap;
                    // The task performs detection on the frame with a null second argument and
                    // returns a JSON result, which it then delivers itself through onResult.
                    org.json.JSONObject compatibleJson = detectionCallback.detectText(frame, null);
                    detectionCallback.onResult(compatibleJson);
                } catch (IllegalStateException e) {
                    WXLogUtils.e(TAG + ": status exception: " + e.getMessage());
                    ResultHandler.invokeFailure(jsCallback, "status exception", 800);
                }
                // release service
                detectionCallback.onRelease();
                if (frame != null) {
                    // The frame, and through it any scaled bitmap set on it, is recycled once
                    // detection is done; the frame must not be reused after this point.
                    frame.recycle2();
                }
                WXLogUtils.d(TAG + ": end AI detection");
            }
        });
    }

    /**
     * parse string to long
     *
     * @param params params in string style
     * @return true if cast string to long successful
     */
    private boolean castStringToLong(JSONObject params) {
        // getLongValue converts a numeric string such as "3" to 3L and writes it back, so the
        // serialized request carries a number; a value that cannot be converted throws
        // JSONException and yields false.
        try {
            params.put("type", params.getLongValue("type"));
        } catch (JSONException e) {
            WXLogUtils.e("HiAiModule" + "please make sure the string can be cast to a number");
            return false;
        }
        return true;
    }

    /**
     * Requires a string "uri"; "roi" is optional but, when present, must be an object with numeric
     * left, top, right and bottom; "level" is optional but must be a number.
     */
    private boolean checkOcrParams(JSONObject params) {
        if (!ResultHandler.isStringParam(params, "uri")) {
            return false;
        }
        if (ResultHandler.hasParam(params, "roi")) {
            if (!(params.get("roi") instanceof JSONObject)) {
                return false;
            }
            JSONObject roi = (JSONObject) params.get("roi");
            if (!ResultHandler.isNumberParam(roi, "left")
                    || !ResultHandler.isNumberParam(roi, "top")
                    || !ResultHandler.isNumberParam(roi, "right")
                    || !ResultHandler.isNumberParam(roi, "bottom")) {
                return false;
            }
        }
        return !ResultHandler.hasParam(params, "level") || params.get("level") instanceof Number;
    }

    /**
     * Requires a string "uri"; "type" may be absent, otherwise it must be a number.
     */
    private boolean checkSegmentParams(JSONObject params) {
        if (!ResultHandler.isStringParam(params, "uri")) {
            return false;
        }
        return !ResultHandler.hasParam(params, "type")
                || params.get("type") instanceof Number;
    }

    /**
     * All three timing fields are optional, so an object with none of them passes; any field that
     * is present must be numeric.
     */
    private boolean checkVoiceParams(JSONObject params) {
        if (ResultHandler.hasParam(params, "fontTime")
                && !(params.get("fontTime") instanceof Number)) {
            return false;
        }
        if (ResultHandler.hasParam(params, "backTime")
                && !(params.get("backTime") instanceof Number)) {
            return false;
        }
        return !ResultHandler.hasParam(params, "totalTime")
                || params.get("totalTime") instanceof Number;
    }

    /**
     * Requires a "coordinates" object holding four corner objects, each with numeric x and y; a
     * missing corner or a non-numeric coordinate fails the whole check.
     */
    private boolean checkCoordinatesParams(JSONObject params) {
        if (!ResultHandler.isObjectParam(params, "coordinates")) {
            return false;
        }
        JSONObject coordinates = (JSONObject) params.get("coordinates");
        if (!ResultHandler.isObjectParam(coordinates, "topLeft")
                || !ResultHandler.isObjectParam(coordinates, "topRight")
                || !ResultHandler.isObjectParam(coordinates, "bottomLeft")
                || !ResultHandler.isObjectParam(coordinates, "bottomRight")) {
            return false;
        }

        JSONObject topLeft = (JSONObject) coordinates.get("topLeft");
        JSONObject topRight = (JSONObject) coordinates.get("topRight");
        JSONObject bottomLeft = (JSONObject) coordinates.get("bottomLeft");
        JSONObject bottomRight = (JSONObject) coordinates.get("bottomRight");
        return ResultHandler.isNumberParam(topLeft, "x")
                && ResultHandler.isNumberParam(topLeft, "y")
                && ResultHandler.isNumberParam(topRight, "x")
                && ResultHandler.isNumberParam(topRight, "y")
                && ResultHandler.isNumberParam(bottomLeft, "x")
                && ResultHandler.isNumberParam(bottomLeft, "y")
                && ResultHandler.isNumberParam(bottomRight, "x")
                && ResultHandler.isNumberParam(bottomRight, "y");
    }

    /**
     * "text" must be a string; category and module must be strings and isSender and timestamp
     * numbers when present.
     */
    private boolean checkNluParams(JSONObject params) {
        if (!ResultHandler.isStringParam(params, "text")) {
            return false;
        }
        if (ResultHandler.hasParam(params, "category")
                && !(params.get("category") instanceof String)) {
            return false;
        }
        if (ResultHandler.hasParam(params, "module")
                && !(params.get("module") instanceof String)) {
            return false;
        }
        if (ResultHandler.hasParam(params, "isSender")
                && !(params.get("isSender") instanceof Number)) {
            return false;
        }
        if (ResultHandler.hasParam(params, "timestamp")
                && !(params.get("timestamp") instanceof Number)) {
            return false;
        }
        // A present "type" is normalized in place to a long, so this check also mutates params
        // before they are serialized.
        if (ResultHandler.hasParam(params, "type")) {
            return castStringToLong(params);
        }
        return true;
    }

    /**
     * Decodes the image named by imagePath into a BitmapFrame holding the bitmap and the decode
     * options; every failure path is logged and returns null, which callers see as a null scaled
     * bitmap.
     */
    private BitmapFrame getInputBitmap(String imagePath, boolean argb8888) {
        if (TextUtils.isEmpty(imagePath)) {
            WXLogUtils.e("HiAiModule" + ": getInputBitmap: image does not exist");
            return null;
        }
        Bitmap bitmap = null;
        InputStream in = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // ARGB_8888 is requested only by callers passing true (landmarks, segmentation, face
        // parsing); otherwise BitmapFactory picks its default config.
        if (argb8888) {
            // set bitmaps to 32-bit ARGB
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        Uri uri = Uri.parse(imagePath);
        // The instance rewrites the path for the "image" type before any scheme test, and a null
        // rewrite aborts the decode.
        Uri finalUri = mWXSDKInstance.rewriteUri(uri, "image");
        if (finalUri == null) {
            WXLogUtils.e("HiAiModule" + ": getInputBitmap: image path is null");
            return null;
        }
        // Content URIs are read through the ContentResolver; a missing target is logged and leaves
        // bitmap null, and the stream is closed in the finally block.
        if ("content".equals(finalUri.getScheme())) {
            try {
                WXLogUtils.d("HiAiModule" + ": read bitmap from content provider");
                in = mWXSDKInstance.getContext().getContentResolver().openInputStream(finalUri);
                bitmap = BitmapFactory.decodeStream(in, null, option);
            } catch (FileNotFoundException e) {
                WXLogUtils.e("HiAiModule" + ": getInputBitmap: image file not found");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        WXLogUtils.e("HiAiModule" + ": getInputBitmap: " + e.getMessage());
                    }
                }
            }
        } else if ("http".equals(uri.getScheme())
                || "https".equals(uri.getScheme())) {
            WXLogUtils.d("HiAiModule" + ": getInputBitmap: read bitmap from network uri : "
                    + imagePath);
            HiAiDownload download = new HiAiDownload();
            // getBuffer returns null unless onDownloadComplete has already run, so an unfinished
            // or failed download ends in the null-or-empty check below.
            download.download(imagePath);
            byte[] data = download.getBuffer();
            if (data == null || data.length == 0) {
                WXLogUtils.e("HiAiModule"
                        + ": getInputBitmap: download failed : buffer is invalid");
                return null;
            }
            try {
                // An OutOfMemoryError while decoding is caught and leaves bitmap null, so
                // oversized downloads fail as a normal null result.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
            } catch (OutOfMemoryError e) {
                WXLogUtils.e("HiAiModule" + "memory error.");
            }
        } else {
            // Any other scheme is read from disk: a "file" URI uses its path part, anything else
            // uses the whole string as a path, for example "/sdcard/a.jpg".
            File file = null;
            if ("file".equals(finalUri.getScheme())) {
                WXLogUtils.d("HiAiModule" + ": read bitmap from file scheme uri");
                file = new File(finalUri.getPath());
            } else {
                WXLogUtils.d("HiAiModule" + ": read bitmap from absolute path");
                file = new File(finalUri.toString());
            }
            // A path that does not exist leaves bitmap null without an explicit log of the missing
            // file.
            if (file.exists()) {
                WXLogUtils.d("HiAiModule" + ": read bitmap, file exist");
                try {
                    bitmap = BitmapFactory.decodeFile(file.getPath(), option);
                } catch (OutOfMemoryError e) {
                    WXLogUtils.e("HiAiModule" + "memory error.");
                }
            }
        }
        if (bitmap == null) {
            WXLogUtils.e("HiAiModule" + ": getInputBitmap: bitmap is null");
            return null;
        }
        // The options object is kept with the bitmap so later steps can see how it was decoded.
        BitmapFrame frame = new BitmapFrame();
        frame.setBitmap(bitmap);
        frame.setOptions(option);
        return frame;
    }

    /**
     * Determine whether Ai capability is available.
     *
     * @param params None
     * @param callback A function called upon the completion of this method execution. The result includes
     * canUse, whether the current device supports Ai capability. Type is boolean.
     *
     */
    @JSMethod(uiThread = false)
    public void canIUse(JSONObject params, JSCallback callback) {
        // params are logged but not validated here; the result only reflects isHiAiSupported.
        String errorMessage = null;
        int resultCode = 800;
        WXLogUtils.d("HiAiModule" + ": invoke canIUse with params " + params);
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            WXLogUtils.e("HiAiModule" + ": unknown error");
            errorMessage = "unknown error";
            resultCode = 800;
            ResultHandler.invokeFailure(callback, errorMessage, resultCode);
        } else {
            Map<String, Object> map = new HashMap();
            // Calling isHiAiSupported may start a bind to the vision service as a side effect, so
            // the first canIUse can return the bind request result rather than an established
            // connection.
            map.put("canUse", isHiAiSupported(mWXSDKInstance.getContext()));
            ResultHandler.invokeSuccess(callback, map);
        }
    }

    /**
     * Cancel the speech recognition operation corresponding to the current callback.
     *
     * @param params None
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = true)
    public void cancelRecognize(JSONObject params, JSCallback callback) {
        WXLogUtils.d("HiAiModule" + ": invoke cancelRecognize with params " + params);
        // No parameters are needed to cancel, so null is passed and only the callback matters.
        detectVoiceCapability(CANCEL_RECOGNIZE, null, callback);
    }

    /**
     * Dispatches a speech action to the VoiceRecognizer singleton after checking the instance and
     * the timing parameters; failures use code 800 for a missing context and 202 for bad
     * parameters.
     */
    private void detectVoiceCapability(int action, JSONObject params, JSCallback callback) {
        String errorMessage = null;
        int resultCode = 800;

        //  check parameters
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            WXLogUtils.e("HiAiModule" + ": unknown error");
            errorMessage = "unknown error";
            resultCode = 800;
        } else if (!checkVoiceParams(params)) {
            WXLogUtils.e("HiAiModule" + ": params error");
            errorMessage = "params error";
            resultCode = 202;
        } else {
            // Each started recognizer call takes over responsibility for invoking the callback,
            // which is why this branch returns before the failure call.
            VoiceRecognizer recognizer = VoiceRecognizer.getInstance();
            switch (action) {
                case START_RECOGNIZE:
                    recognizer.startRecognize(mWXSDKInstance, params, callback);
                    break;
                case STOP_RECOGNIZE:
                    recognizer.stopRecognize(callback);
                    break;
                case CANCEL_RECOGNIZE:
                    recognizer.cancelRecognize(callback);
                    break;
                // An unrecognized action returns without invoking the callback at all.
                default:
                    break;
            }
            return;
        }
        ResultHandler.invokeFailure(callback, errorMessage, resultCode);
    }

    /**
     * Runs one NLU request: checks support and parameters, stamps caller information, then
     * connects the service and dispatches by method code, completing the callback exactly once in
     * each branch of the task.
     */
    private void detectNluCapability(JSONObject params, int method, JSCallback callback) {
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!checkNluParams(params)) {
            WXLogUtils.e("HiAiModule" + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        // Caller package, app type and process state are added after validation, so they are sent
        // to the service but never checked by checkNluParams.
        params.put("callPkg", ResultHandler.getAppId(mWXSDKInstance));
        params.put("callVersion", ResultHandler.getAppType(mWXSDKInstance));
        params.put(
                "callState",
                ResultHandler.getProcessState(mWXSDKInstance.getContext()));

        // The request is serialized now, so the task sends the parameters as they stand at this
        // point regardless of later changes to params.
        final String json = params.toJSONString();
        connectNluService(
                new Runnable() {
                    @Override
                    public void run() {
                        ResponseResult responseResult = null;
                        // Marking the NLU service connected when the task runs lets
                        // connectNluService skip init for later calls.
                        isNluServiceConnected = true;
                        switch (method) {
                            case ASSISTANT_INTENTION_METHOD:
                                // Each service call takes the JSON request and a second argument
                                // of 0.
                                responseResult = NLUAPIService.getInstance().getAssistantIntention(json, 0);
                                break;
                            case CHAT_INTENTION_METHOD:
                                responseResult = NLUAPIService.getInstance().getChatIntention(json, 0);
                                break;
                            case WORD_POS_METHOD:
                                responseResult = NLUAPIService.getInstance().getWordPos(json, 0);
                                break;
                            case WORD_SEGMENT_METHOD:
                                responseResult = NLUAPIService.getInstance().getWordSegment(json, 0);
                                break;
                            case ENTITY_METHOD:
                                responseResult = NLUAPIService.getInstance().getEntity(json, 0);
                                break;
                            default:
                                WXLogUtils.d(TAG + ": service method unknown");
                                break;
                        }
                        String message;
                        // A null result, which also follows an unknown method code, becomes
                        // "detect NLU method fail" with code 800.
                        if (responseResult == null) {
                            WXLogUtils.d(TAG + ": service method return a null result");
                            message = "detect NLU method fail";
                        } else if (responseResult.getCode() == 0) {
                            try {
                                JSONObject result = JSON.parseObject(responseResult.getJsonRes());
                                WXLogUtils.d(TAG + method + " result = " + result.toJSONString());
                                Map<String, Object> map = result.getInnerMap();
                                map.remove("code");
                                ResultHandler.invokeSuccess(callback, map);
                                WXLogUtils.d(TAG + ": service method " + method + " success");
                                return;
                            } catch (JSONException e) {
                                WXLogUtils.e(TAG + ": parse exception: " + e.getMessage());
                                message = "parse exception";
                            }
                        } else {
                            // Nonzero service codes are translated by AiResultCodes.mapDetectCode
                            // and returned with the service's own message.
                            int code = AiResultCodes.mapDetectCode(responseResult.getCode());
                            WXLogUtils.d(TAG + ": service method " + method + " fail");
                            ResultHandler.invokeFailure(callback, responseResult.getMessage(), code);
                            return;
                        }
                        ResultHandler.invokeFailure(callback, message, 800);
                    }
                });
    }

    /**
     * ensure nlu service is connected
     *
     * @param task method task
     */
    private void connectNluService(Runnable task) {
        // The handler captures the calling thread's looper so the connected task is posted back to
        // the thread that made the request.
        Handler handler = new Handler(Looper.myLooper());
        if (isNluServiceConnected) {
            WXLogUtils.d(TAG + ": NLUService already connected");
            task.run();
        } else {
            WXLogUtils.d(TAG + ": start connect NLUService");
            NLUAPIService.getInstance()
                    .init(
                            mWXSDKInstance.getContext(),
                            new OnResultListener<Integer>() {
                                @Override
                                public void onResult(Integer integer) {
                                    WXLogUtils.d(TAG + ": NLUService  connected");
                                    handler.post(task);
                                }
                            },
                            true);
        }
    }

    /**
     * Releasing resources. This method is invoked by the framework during the destroy process of
     * WXSDKInstance.
     */
    @Override
    public void destroy() {
        // Releases each resource only if it was acquired: VisionBase after a completed vision
        // task, NLU after a run NLU task, and the binding if one was created; the recognizer is
        // destroyed unconditionally.
        WXLogUtils.d(TAG + ": callback destroy()");
        if (isServiceConnected) {
            VisionBase.destroy();
        }
        if (isNluServiceConnected) {
            NLUAPIService.getInstance().onDestroy();
        }
        if (mWXSDKInstance != null
                && mWXSDKInstance.getContext() != null
                && serviceConnection != null) {
            // Only the most recent ServiceConnection is unbound.
            mWXSDKInstance.getContext().unbindService(serviceConnection);
        }
        VoiceRecognizer.getInstance().destroy();
    }

    /**
     * Aesthetics scoring of the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void detectAestheticsScore(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectAestheticsScore with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        // The image location must be a string under "uri"; any other type fails with "params
        // error" and code 202.
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);
        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // A failed decode and a failed scale both surface here as a null bitmap, so both are
        // reported as "params error" with code 202.
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_1);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        // The frame now carries the scaled bitmap instead of the decoded one, and
        // detectAiCapability sends that.
        bitmap.setBitmap(bmp);

        AestheticsScoreTask task = new AestheticsScoreTask(mWXSDKInstance.getContext(), callback);
        // The aesthetics task is switched to its full mode before detection.
        task.setDetectMode(AestheticsScoreTask.AestheticsMode.FULL_MODE.getValue());
        detectAiCapability(bitmap, task, callback);
    }

    /**
     * The barcode detection function detects barcodes in an image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void detectBarcode(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectBarcode with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Barcode input is capped at MAX_PIXEL_1 pixels, like most other single-image detectors.
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_1);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, " params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new BarcodeTask(mWXSDKInstance.getContext(), callback), callback);
    }

    /**
     * Detects the border of a document in the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void detectDoc(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectDoc with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Document border detection uses the same pixel cap and the same failure handling as the
        // other detectors.
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_1);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new DocDetectTask(mWXSDKInstance.getContext(), callback), callback);
    }

    /**
     * Detects faces in the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     */
    @JSMethod(uiThread = false)
    public void detectFace(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectFace with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Face input is capped at MAX_PIXEL_1 pixels before detection.
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_1);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new HiAiFaceDetector(mWXSDKInstance.getContext(), callback), callback);
    }

    /**
     * Detects facial attributes in the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     */
    @JSMethod(uiThread = false)
    public void detectFaceAttributes(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectFaceAttributes with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Face attributes use the MAX_PIXEL_5 cap instead of MAX_PIXEL_1.
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_5);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new FaceAttributesTask(mWXSDKInstance.getContext(), callback), callback);
    }

    /**
     * Detects facial landmark points in the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void detectFaceLandMark(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectFaceLandMark with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        // Landmark detection decodes with ARGB_8888 and the MAX_PIXEL_5 cap.
        BitmapFrame bitmap = getInputBitmap(imagePath, true);
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_5);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new HiAiFaceLandmarkDetector(mWXSDKInstance.getContext(), callback), callback);
    }

    /**
     * Detects the head pose in the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void detectHeadPose(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectHeadPose with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Head pose input is resized to the fixed 640 by 480 target instead of being capped by
        // pixel count.
        Bitmap bmp = ResultHandler.getDesBitmap(bitmap, DES_WIDTH, DES_HEIGHT);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new HiAiHeadPoseDetector(mWXSDKInstance.getContext(), callback), callback);
    }

    /**
     * Detects the labels of the objects in the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void detectLabel(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectLabel with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Label detection caps input at MAX_PIXEL_1 pixels.
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_1);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new HiAiLabelDetector(mWXSDKInstance.getContext(), callback), callback);
    }

    /**
     * Detects the scene of the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void detectScene(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectScene with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Scene detection caps input at MAX_PIXEL_1 pixels.
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_1);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new HiAiSceneDetector(mWXSDKInstance.getContext(), callback), callback);
    }

    /**
     * Detects text in the image.
     *
     * @param params ocr uri, optional roi and level
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void detectText(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke detectText with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        // Text detection runs the full OCR check, including the optional roi object and level,
        // instead of only checking the uri.
        if (!checkOcrParams(params)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        String imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);
        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Text images are scaled by side length between the MAX_PIXEL_3 and MIN_PIXEL_2 bounds
        // rather than by total pixel count.
        Bitmap bmp =
                ResultHandler.getScaledBitmapByLength(
                        bitmap, MAX_PIXEL_3, MIN_PIXEL_2);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        VisionTextDetector textDetector = new VisionTextDetector(mWXSDKInstance.getContext(), callback);
        // The detector configuration is built from the same params, so roi and level reach the
        // text detector.
        textDetector.setTextConfiguration(VisionTextDetector.createConfiguration(params));
        detectAiCapability(bitmap, textDetector, callback);
    }

    /**
     * Compares the faces in two images.
     *
     * @param params uri1 and uri2 of the images
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void faceCompare(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke faceCompare with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        // Both images are decoded and scaled separately, and one null result fails the whole
        // comparison.
        if (!ResultHandler.isStringParam(params, IMAGE_PATH1)
                || !ResultHandler.isStringParam(params, IMAGE_PATH1)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        String imagePath1 = ResultHandler.getStringParam(params, IMAGE_PATH1);
        String imagePath2 = ResultHandler.getStringParam(params, IMAGE_PATH2);
        BitmapFrame bitmap1 = getInputBitmap(imagePath1, false);
        BitmapFrame bitmap2 = getInputBitmap(imagePath2, false);
        Bitmap bmp1 = ResultHandler.getScaledBitmapByPixels(bitmap1, MAX_PIXEL_1);
        Bitmap bmp2 = ResultHandler.getScaledBitmapByPixels(bitmap2, MAX_PIXEL_1);
        if (bmp1 == null || bmp2 == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap1.setBitmap(bmp1);
        bitmap2.setBitmap(bmp2);
        // The compare task receives a container frame whose sub-frames are the two scaled images;
        // the container itself holds no bitmap.
        BitmapFrame bitmapFrame = new BitmapFrame();
        BitmapFrame[] frames = new BitmapFrame[]{bitmap1, bitmap2};
        bitmapFrame.setSubFrames(frames);
        detectAiCapability(bitmapFrame, new FaceCompareTask(mWXSDKInstance.getContext(), callback),
                callback);
    }

    /**
     * Gets the assistant intention of the text.
     *
     * @param params text, optional category, module, isSender, timestamp and type
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void getAssistantIntention(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke getAssistantIntention with params " + params);
        // Assistant intention is dispatched with code 2001 and follows the shared NLU flow.
        detectNluCapability(params, ASSISTANT_INTENTION_METHOD, callback);
    }

    /**
     * Gets the chat intention of the text.
     *
     * @param params text, optional category, module, isSender, timestamp and type
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void getChatIntention(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke getChatIntention with params " + params);
        // Chat intention is dispatched with code 2002.
        detectNluCapability(params, CHAT_INTENTION_METHOD, callback);
    }

    /**
     * To segment word and add the POS tag to each word.
     *
     * @param params text, optional category, module, isSender, timestamp and type
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void getWordPos(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke getWordPos with params " + params);
        // Word segmentation with part-of-speech tags is dispatched with code 2003.
        detectNluCapability(params, WORD_POS_METHOD, callback);
    }

    /**
     * To segment word.
     *
     * @param params text, optional category, module, isSender, timestamp and type
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void getWordSegment(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke getWordSegment with params " + params);
        // Plain word segmentation is dispatched with code 2004.
        detectNluCapability(params, WORD_SEGMENT_METHOD, callback);
    }

    /**
     * To recognize entities in the text.
     *
     * @param params text, optional category, module, isSender, timestamp and type
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void getEntity(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke getEntity with params " + params);
        // Entity recognition is dispatched with code 2005.
        detectNluCapability(params, ENTITY_METHOD, callback);
    }

    /**
     * Segments the image.
     *
     * @param params uri of the image, optional type
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void imageSegmentation(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke imageSegmentation with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        // Segmentation requires a string uri and accepts an optional numeric type.
        if (!checkSegmentParams(params)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        String imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);
        // Segmentation decodes with ARGB_8888 and caps the image at MAX_PIXEL_4 pixels.
        BitmapFrame bitmap = getInputBitmap(imagePath, true);
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_4);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        HiAiImageSegmentation textDetector = new HiAiImageSegmentation(mWXSDKInstance, callback);
        // The segmentation configuration is parsed from the same params, so the optional type
        // reaches the task.
        textDetector.setSegmentationConfiguration(HiAiImageSegmentation.parseConfiguration(params));
        detectAiCapability(bitmap, textDetector, callback);
    }

    /**
     * called when requesting permission; the voice permission result is passed to the voice recognizer.
     *
     * @param requestCode unique code for permission request.
     * @param permissions android required permissions to be requested.
     * @param grantResults indicates whether the permission is granted or not.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        WXLogUtils.d(TAG + ": onRequestPermissionsResult requestCode = " + requestCode);
        // Only request code 1 is forwarded to the voice recognizer; results for any other code are
        // ignored.
        switch (requestCode) {
            case 1:
                VoiceRecognizer.getInstance()
                        .handlePermissionResult(requestCode, permissions, grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the face regions in the image.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void parseFace(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke parseFace with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        String imagePath = null;
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);

        // Face parsing decodes with ARGB_8888 and uses the MAX_PIXEL_4 cap, like segmentation.
        BitmapFrame bitmap = getInputBitmap(imagePath, true);
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_4);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new HiAiFaceParsing(mWXSDKInstance.getContext(), mWXSDKInstance, callback),
                callback);
    }

    /**
     * Document correction of the image using the four corner coordinates.
     *
     * @param params uri of the image and coordinates
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void refineDoc(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke refineDoc with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        // Both a string uri and the full corner structure must pass before any image is decoded.
        if (!ResultHandler.isStringParam(params, IMAGE_PATH) || !checkCoordinatesParams(params)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        String imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);
        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_1);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        JSONObject coordinates = (JSONObject) params.get("coordinates");
        // Corner keys are renamed to the snake_case form before parsing, so
        // {"topLeft":{"x":1,"y":2}} becomes {"top_left":{"x":1,"y":2}} in the string given to
        // parseDocCoordinates.
        ResultHandler.renameParam(coordinates, "topLeft", "top_left");
        ResultHandler.renameParam(coordinates, "topRight", "top_right");
        ResultHandler.renameParam(coordinates, "bottomLeft", "bottom_left");
        ResultHandler.renameParam(coordinates, "bottomRight", "bottom_right");
        DocCoordinates docCoordinates =
                ResultHandler.parseDocCoordinates(coordinates.toJSONString());
        detectAiCapability(
                bitmap, new DocRefineTask(mWXSDKInstance, docCoordinates, callback), callback);
    }

    /**
     * Starts the speech recognition.
     *
     * @param params optional fontTime, backTime and totalTime
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = true)
    public void startRecognize(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke startRecognize with params " + params);
        // Start is the only speech action that forwards params, so only it has its timing fields
        // validated.
        detectVoiceCapability(START_RECOGNIZE, params, callback);
    }

    /**
     * Stops the speech recognition.
     *
     * @param params None
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = true)
    public void stopRecognize(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke stopRecognize with params " + params);
        // Stopping needs no parameters, so null is passed as with cancel.
        detectVoiceCapability(STOP_RECOGNIZE, null, callback);
    }

    /**
     * Reconstructs a high-resolution image from a low-resolution image.
     *
     * @param params uri of the image and scale
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void superImageResolution(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke superImageResolution with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        // A numeric "scale" is required in addition to the uri; it is carried into the task
        // through parseConfiguration.
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)
                || !ResultHandler.isNumberParam(params, "scale")) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        String imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);
        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Super-resolution input is scaled by side length between MAX_PIXEL_2 and MIN_PIXEL_1
        // instead of by pixel count.
        Bitmap bmp = ResultHandler.getScaledBitmapByLength(bitmap, MAX_PIXEL_2, MIN_PIXEL_1);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        HiAiImageSuperResolution superResolution =
                new HiAiImageSuperResolution(mWXSDKInstance, callback);
        superResolution.setSuperResolutionConfiguration(
                HiAiImageSuperResolution.parseConfiguration(params));
        detectAiCapability(bitmap, superResolution, callback);
    }

    /**
     * Document-specific super resolution hi ai.
     *
     * @param params uri of the image
     * @param callback A function called upon the completion of this method execution.
     *
     */
    @JSMethod(uiThread = false)
    public void superTextImageResolution(JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke superTextImageResolution with params " + params);
        if (!canHandleHiAi(params, callback)) {
            return;
        }
        if (!ResultHandler.isStringParam(params, IMAGE_PATH)) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        String imagePath = ResultHandler.getStringParam(params, IMAGE_PATH);
        BitmapFrame bitmap = getInputBitmap(imagePath, false);
        // Document super resolution uses the smaller MAX_PIXEL_6 pixel cap.
        Bitmap bmp = ResultHandler.getScaledBitmapByPixels(bitmap, MAX_PIXEL_6);
        if (bmp == null) {
            WXLogUtils.e(TAG + ": params error");
            ResultHandler.invokeFailure(callback, "params error", 202);
            return;
        }
        bitmap.setBitmap(bmp);
        detectAiCapability(bitmap, new SuperResolutionTask(mWXSDKInstance, callback), callback);
    }

    /**
     * Records whether the bind from isHiAiSupported has produced a live connection;
     * isHiAiSupported reads isConnected to avoid binding again.
     */
    static class VisionServiceConnection implements ServiceConnection {
        protected boolean isConnected = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnected = false;
        }
    }

    /**
     * Collects a network image in memory for getInputBitmap; data is only handed out after
     * onDownloadComplete, and the assembled bytes are cached after the first successful read.
     */
    private static class HiAiDownload extends SimpleDownloader {

        private ByteArrayOutputStream buffer;
        private byte[] cachedBuffer;
        private boolean downloadFinished;

        HiAiDownload() {
            buffer = new ByteArrayOutputStream();
            cachedBuffer = null;
            downloadFinished = false;
            WXLogUtils.d(TAG + ": HiAiDownload class");
        }

        @Override
        protected void onDownloadComplete() {
            WXLogUtils.d(TAG + ": HiAiDownload : afterDownloadFinished");
            downloadFinished = true;
            super.onDownloadComplete();
        }

        @Override
        protected int onDataRead(@NonNull byte[] data, int count) {
            WXLogUtils.d(TAG + ": HiAiDownload : processReceivedData count : " + count);

            // Each chunk is appended to the in-memory buffer after the base class handles it; 0 is
            // returned to the downloader.
            super.onDataRead(data, count);
            buffer.write(data, 0, count);

            return 0;
        }

        @Override
        protected void onError() {
            WXLogUtils.d(TAG + ": HiAiDownload : resetCacheData");
            // An error discards everything received so far, so a later getBuffer cannot return
            // partial data.
            buffer.reset();
            super.onError();
        }

        public byte[] getBuffer() {
            WXLogUtils.d(TAG + ": HiAiDownload : getBuffer");
            // A non-empty cached copy is returned on repeat calls, so the bytes are assembled only
            // once.
            if (cachedBuffer != null && cachedBuffer.length != 0) {
                WXLogUtils.d(TAG + ": HiAiDownload : getBuffer : reuse buffer");
                return cachedBuffer;
            }
            try {
                // Before completion the cached value is returned, which is null on a first call;
                // the finally block still resets the buffer, discarding any chunks already read.
                if (!downloadFinished) {
                    WXLogUtils.e(TAG + ": HiAiDownload : getBuffer : buffer is not finished !");
                    return cachedBuffer;
                }
                // After completion the buffer is copied into the cache, for example three 100-byte
                // chunks give one 300-byte array.
                cachedBuffer = buffer.toByteArray();
                // An empty download returns the empty array; since empty arrays are not reused,
                // the next call copies the now-empty buffer again.
                if (cachedBuffer.length == 0) {
                    WXLogUtils.e(TAG + ": HiAiDownload : getBuffer : buffer is invalid !");
                    return cachedBuffer;
                }
            } catch (Exception e) {
                WXLogUtils.e(TAG + ": HiAiDownload : getBuffer Exception !");
            } finally {
                // The stream buffer is cleared on every path through the try, so its data lives
                // only in cachedBuffer afterwards.
                buffer.reset();
            }
            return cachedBuffer;
        }
    }
}
