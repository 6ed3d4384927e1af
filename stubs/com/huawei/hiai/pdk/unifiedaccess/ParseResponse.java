// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.unifiedaccess.ParseResponse, which
// reads a cloud response: the body of a successful one is the result; otherwise the code is reported and there is no result.
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ParseResponse {
    private static final String TAG = "ParseResponse";

    private static final ParseResponse INSTANCE = new ParseResponse();

    private ParseResponse() {
    }

    public static ParseResponse getInstance() {
        return INSTANCE;
    }

    public String parseResponse(Response response, String url, IAccessCallback callback) {
        if (response == null) {
            HiAILog.e(TAG, "no response for " + url);
            if (callback != null) {
                callback.onResultCode(-1, "no response");
            }
            return null;
        }
        if (!response.isSuccessful()) {
            HiAILog.e(TAG, "response code " + response.code() + " for " + url);
            if (callback != null) {
                callback.onResultCode(response.code(), response.message());
            }
            return null;
        }
        String result = null;
        ResponseBody body = response.body();
        try {
            result = body == null ? null : body.string();
        } catch (IOException e) {
            HiAILog.e(TAG, "read response failed for " + url);
        }
        if (callback != null) {
            callback.onResult(result);
        }
        return result;
    }
}
