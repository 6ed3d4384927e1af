// Stand-in for the HiAI NLU SDK's service entry (phone maker's on-device AI service, served by no registry).
// This device has no NLU service: connecting reports -1 and every query answers with an error result.
package com.huawei.hiai.nlu.sdk;

import android.content.Context;

import com.huawei.hiai.nlu.model.ResponseResult;

public final class NLUAPIService {
    private static final int SERVICE_UNAVAILABLE = -1;

    private static final NLUAPIService INSTANCE = new NLUAPIService();

    private NLUAPIService() {
    }

    public static NLUAPIService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OnResultListener<Integer> listener, boolean isLoadModel) {
        if (listener != null) {
            listener.onResult(SERVICE_UNAVAILABLE);
        }
    }

    public ResponseResult getAssistantIntention(String message, int type) {
        return unavailable();
    }

    public ResponseResult getChatIntention(String message, int type) {
        return unavailable();
    }

    public ResponseResult getWordPos(String message, int type) {
        return unavailable();
    }

    public ResponseResult getWordSegment(String message, int type) {
        return unavailable();
    }

    public ResponseResult getEntity(String message, int type) {
        return unavailable();
    }

    public void onDestroy() {
    }

    private static ResponseResult unavailable() {
        return new ResponseResult(SERVICE_UNAVAILABLE, "NLU service not available on this device");
    }
}
