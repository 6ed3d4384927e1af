/*
 * Reacts to changes in the car's fence type, the value received as fence_type. Each new value is
 * stored under fence_type in the account preferences. When it differs from the previous non-zero
 * value and lies in 1 to 4, the service queries the auto-home settings. The settings reply is
 * parsed into two flags, an ElectricFenceEvent is posted, and the cloud's answer is then spoken
 * and toasted. All steps share one generated request id, and each callback reports an event with
 * its elapsed time.
 */
package com.huawei.carkit.smarthome.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.carkit.cloud.CarReportCallback;
import com.huawei.carkit.cloud.request.CarReportSender;
import com.huawei.carkit.baselibrary.app.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.baselibrary.utils.PreferenceStore;
import com.huawei.carkit.baselibrary.utils.StringUtils;
import com.huawei.carkit.baselibrary.utils.ToastUtils;
import com.huawei.carkit.baselibrary.utils.LanguageUtils;
import com.huawei.carkit.baselibrary.utils.SpeechUtils;
import com.huawei.carkit.baselibrary.utils.TaskExecutor;
import com.huawei.carkit.smarthome.R;
import com.huawei.carkit.smarthome.report.SmartHomeReporter;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Automobile automation service.
 */
public class AutoHomeService extends IntentService {
    public AutoHomeService() {
        super("AutoHomeService");
    }

    private static void showNetworkError() {
        showToast(AppContext.getInstance().getContext().getResources().getString(R.string.network_error));
    }

    /**
     * Only fence types 1 and 2 have an error string; any other type passes null text on to
     * showToast.
     */
    private static void showHomeError(int fenceType) {
        String text = null;
        if (1 == fenceType) {
            text = AppContext.getInstance().getContext().getResources().getString(R.string.enter_home_error);
        } else if (2 == fenceType) {
            text = AppContext.getInstance().getContext().getResources().getString(R.string.leave_home_error);
        }
        showToast(text);
    }

    /**
     * The message field is a JSON string nested as text. For example, fenceType 2 gives message
     * {"action":"2"}. The callback carries both settings flags so the reply can be voiced or
     * suppressed.
     */
    private static void reportFenceEvent(int fenceType, boolean isAutoHomeEnable, boolean isSpeechEnable, String reqId) {
        JSONObject postObj = new JSONObject();
        try {
            postObj.put("name", "ElectricFenceEvent");
            JSONObject message = new JSONObject();
            message.put("action", String.valueOf(fenceType));
            postObj.put("message", message.toString());
            postObj.put("language", LanguageUtils.getLanguage());
            CarReportSender.getInstance().sendFenceEvent(postObj.toString(), reqId,
                    new FenceEventCallback(fenceType, isAutoHomeEnable, isSpeechEnable, reqId));
        } catch (JSONException e) {
            Logger2.printException(e);
        }
    }

    private void handleFenceChange(SafeBundle bundleReader) {
        // Defaults to 1 when no fence type has been stored yet.
        int oldFenceId = (Integer) PreferenceStore.get("account", "fence_type", 1);
        int curFenceId = bundleReader.getInt("fence_type");
        Logger2.info("Previous fence:" + oldFenceId + ", receive fence:" + curFenceId);
        // The new value is saved before the comparison, so the next broadcast compares against it
        // even when no event is sent now.
        PreferenceStore.put("account", "fence_type", Integer.valueOf(curFenceId));
        String reqId = StringUtils.generateUuid();
        SmartHomeReporter.reportFenceReceived(curFenceId, reqId);
        // A stored value of 0 or an unchanged value stops here. For example, old 1 and new 2
        // proceeds, old 2 and new 2 stops, and old 0 stops whatever arrives.
        if (0 == oldFenceId || oldFenceId == curFenceId) {
            Logger2.info("fenceType hasn't changed.");
            return;
        }
        // Values outside 1 to 4 are still stored above but trigger no settings query.
        switch (curFenceId) {
            case 1:
            case 2:
            case 3:
            case 4:
                SmartHomeReporter.reportFenceChanged(curFenceId, oldFenceId, reqId);
                Logger2.info("Send fence event");
                CarReportSender.getInstance().queryAutoHomeSettings(reqId, new HomeCommandCallback(curFenceId, reqId));
                break;
            default:
                Logger2.info("Unknown fenceType");
                break;
        }
    }

    private static void showToast(String text) {
        Logger2.debug("showToast");
        // The toast is posted through executeOnMain so ToastUtils runs on the main thread rather
        // than the IntentService worker or a callback thread.
        TaskExecutor.getInstance().executeOnMain(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(AppContext.getInstance().getContext(), text,
                        0);
            }
        });
    }

    /**
     * Reports event 1003 with five fields, including the text, before checking that text. When the
     * text is non-empty it is always toasted, and it is spoken only if speech is enabled.
     */
    private static void speakResult(boolean isSpeechEnable, String reqId, long resTime, int resultCode, String text) {
        SmartHomeReporter.reportEvent("1003",
                new String[]{reqId, "0", String.valueOf(resTime), String.valueOf(resultCode), text});
        if (!StringUtils.isEmpty(text)) {
            if (isSpeechEnable) {
                SpeechUtils.speak(text);
            } else {
                Logger2.info("Speech is closed");
            }
            showToast(text);
        } else {
            Logger2.error("speech text is null");
        }
    }

    /**
     * Uses the same fence-type mapping as showHomeError, so types other than 1 and 2 pass null to
     * SpeechUtils.speak.
     */
    private static void speakHomeError(int fenceType) {
        String text = null;
        if (1 == fenceType) {
            text = AppContext.getInstance().getContext().getResources().getString(R.string.enter_home_error);
        } else if (2 == fenceType) {
            text = AppContext.getInstance().getContext().getResources().getString(R.string.leave_home_error);
        }
        SpeechUtils.speak(text);
    }

    /**
     * A 404 whose JSON body has error_code 14002001 shows nothing. Every other error, including a
     * 404 with an unparsable body, shows the network error toast.
     */
    private static void handleErrorResponse(int errorCode, String errorMsg) {
        if (404 == errorCode && !StringUtils.isEmpty(errorMsg)) {
            try {
                JSONObject errorBody = new JSONObject(errorMsg);
                boolean isAccountNotBound
                        = errorBody.has("error_code") && 14002001 == errorBody.getInt("error_code");
                if (!isAccountNotBound) {
                    showNetworkError();
                }
            } catch (JSONException e) {
                showNetworkError();
            }
        } else {
            showNetworkError();
        }
    }

    /**
     * Expects a JSON array of property/value objects. For example,
     * [{"property":"auto_home_mode","value":"true"}] yields auto-home true and speech false.
     * Absent properties stay false, and any value other than "true" (ignoring case) parses as
     * false. A later duplicate overrides an earlier one. An empty or missing result stops before
     * the fence event is posted.
     */
    private static void parseAutoHomeResult(int fenceType, String result, String reqId) {
        if (StringUtils.isEmpty(result)) {
            Logger2.info("result is null");
            return;
        }
        try {
            JSONArray homeArray = new JSONArray(result);
            if (0 == homeArray.length()) {
                Logger2.info("result is null");
                return;
            }
            boolean isAutoHomeEnable = false;
            boolean isSpeechEnable = false;
            for (int i = 0; i < homeArray.length(); i++) {
                JSONObject homeObj = homeArray.getJSONObject(i);
                if (homeObj.has("value") && homeObj.has("property")) {
                    String propName = homeObj.getString("property");
                    if ("auto_home_mode".equals(propName)) {
                        isAutoHomeEnable = Boolean.parseBoolean(homeObj.getString("value"));
                    } else if ("bool_speech_result".equals(propName)) {
                        isSpeechEnable = Boolean.parseBoolean(homeObj.getString("value"));
                    }
                }
            }
            reportFenceEvent(fenceType, isAutoHomeEnable, isSpeechEnable, reqId);
        } catch (JSONException e) {
            Logger2.printException(e);
        }
    }

    /**
     * Fallback used when the fence event request fails. With auto-home off nothing is shown;
     * otherwise the fence error is spoken if speech is on and is always toasted.
     */
    private static void handleAutoHomeResult(int fenceType, boolean isAutoHomeEnable, boolean isSpeechEnable) {
        if (!isAutoHomeEnable) {
            Logger2.info("Auto home is closed");
            return;
        }
        if (isSpeechEnable) {
            speakHomeError(fenceType);
        } else {
            Logger2.info("Speech is closed");
        }
        showHomeError(fenceType);
    }

    /**
     * Every early exit still reports event 1003, with fewer fields the less that was parsed. It
     * sends three fields when auto-home is off, the result is empty or resultCode is absent. It
     * sends four when the code is known but the text is missing, and speakResult sends five. A
     * JSONException reports nothing.
     */
    private static void handleSpeechResponse(boolean isAutoHomeEnable, boolean isSpeechEnable, String result, String reqId, long resTime) {
        if (!isAutoHomeEnable) {
            Logger2.info("Auto home is closed");
            SmartHomeReporter.reportEvent("1003", new String[]{reqId, "0", String.valueOf(resTime)});
            return;
        }
        if (StringUtils.isEmpty(result)) {
            Logger2.info("result is null");
            SmartHomeReporter.reportEvent("1003", new String[]{reqId, "0", String.valueOf(resTime)});
            return;
        }
        try {
            JSONObject speechObj = new JSONObject(result);
            if (!speechObj.has("resultCode")) {
                Logger2.error("Parsing error: no result code");
                SmartHomeReporter.reportEvent("1003", new String[]{reqId, "0", String.valueOf(resTime)});
                return;
            }
            int resultCode = speechObj.getInt("resultCode");
            Logger2.info("ResultCode:" + resultCode);
            if (!speechObj.has("outputSpeech")) {
                Logger2.error("Parsing error: no speech text");
                SmartHomeReporter.reportEvent("1003",
                        new String[]{reqId, "0", String.valueOf(resTime), String.valueOf(resultCode)});
                return;
            }
            JSONObject outputSpeech = speechObj.getJSONObject("outputSpeech");
            if (!outputSpeech.has("text")) {
                Logger2.error("Parsing error: no speech text");
                SmartHomeReporter.reportEvent("1003",
                        new String[]{reqId, "0", String.valueOf(resTime), String.valueOf(resultCode)});
                return;
            }
            speakResult(isSpeechEnable, reqId, resTime, resultCode, outputSpeech.getString("text"));
        } catch (JSONException e) {
            Logger2.printException(e);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        SafeIntent iReader = new SafeIntent(intent);
        Bundle extras = iReader.getExtras();
        if (extras == null) {
            Logger2.warn("Bundle is null");
            return;
        }
        handleFenceChange(new SafeBundle(extras));
    }

    /**
     * Handles the settings query. startTime is taken at construction, just before the query is
     * sent, and the elapsed milliseconds go into event 1002 with status "1" on error and "0" on
     * success.
     */
    private static class HomeCommandCallback implements CarReportCallback {
        private int fenceType;

        private String requestId;

        private long startTime;

        HomeCommandCallback(int fenceType, String reqId) {
            this.fenceType = fenceType;
            this.requestId = reqId;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            String[] params = new String[]{requestId, "1", String.valueOf(System.currentTimeMillis() - startTime), String.valueOf(errorCode), errorMsg};
            AutoHomeService.handleErrorResponse(errorCode, errorMsg);
            SmartHomeReporter.reportEvent("1002", params);
        }

        @Override
        public void onSuccess(String data) {
            // params are built before parsing, so the reported time excludes the parsing and the
            // fence event request that parsing triggers.
            String[] params = new String[]{requestId, "0", String.valueOf(System.currentTimeMillis() - startTime)};
            AutoHomeService.parseAutoHomeResult(fenceType, data, requestId);
            SmartHomeReporter.reportEvent("1002", params);
        }
    }

    /**
     * Handles the ElectricFenceEvent request, holding the settings flags read from the earlier
     * query so the reply can honour them.
     */
    private static class FenceEventCallback implements CarReportCallback {
         private int fenceType;

         private String requestId;

         private long startTime;

         private boolean isAutoHomeEnable;

         private boolean isSpeechEnable;

        FenceEventCallback(int fenceType, boolean isAutoHomeEnable, boolean isSpeechEnable, String reqId) {
            this.fenceType = fenceType;
            this.isSpeechEnable = isSpeechEnable;
            this.isAutoHomeEnable = isAutoHomeEnable;
            this.requestId = reqId;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            String[] params = new String[]{requestId, "1", String.valueOf(System.currentTimeMillis() - startTime), String.valueOf(errorCode), errorMsg};
            // On failure the locally stored error prompt is used instead of server text, and event
            // 1003 is reported with the error code and message.
            handleAutoHomeResult(fenceType, isAutoHomeEnable, isSpeechEnable);
            SmartHomeReporter.reportEvent("1003", params);
        }

        @Override
        public void onSuccess(String data) {
            long resTime = System.currentTimeMillis() - startTime;
            // On success, event 1003 is reported inside handleSpeechResponse, with as many fields
            // as could be parsed.
            handleSpeechResponse(isAutoHomeEnable, isSpeechEnable, data, requestId, resTime);
        }
    }
}
