/*
 * Runs one speech-recognition session at a time for script pages through a process-wide singleton,
 * from permission checks to engine teardown. startRecognize queues the request; once the app-level
 * RECORD_AUDIO grant and the Android runtime grant are both in place, tryStartRecognize checks the
 * installed engine version and creates or reuses an AsrRecognizer. The engine listener starts
 * listening on init and forwards speech, partial-result, volume and final-result events to the
 * caller's JSCallback. stopRecognize moves BEGIN to STOP, while cancelRecognize, destroy, onEnd
 * and onError release the engine back to IDLE. The pending queue, the last activity and the
 * instance reference are shared fields that the permission callbacks read later.
 */
package com.huawei.fastapp.api.ai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.RecordingTracker;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 语音识别
 *
 */
public class VoiceRecognizer implements DynamicPermissionResultListener {
    private static final String TAG = "HiAiVoiceRecognize";
    /**
     * Session states: IDLE has no engine, INIT has requested engine init, BEGIN is listening, STOP
     * has stopped listening but still holds the engine.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_BEGIN = 1;
    private static final int STATE_INIT = 2;
    private static final int STATE_STOP = 3;
    /**
     * The engine package must report a versionCode strictly greater than this; an equal version is
     * rejected.
     */
    private static final int MIN_ASR_VERSION_CODE = 801000300;
    /**
     * Upper bound for every timeout read in startListening, and the fallback for the total
     * timeout.
     */
    private static final int MAX_TIME_MS = 20000;
    private static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";
    /**
     * handlePermissionResult ignores any result whose request code differs from this one, which is
     * also the code passed to requestPermissions.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Fallbacks used when a front or back timeout is missing, negative or above MAX_TIME_MS.
     */
    private static int DEFAULT_FRONT_WAIT_MS = 4000;
    private static int DEFAULT_END_WAIT_MS = 5000;

    private int state = STATE_IDLE;
    /**
     * One map reused for every volume event; each event overwrites its single "rms" entry and the
     * same map object is sent again.
     */
    private Map<String, Float> resultParams = new HashMap<>();
    private DynamicPermissionManager permissionHelper;
    /**
     * Requests waiting on a permission answer; each startRecognize adds one, and the permission
     * paths poll, peek or clear it.
     */
    private ConcurrentLinkedQueue<PendingRequest> pendingRequests = new ConcurrentLinkedQueue<>();
    /**
     * Set only when the app-level check fails in startRecognize, held weakly so the page instance
     * is not kept alive, and cleared by releaseEngine.
     */
    private WeakReference<WXSDKInstance> instanceRef;
    /**
     * Last activity passed through checkPermissionAndStart; handlePermissionResult starts
     * recognition on it after the runtime prompt.
     */
    private Activity activity;
    /**
     * Non-null from initEngine until releaseEngine nulls it.
     */
    private AsrRecognizer recognizer;

    private static VoiceRecognizer INSTANCE = new VoiceRecognizer();

    /**
     * 获取单例对象
     *
     * @return VoiceRecognizer 对象
     */
    public static VoiceRecognizer getInstance() {
        return INSTANCE;
    }

    /**
     * 处理权限申请的结果
     *
     * @param requestCode  请求码
     * @param permissions  申请的权限集
     * @param grantResults 接口返回结果
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission entry is examined; recognition starts only when it is
        // RECORD_AUDIO and granted.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissions.length > 0
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && RECORD_AUDIO_PERMISSION.equals(permissions[0])) {
                WXLogUtils.d(TAG + ": " + permissions[0] + " permission is allowed");
                // Only the head request is started and the clear below drops the rest; with an
                // empty queue recognition still starts with null params and callback, so default
                // timeouts apply and no events reach script.
                PendingRequest request = pendingRequests.poll();
                if (request != null) {
                    tryStartRecognize(activity, request.params, request.callback);
                } else {
                    tryStartRecognize(activity, null, null);
                }
            } else {
                // On denial every queued caller gets code 201 before the queue is emptied.
                for (PendingRequest pending : pendingRequests) {
                    VoiceEventCallbacks.sendFail(pending.callback, "record permission denied", 201);
                }
            }
            if (!pendingRequests.isEmpty()) {
                pendingRequests.clear();
            }
        }
    }

    /**
     * 动态权限监听返回
     *
     * @param allow 接口返回结果 true 允许，false 禁止
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean allow) {
        // A refusal fails only the head request with 201; any other queued requests stay queued.
        if (!allow) {
            WXLogUtils.d(TAG + ": request dynamic permission failed");
            PendingRequest refused = pendingRequests.poll();
            if (refused != null) {
                VoiceEventCallbacks.sendFail(refused.callback, "record permission denied", 201);
            }
            return;
        }
        // A null instanceRef or a collected page instance means nothing is started.
        if (instanceRef != null) {
            WXSDKInstance instance = instanceRef.get();
            if (instance == null) {
                return;
            }
            // peek leaves the request queued: checkPermissionAndStart clears the queue after a
            // direct start, or handlePermissionResult polls it after the runtime prompt.
            PendingRequest request = pendingRequests.peek();
            Context context = instance.getContext();
            if (request != null) {
                checkPermissionAndStart(context, request.params, request.callback);
            } else {
                checkPermissionAndStart(context, null, null);
            }
        }
    }

    /**
     * 开始录音
     *
     * @param instance weex SDK实例
     * @param params   识别参数
     * @param callback 通知回调接口对象
     */
    public void startRecognize(WXSDKInstance instance, JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke startRecognize method");
        // A second start while INIT or BEGIN returns without notifying its callback.
        if (state == STATE_INIT || state == STATE_BEGIN) {
            WXLogUtils.e(TAG + ": current state is started");
            return;
        }
        Context context = instance.getContext();
        // The runtime permission request and the later start in handlePermissionResult need an
        // Activity, so other contexts fail with 800 before anything is queued.
        if (!(context instanceof Activity)) {
            WXLogUtils.e(TAG + ": unknown error");
            VoiceEventCallbacks.sendFail(callback, "unknown error", 800);
            return;
        }
        // Queued before the permission checks so that whichever permission callback answers can
        // find the request.
        pendingRequests.add(new PendingRequest(params, callback));
        // The app-level check runs first; the Android runtime permission is checked only after it
        // passes, in checkPermissionAndStart.
        if (!hasRecordPermission(context, instance)) {
            instanceRef = new WeakReference<>(instance);
            requestPermission(instance);
        } else {
            checkPermissionAndStart(context, params, callback);
        }
    }

    /**
     * 结束录音
     *
     */
    public void stopRecognize(JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke stopRecognize method");
        // Stopping is only valid while listening. The engine is kept in STOP until a later start
        // or cancel releases it.
        if (state == STATE_BEGIN) {
            stopListening();
            VoiceEventCallbacks.sendSuccess(callback, "do stopRecognize success");
        } else {
            WXLogUtils.e(TAG + ": do stopRecognize fail");
            VoiceEventCallbacks.sendFail(callback, "Engine haven't started recording yet, try later", 800);
        }
    }

    /**
     * 取消识别
     *
     */
    public void cancelRecognize(JSCallback callback) {
        WXLogUtils.d(TAG + ": invoke cancelRecognize method");
        // Any non-idle state is torn down, including INIT before listening has begun and STOP
        // after listening ended.
        if (state == STATE_IDLE) {
            WXLogUtils.e(TAG + ": do cancelRecognize fail");
            VoiceEventCallbacks.sendFail(callback, "recognize not begin", 800);
        } else {
            releaseEngine();
            VoiceEventCallbacks.sendSuccess(callback, "cancelRecognize success");
        }
    }

    /**
     * 销毁asr引擎
     *
     */
    public void destroy() {
        WXLogUtils.d(TAG + ": do destroy");
        releaseEngine();
    }

    /**
     * Null-tolerant senders; sendFail and sendEnd use invoke as a final delivery, while the rest
     * use invokeAndKeepAlive so later events can still reach the same callback.
     */
    private static class VoiceEventCallbacks {
        private static final String EVENT_END = "onEnd";
        private static final String EVENT_END_OF_SPEECH = "onEndOfSpeech";
        private static final String EVENT_BEGIN_OF_SPEECH = "onBeginningOfSpeech";
        private static final String EVENT_PARTIAL_RESULT = "onPartialResult";
        private static final String EVENT_RMS_CHANGED = "onRmsChanged";

        public static void sendFail(JSCallback callback, String data, int resultCode) {
            if (callback != null) {
                callback.invoke(Result.builder().fail(data, resultCode));
            }
        }

        public static void sendBeginOfSpeech(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder().call(EVENT_BEGIN_OF_SPEECH).data(data));
            }
        }

        public static void sendEnd(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invoke(Result.builder().call(EVENT_END).data(data));
            }
        }

        public static void sendEndOfSpeech(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder().call(EVENT_END_OF_SPEECH).data(data));
            }
        }

        public static void sendPartialResult(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder().call(EVENT_PARTIAL_RESULT).data(data));
            }
        }

        public static void sendRmsChanged(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder().call(EVENT_RMS_CHANGED).data(data));
            }
        }

        public static void sendSuccess(JSCallback callback, Object data) {
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder().success(data));
            }
        }
    }

    /**
     * Returns -1 for null params, a missing key or a value that cannot be read as an integer, so
     * startListening replaces it with a default.
     */
    private int getTimeParam(JSONObject params, String key) {
        int result = -1;
        if (params == null) {
            return result;
        }
        try {
            Integer timeout = params.getInteger(key);
            result = timeout != null ? timeout : result;
        } catch (Exception e) {
            WXLogUtils.e(TAG + ": getTime: " + e.getMessage());
        }
        return result;
    }

    private boolean isEngineSupported(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            if (manager == null) {
                WXLogUtils.e(TAG + ": packageManager is null ");
                return false;
            }
            // A missing engine package throws NameNotFoundException, which is caught and reported
            // as unsupported.
            PackageInfo info = manager.getPackageInfo("com.huawei.hiai", 16384);
            WXLogUtils
                .d(TAG + ": Engine versionName: " + info.versionName + " ,versionCode: " + info.versionCode);
            // For example, versionCode 801000300 returns false and 801000301 returns true.
            return (info.versionCode > MIN_ASR_VERSION_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            WXLogUtils.e(TAG + ": isSupportAsr: " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns null for a null bundle or text fastjson cannot parse; listener callers forward
     * whatever comes back, null included, to script.
     */
    public JSONObject parseResultBundle(Bundle resultsBundle, String resultKey) {
        if (resultsBundle == null) {
            return null;
        }
        String resultsStr = resultsBundle.getString(resultKey);
        JSONObject resultJson;
        try {
            resultJson = JSON.parseObject(resultsStr);
        } catch (JSONException e) {
            WXLogUtils.e(TAG + ": parse exception: " + e.getMessage());
            return null;
        }
        return resultJson;
    }

    private void initEngine(Context context, JSONObject params, JSCallback callback) {
        WXLogUtils.d(TAG + ": init asr engine");
        // An existing recognizer is reused, but init is called again with a fresh listener that
        // captures this request's params and callback.
        if (recognizer == null) {
            recognizer = AsrRecognizer.createAsrRecognizer(context);
        }
        Intent initIntent = new Intent();
        initIntent.putExtra("audio_src_type", 1);
        recognizer.init(initIntent, new AsrListener() {
            @Override
            public void onInit(Bundle bundle) {
                WXLogUtils.d(TAG + ": onInit()");
                // Listening begins only after the engine reports init, using the params captured
                // when this listener was made.
                startListening(params);
            }

            @Override
            public void onBeginningOfSpeech() {
                WXLogUtils.d(TAG + ": start voice recognize");
                VoiceEventCallbacks.sendBeginOfSpeech(callback, "start voice recognize");
            }

            @Override
            public void onEnd() {
                WXLogUtils.d(TAG + ": do onEnd");
                // The engine is released before the end event is sent, so a start issued from
                // script's end handler finds IDLE.
                releaseEngine();
                VoiceEventCallbacks.sendEnd(callback, "voice recognize end");
            }

            @Override
            public void onEndOfSpeech() {
                WXLogUtils.d(TAG + ": speech end and stopListening is ok");
                VoiceEventCallbacks.sendEndOfSpeech(callback, "speech end");
            }

            @Override
            public void onError(int errorCode) {
                WXLogUtils.e(TAG + ": onError: " + errorCode);
                releaseEngine();
                // The raw engine error code is mapped before it is sent, after the engine has been
                // released.
                int code = AiResultCodes.mapSdkCode(errorCode);
                VoiceEventCallbacks.sendFail(callback, "voice recognize fail", code);
            }

            @Override
            public void onPartialResults(Bundle bundle) {
                WXLogUtils.d(TAG + ": do onPartialResults");
                JSONObject resultJson = parseResultBundle(bundle, "results_partial");
                VoiceEventCallbacks.sendPartialResult(callback, resultJson);
            }

            @Override
            public void onResults(Bundle bundle) {
                JSONObject resultJson = parseResultBundle(bundle, "results_recognition");
                WXLogUtils.d(TAG + ": do onResults: " + resultJson);
                VoiceEventCallbacks.sendSuccess(callback, resultJson);
            }

            @Override
            public void onRmsChanged(float rmsDb) {
                WXLogUtils.d(TAG + ": do onRmsChanged");
                // The same map is mutated on every event, so script receives the latest value in
                // one shared object.
                resultParams.put("rms", rmsDb);
                VoiceEventCallbacks.sendRmsChanged(callback, resultParams);
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
                //自动识别模式不处理
            }

            @Override
            public void onEvent(int i, Bundle bundle) {
                //自定义扩展，暂不使用该方法
            }

            @Override
            public void onRecordStart() {
                WXLogUtils.d(TAG + ": record start");
                // Recording listeners are told of the engine's recording start and end;
                // releaseEngine also reports an end.
                RecordingTracker.getInstance().notifyListeners(true);
            }

            @Override
            public void onRecordEnd() {
                WXLogUtils.d(TAG + ": record end");
                RecordingTracker.getInstance().notifyListeners(false);
            }

            @Override
            public void onServiceConnected() {
                WXLogUtils.d(TAG + ": asr service connected");
            }

            @Override
            public void onServiceDisconnected() {
                WXLogUtils.d(TAG + ": asr service disconnected");
            }

            @Override
            public void onUpdateParams(Bundle bundle) {
                WXLogUtils.d(TAG + ": params updated");
            }

            @Override
            public void onAuthenticate(Bundle bundle) {
                WXLogUtils.d(TAG + ": authenticate result");
            }

            @Override
            public void onDeleteUserData(Bundle bundle) {
                WXLogUtils.d(TAG + ": user data deleted");
            }

            @Override
            public void onLexiconUpdated(String lexiconName, int errorCode) {
                WXLogUtils.d(TAG + ": lexicon " + lexiconName + " updated, code " + errorCode);
            }
        });
        // INIT is set right after init is requested, possibly before onInit; a startRecognize in
        // this window is rejected, and tryStartRecognize in INIT only starts listening.
        state = STATE_INIT;
        WXLogUtils.d(TAG + ": status change to init");
    }

    private void releaseEngine() {
        WXLogUtils.d(TAG + ": release asr engine");
        // With no engine, state is still reset and instanceRef dropped, so every end path can call
        // this without checking first.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
            // Recording listeners are told recording stopped whenever an engine is torn down.
            RecordingTracker.getInstance().notifyListeners(false);
        }
        state = STATE_IDLE;
        instanceRef = null;
        WXLogUtils.d(TAG + ": status change to idle");
    }

    private void startListening(JSONObject params) {
        WXLogUtils.d(TAG + ": start asr engine listening with params " + params);
        if (recognizer == null) {
            return;
        }
        // 会话前端超时时间，表示用户停顿语音超时时间，单位为毫秒（取值范围为:0-20000）
        int frontTime = getTimeParam(params, "fontTime");
        // 会话后端超时时间，用户说话后无声音输入的静音时间，单位为毫秒（取值范围为:0-20000）
        int backTime = getTimeParam(params, "backTime");
        // 识别总超时时间，单位为毫秒（取值范围为:0-20000）
        int totalTime = getTimeParam(params, "totalTime");
        // Bad values fall back rather than clamp: front 25000 becomes 4000, back -1 becomes 5000,
        // total 30000 becomes 20000, while 0 is kept.
        if (frontTime < 0 || frontTime > MAX_TIME_MS) {
            frontTime = DEFAULT_FRONT_WAIT_MS;
        }
        if (backTime < 0 || backTime > MAX_TIME_MS) {
            backTime = DEFAULT_END_WAIT_MS;
        }
        if (totalTime < 0 || totalTime > MAX_TIME_MS) {
            totalTime = MAX_TIME_MS;
        }

        Intent dataIntent = new Intent();
        dataIntent.putExtra("vad_front_wait_ms", frontTime);
        dataIntent.putExtra("vad_end_wait_ms", backTime);
        dataIntent.putExtra("timeout_threshold_ms", totalTime);
        WXLogUtils.d(TAG + ": status change to started");
        recognizer.startListening(dataIntent);
        // BEGIN is set only after startListening returns, which lets stopRecognize act.
        state = STATE_BEGIN;
        WXLogUtils.d(TAG + ": status change to begin");
    }

    private void stopListening() {
        WXLogUtils.d(TAG + ": stop asr engine listening");
        if (recognizer == null) {
            return;
        }
        recognizer.stopListening();
        // STOP keeps the recognizer; the next tryStartRecognize releases and rebuilds it so the
        // new callback is used.
        state = STATE_STOP;
        WXLogUtils.d(TAG + ": status change to stop");
    }

    private boolean hasRecordPermission(Context context, WXSDKInstance instance) {
        // Only FastSdkInstance pages can pass; for other instances permissionHelper may still be
        // null, and requestPermission then sends no request.
        if (instance instanceof FastSdkInstance) {
            String pkgName = ((FastSdkInstance) instance).getPageConfig().getPackageName();
            if (permissionHelper == null) {
                permissionHelper = new DynamicPermissionManager(context);
            }
            return permissionHelper.checkPermission(pkgName, "RECORD_AUDIO");
        }
        return false;
    }

    private void tryStartRecognize(Context context, JSONObject params, JSCallback callback) {
        if (!isEngineSupported(context)) {
            WXLogUtils.e(TAG + ": this device is not support voice Recognize");
            VoiceEventCallbacks.sendFail(callback, "this device is not support voice Recognize", 800);
            return;
        }
        WXLogUtils.d(TAG + ": apply to start recognize");
        // INIT reuses the existing engine and only starts listening. STOP rebuilds the engine so the
        // new callback is used. IDLE builds the engine first. BEGIN is ignored.
        if (state == STATE_INIT) {
            startListening(params);
        } else if (state == STATE_STOP) {
            releaseEngine();
            initEngine(context, params, callback);
        } else if (state == STATE_IDLE) {
            initEngine(context, params, callback);
        } else {
            WXLogUtils.d(TAG + ": current state is begin, cannot begin again");
        }
    }

    private void requestPermission(final WXSDKInstance instance) {
        if (permissionHelper != null) {
            permissionHelper.requestPermissionSilently(instance, this, "RECORD_AUDIO");
        }
    }

    private void checkPermissionAndStart(Context context, JSONObject params, JSCallback callback) {
        // Stored for handlePermissionResult, which starts recognition on this activity once the
        // runtime prompt is answered.
        activity = (Activity) context;
        if (ContextCompat.checkSelfPermission(activity, RECORD_AUDIO_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            WXLogUtils.w(TAG + ": begin request permission");
            // The answer comes back through handlePermissionResult with PERMISSION_REQUEST_CODE,
            // so the queue is left intact for it.
            ActivityCompat.requestPermissions(
                activity, new String[] {RECORD_AUDIO_PERMISSION}, PERMISSION_REQUEST_CODE);
        } else {
            tryStartRecognize(context, params, callback);
            WXLogUtils.d(TAG + ": permission is ok");
            // After a direct start the whole queue is emptied, including older requests that were
            // never started.
            if (!pendingRequests.isEmpty()) {
                pendingRequests.clear();
            }
        }
    }

    /**
     * Params and callback of one startRecognize call, kept until a permission answer decides
     * whether it starts or fails.
     */
    private static class PendingRequest {
        public JSONObject params;
        public JSCallback callback;

        PendingRequest(JSONObject params, JSCallback callback) {
            this.params = params;
            this.callback = callback;
        }
    }
}
