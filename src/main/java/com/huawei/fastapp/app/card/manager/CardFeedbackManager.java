/*
 * Collects card action records in memory and sends them in batches through CardFeedbackRequest.
 * addFeedback appends to a list created on first use and sends a copy once it holds
 * MAX_REPORT_SIZE records; reportAll sends whatever remains. Both clear the list after handing
 * over the copy, so records are dropped, not kept, when reportFeedback declines to send because
 * the user experience switch is off or the agreement is still needed.
 */
package com.huawei.fastapp.app.card.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bi.HiAnalyticsHelper;
import com.huawei.fastapp.app.launcher.AgreementPrefs;
import com.huawei.fastapp.app.request.CardFeedbackRequest;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.management.bean.ActionRecordBean;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * card feedback manager
 *
 */
public class CardFeedbackManager {
    private static final String LOG_TAG = "CardFeedbackManager";

    /**
     * Single shared instance, created on first call to the synchronized getInstance.
     */
    private static volatile CardFeedbackManager instance;

    private static final int MAX_REPORT_SIZE = 50;

    /**
     * Null until the first accepted record, then reused and emptied after each report.
     */
    private List<ActionRecordBean> reportBeans;

    private CardFeedbackManager() {
    }

    /**
     * get instance
     *
     * @return instance of CardFeedbackManager
     */
    public static synchronized CardFeedbackManager getInstance() {
        if (instance == null) {
            instance = new CardFeedbackManager();
        }
        return instance;
    }

    /**
     * Queues a feedback record and reports the queued records once their count reaches the maximum.
     *
     * @param context the context
     * @param recordBean the record bean
     */
    public void addFeedback(Context context, ActionRecordBean recordBean) {
        if (context == null) {
            return;
        }
        if (recordBean == null) {
            return;
        }
        if (reportBeans == null) {
            reportBeans = new ArrayList<>();
        }
        reportBeans.add(recordBean);
        FastAppLog.debug(LOG_TAG, "report size :" + reportBeans.size());

        // For example, the 50th record brings the size to 50, so all 50 are sent and the list
        // starts again from empty.
        if (reportBeans.size() >= MAX_REPORT_SIZE) {
            // A copy is sent so that the clear() below does not empty the list handed to the
            // request.
            reportFeedback(context, new ArrayList<>(reportBeans));
            reportBeans.clear();
        }
    }

    /**
     * to report all queued records
     *
     * @param context context
     */
    public void reportAll(Context context) {
        if (context == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(reportBeans)) {
            reportFeedback(context, new ArrayList<>(reportBeans));
            if (reportBeans != null) {
                reportBeans.clear();
            }
        }
    }

    private void reportFeedback(@NonNull Context context, @NonNull List<ActionRecordBean> list) {
        // report only when the bi switch is opened and no agreement is needed
        if (!HiAnalyticsHelper.isUserExpSwitchOpened() || AgreementPrefs.isAgreementNeeded(context)) {
            return;
        }
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        CardFeedbackRequest feedbackRequest = new CardFeedbackRequest(context);
        // The server reply is only logged; the records of a failed request are not put back into
        // the queue.
        feedbackRequest.reportCardOperations(list, new BaseHttpRequest.EmptyCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                FastAppLog.debug(LOG_TAG, "report result --->" + result);
            }
        });
    }
}
