/*
 * Collects scene records in a process-wide singleton and reports them in batches through
 * ReportRequestApi. addFeedback appends to a lazily created list and, once it holds fifty records,
 * sends a copy and clears the list. flush sends whatever is left at any size. Reporting goes ahead
 * only when the user experience switch is open and the region check returns false. Otherwise the
 * batch is dropped, and the list is still cleared.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bi.UserExpSwitchHelper;
import com.huawei.fastapp.app.management.bean.SceneRecord;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CardFeedbackManager {

    private static final String TAG = "CardFeedbackManager";

    /**
     * An allowed one-time number of cards to notify.
     */
    private static final int MAX_BATCH_SIZE = 50;

    /**
     * singleton instance
     */
    private static volatile CardFeedbackManager instance;
    /**
     * Created on the first add; holds records not yet handed to reportFeedback.
     */
    private List<SceneRecord> feedbackList;

    private CardFeedbackManager() {
    }

    public static synchronized CardFeedbackManager getInstance() {
        if (instance == null) {
            instance = new CardFeedbackManager();
        }
        return instance;
    }

    /**
     * add to feedback list ,when size Arriving  {@link #MAX_BATCH_SIZE} execute report
     *
     * @param context context
     * @param card card
     */
    public void addFeedback(Context context, SceneRecord card) {
        if (context == null) {
            return;
        }
        if (card == null) {
            return;
        }
        if (feedbackList == null) {
            feedbackList = new ArrayList<>();
        }
        feedbackList.add(card);
        FastLogUtils.d(TAG, "report size :" + feedbackList.size());
        if (feedbackList.size() >= MAX_BATCH_SIZE) {
            // A copy is passed so that the clear on the next line does not empty the list the
            // request received; for example, the 50th add sends 50 records and leaves 0 pending.
            reportFeedback(context, new ArrayList<>(feedbackList));
            feedbackList.clear();
        }
    }

    /**
     * 立即执行通知反馈列表
     *
     * @param context context
     */
    public void flush(final Context context) {
        if (context == null) {
            return;
        }

        if (!FastUtils.isListEmpty(feedbackList)) {
            reportFeedback(context, new ArrayList<>(feedbackList));

            if (feedbackList != null) {
                feedbackList.clear();
            }
        }
    }

    /**
     * report
     *
     * @param context context
     * @param cardList card list
     */
    private void reportFeedback(@NonNull Context context, @NonNull List<SceneRecord> cardList) {
        // Both conditions must hold, or nothing is sent; callers clear their list either way, so
        // records held back here are discarded rather than kept for a later batch.
        if (UserExpSwitchHelper.isUserExpSwitchOpened() && !PrivacyHelper.isSupportedRegion(context)) {

            // Guards against an empty batch, so no request is built for zero records.
            if (FastUtils.isListEmpty(cardList)) {
                return;
            }

            ReportRequestApi reportRequestApi = new ReportRequestApi(context);
            reportRequestApi.reportCardFeedback(cardList, new BaseHttpRequest.NoOpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    FastLogUtils.d(TAG, "report result --->" + result);
                }
            });
        }
    }
}
