/*
 * Wraps an OkHttp response, logging it on construction, and reads a fixed number of body bytes
 * from it. parseResult works on its own, turning JSON text into a TtsStatus holding retCode and
 * retMsg.
 */
package com.huawei.hms.mlsdk.tts.engine.analyzer;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hms.mlsdk.tts.engine.model.TtsStatus;
import com.huawei.hms.mlsdk.tts.util.TtsLog;

public final class TtsResponseAnalyzer {
    final Response response;

    public TtsResponseAnalyzer(Response response) throws NullPointerException {
        if (response == null) {
            // throw null raises a NullPointerException, so a null response fails here rather than
            // later in readBody.
            throw null;
        }
        TtsLog.info("TtsResponseAnalyzer", "Response is ".concat(String.valueOf(response)));
        this.response = response;
    }

    /**
     * Both keys must be present. Malformed text or a missing key gives null rather than a partly
     * filled status, so callers must null-check.
     */
    static TtsStatus parseResult(String text) {
        TtsStatus ttsStatus = new TtsStatus();
        try {
            JSONObject json = new JSONObject(text);
            ttsStatus.retCode = json.getString("retCode");
            ttsStatus.retMsg = json.getString("retMsg");
            return ttsStatus;
        } catch (JSONException e) {
            return null;
        }
    }

    public final byte[] readBody(int length) throws IOException {
        TtsLog.info("TtsResponseAnalyzer", "Reply len: ".concat(String.valueOf(length)));
        // Reads exactly length bytes; a shorter body ends in an EOFException.
        return response.body().source().readByteArray(length);
    }
}
