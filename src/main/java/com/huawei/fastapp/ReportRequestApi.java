package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.app.management.bean.SceneRecord;
import com.huawei.fastapp.utils.FastLogUtils;
import java.util.List;

/**
 * Card feedback reports (CardFeedbackManager): no feedback server is reachable from here, so the
 * cards are written to the log and the callback is told the report was not sent.
 */
public class ReportRequestApi {
    private static final String TAG = "ReportRequestApi";

    private final Context context;

    public ReportRequestApi(Context context) {
        this.context = context;
    }

    /**
     * Returns false: the report was only logged.
     */
    public boolean reportCardFeedback(List<SceneRecord> cards, BaseHttpRequest.NoOpCallback<String> callback) {
        int count = cards == null ? 0 : cards.size();
        FastLogUtils.i(TAG, "card feedback of " + count + " cards logged, not sent");
        if (callback != null) {
            callback.onError(-1, "no feedback server");
        }
        return false;
    }

}
