/*
 * Maps a voice intent string to a smart-home scene request. goHome and leaveHome send an empty
 * slots object, executeIFTTT sends the slots parsed from its extra, and any other value is
 * ignored. leaveHome is sent as action "leaving", and that action name is what the result messages
 * key on. VoiceSceneCallback times the request, reports event 1009, and turns the response's
 * status code into a toast plus spoken message.
 */
package com.huawei.carkit.smarthome.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.carkit.cloud.CarReportCallback;
import com.huawei.carkit.cloud.request.CarReportSender;
import com.huawei.carkit.baselibrary.app.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.baselibrary.utils.StringUtils;
import com.huawei.carkit.baselibrary.utils.ToastUtils;
import com.huawei.carkit.baselibrary.utils.SpeechUtils;
import com.huawei.carkit.baselibrary.utils.TaskExecutor;
import com.huawei.carkit.smarthome.R;
import com.huawei.carkit.smarthome.report.SmartHomeReporter;
import com.huawei.secure.android.common.intent.SafeIntent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice smart home scene service.
 */
public class VoiceHomeService extends IntentService {
    private static final String TAG = VoiceHomeService.class.getSimpleName();

    public VoiceHomeService() {
        super("VoiceHomeService");
    }

    /**
     * For example, action goHome with empty slots posts
     * {"name":"smarthome.scene.goHome","slots":{}}.
     */
    private void sendSceneRequest(String reqId, String action, JSONObject userParam) {
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("name", "smarthome.scene." + action);
            postObj.put("slots", userParam);
            CarReportSender.getInstance().executeScene(postObj.toString(), new VoiceSceneCallback(reqId, action));
        } catch (JSONException e) {
            Logger2.printException(e);
        }
    }

    private static void showToast(String text) {
        Logger2.debug("showToast");
        TaskExecutor.getInstance().executeOnMain(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(AppContext.getInstance().getContext(), text, 0);
            }
        });
    }

    /**
     * Used on request failure. For executeIFTTT neither branch matches, so null text is passed to
     * both the toast and speech.
     */
    private static void showSceneResult(String action) {
        String text = null;
        if ("goHome".equals(action)) {
            text = AppContext.getInstance().getContext().getResources().getString(R.string.enter_home_error);
        } else if ("leaving".equals(action)) {
            text = AppContext.getInstance().getContext().getResources().getString(R.string.leave_home_error);
        }
        showToast(text);
        SpeechUtils.speak(text);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Logger2.debug(TAG, "onHandleIntent");
        SafeIntent iReader = new SafeIntent(intent);
        // The service checks privacy itself, independently of whatever checks its caller made.
        if (!AppContext.getInstance().isPrivacyAgreed(1)) {
            Logger2.warn("No privacy permission.");
            return;
        }
        String intentValue = iReader.getStringExtra("intent");
        if (StringUtils.isEmpty(intentValue)) {
            return;
        }

        String reqId = StringUtils.generateUuid();
        if ("smarthome.scene.goHome".equals(intentValue)) {
            SmartHomeReporter.reportVoiceIntent(reqId, intentValue, null);
            sendSceneRequest(reqId, "goHome", new JSONObject());
        } else if ("smarthome.scene.leaveHome".equals(intentValue)) {
            SmartHomeReporter.reportVoiceIntent(reqId, intentValue, null);
            sendSceneRequest(reqId, "leaving", new JSONObject());
        } else if ("smarthome.scene.executeIFTTT".equals(intentValue)) {
            JSONObject userParamJson;
            // Malformed slots fall back to an empty object, but the raw slots string is still
            // reported below.
            String slots = iReader.getStringExtra("slots");
            if (StringUtils.isEmpty(slots)) {
                userParamJson = new JSONObject();
            } else {
                try {
                    userParamJson = new JSONObject(slots);
                } catch (JSONException e) {
                    Logger2.printException(e);
                    userParamJson = new JSONObject();
                }
            }
            SmartHomeReporter.reportVoiceIntent(reqId, intentValue, slots);
            sendSceneRequest(reqId, "executeIFTTT", userParamJson);
        }
    }

    private static class VoiceSceneCallback implements CarReportCallback {
        private String requestId;

        private String action;

        private long startTime;

        VoiceSceneCallback(String reqId, String action) {
            this.action = action;
            requestId = reqId;
            startTime = System.currentTimeMillis();
        }

        /**
         * Both DEVICE_ prefixed codes and unrecognised codes map to the success strings, and
         * SCENE_NOT_EXIST or HOME_NOT_EXIST map to the not-exist strings. For example,
         * DEVICE_OFFLINE with goHome gives enter_home_success. For executeIFTTT every path returns
         * null.
         */
        private String resolveStatusMessage(String statusCode) {
            if (statusCode.startsWith("DEVICE_")) {
                if ("goHome".equals(action)) {
                    return AppContext.getInstance().getContext().getResources().getString(R.string.enter_home_success);
                } else if ("leaving".equals(action)) {
                    return AppContext.getInstance().getContext().getResources().getString(R.string.leave_home_success);
                }
            } else if ("SCENE_NOT_EXIST".equals(statusCode) || "HOME_NOT_EXIST".equals(statusCode)) {
                if ("goHome".equals(action)) {
                    return AppContext.getInstance().getContext().getResources().getString(R.string.enter_home_scene_not_exist);
                } else if ("leaving".equals(action)) {
                    return AppContext.getInstance().getContext().getResources().getString(R.string.leave_home_scene_not_exist);
                }
            } else {
                if ("goHome".equals(action)) {
                    return AppContext.getInstance().getContext().getResources().getString(R.string.enter_home_success);
                } else if ("leaving".equals(action)) {
                    return AppContext.getInstance().getContext().getResources().getString(R.string.leave_home_success);
                }
            }
            return null;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            String[] params = new String[]{requestId, "1", String.valueOf(System.currentTimeMillis() - startTime), String.valueOf(errorCode), errorMsg};
            VoiceHomeService.showSceneResult(action);
            SmartHomeReporter.reportEvent("1009", params);
        }

        @Override
        public void onSuccess(String data) {
            // The event is reported before parsing, so it is sent even when the body is empty or
            // malformed.
            SmartHomeReporter.reportEvent("1009", new String[]{requestId, "0", String.valueOf(System.currentTimeMillis() - startTime)});
            if (StringUtils.isEmpty(data)) {
                Logger2.info("result is null");
                return;
            }
            try {
                JSONObject sceneObj = new JSONObject(data);
                // A missing status object or code field throws JSONException, which is logged, and
                // no message is shown.
                JSONObject statusObj = sceneObj.getJSONObject("status");
                String statusCode = statusObj.getString("code");
                String statusMsg = resolveStatusMessage(statusCode);
                if (!StringUtils.isEmpty(statusMsg)) {
                    VoiceHomeService.showToast(statusMsg);
                    SpeechUtils.speak(statusMsg);
                }
            } catch (JSONException e) {
                Logger2.printException(e);
            }
        }
    }
}
