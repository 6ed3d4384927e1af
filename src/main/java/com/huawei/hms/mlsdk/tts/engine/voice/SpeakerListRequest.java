/*
 * Handles the asynchronous reply to a speaker-list HTTP request and reports to a
 * SpeakerListCallback: 0 when the reply held a usable list, 1 when the request failed or the reply
 * was rejected. A reply passes only if its body is non-empty, parses as a JSON object, has retCode
 * "0" and has a non-empty "languages" array. That array is then stored through SpeakerProvider,
 * and the provider's updated flag is raised only when the stored text changes.
 */
package com.huawei.hms.mlsdk.tts.engine.voice;

import android.text.TextUtils;

import com.huawei.hms.mlsdk.tts.util.JsonUtils;
import com.huawei.hms.mlsdk.tts.util.TtsLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * startTime is when the caller sent the request; it is used only to log the round-trip time.
 */
public final class SpeakerListRequest implements Callback {
    final SpeakerProvider provider;
    final SpeakerProvider.SpeakerListCallback listener;
    final long startTime;

    public SpeakerListRequest(SpeakerProvider provider, SpeakerProvider.SpeakerListCallback listener, long startTime) {
        this.provider = provider;
        this.listener = listener;
        this.startTime = startTime;
    }

    @Override
    public final void onFailure(final Call call, final IOException e) {
        TtsLog.error("SpeakerProvider", "Use default List; Voice list unavailable:" + e.getMessage());
        SpeakerProvider.SpeakerListCallback speakerListCallback = listener;
        if (speakerListCallback != null) {
            speakerListCallback.onResult(1);
        }
    }

    @Override
    public final void onResponse(final Call call, final Response response) throws IOException {
        long endTime = System.currentTimeMillis();
        TtsLog.debug("SpeakerProvider", "request time is : " + (endTime - startTime));
        // The body can be read as a string only once, so the whole reply is kept in respOfSpeaker
        // for both validation and storage.
        String respOfSpeaker = response.body().string();
        TtsLog.debug("SpeakerProvider", "Voice list response=" + respOfSpeaker);
        boolean isValid = true;
        if (TextUtils.isEmpty(respOfSpeaker)) {
            isValid = false;
            String msg = "Voice list isEmpty.";
            TtsLog.error("SpeakerProvider", msg);
        } else {
            JSONObject respJson = JsonUtils.parseObject(respOfSpeaker);
            if (respJson == null) {
                isValid = false;
                String msg = "Response json incorrect format.";
                TtsLog.error("SpeakerProvider", msg);
            } else {
                String errorcode = JsonUtils.getString(respJson, "retCode");
                // Any retCode value other than the exact string "0" counts as failure.
                if (!"0".equals(errorcode)) {
                    isValid = false;
                    TtsLog.error("SpeakerProvider", "Response error! errcode=[" + JsonUtils.getString(respJson, "retCode") + "] retMsg=[" + JsonUtils.getString(respJson, "retMsg") + "]");
                } else {
                    JSONArray languagesJson = JsonUtils.getArray(respJson, "languages");
                    if (languagesJson == null || languagesJson.length() == 0) {
                        isValid = false;
                        String msg = "Response json not contain languages";
                        TtsLog.error("SpeakerProvider", msg);
                    }
                }
            }
        }

        if (isValid) {
            JSONObject respJson = JsonUtils.parseObject(respOfSpeaker);
            JSONArray languagesJson = JsonUtils.getArray(respJson, "languages");
            String localSpeakerJson = provider.loadSpeakerJson();
            // The stored text is compared with the array's re-serialized form, so an identical
            // list leaves the prefs untouched and updated unchanged. On first run the stored value
            // is "", which never equals a non-empty array's text.
            if (!TextUtils.equals(localSpeakerJson, languagesJson.toString())) {
                provider.updated = true;
                provider.saveSpeakerJson(languagesJson.toString());
            }
            SpeakerProvider.SpeakerListCallback speakerListCallback = listener;
            if (speakerListCallback != null) {
                speakerListCallback.onResult(0);
            }
        } else {
            TtsLog.error("SpeakerProvider", "Use default List; Voice list parse error.[" + respOfSpeaker + "]");
            if (listener != null) {
                listener.onResult(1);
            }
        }
    }
}
