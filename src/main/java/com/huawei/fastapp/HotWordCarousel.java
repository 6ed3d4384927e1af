/*
 * Cycles a keyword list through every attached HwSearchView, setting each keyword as the view's
 * tag and query hint and moving on every 5 seconds. A main-looper Handler delivers MSG_CAROUSEL,
 * and its callback calls showNextKeyword, which advances the keyword, updates the views and
 * schedules the next message. The loop keeps going until stopCarousel or release removes the
 * pending message. Views are held weakly and dropped once collected. setKeywords alone starts
 * nothing; attachView, startCarousel or refreshCarousel schedules the next step.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HotWordCarousel implements SearchViewBinder {

    private static final String TAG = "HotWordCarousel";

    private static final int MSG_CAROUSEL = 56;

    private static final long CAROUSEL_DELAY_MS = 5000L;

    private KeywordInfo currentKeyword;

    private List<KeywordInfo> keywords;

    /**
     * Weak references, so attached views can be collected; showNextKeyword removes entries whose
     * view is gone.
     */
    private List<WeakReference<HwSearchView>> views = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_CAROUSEL) {
                showNextKeyword();
            }
            return true;
        }
    });

    /**
     * Keeps at most one pending MSG_CAROUSEL. With no keywords or no views it clears any pending
     * message, and while one is queued it does nothing. true waits 5000 ms, and false posts the
     * message for immediate handling.
     */
    private synchronized void scheduleCarousel(boolean isIntervalRefresh) {
        if (CollectionUtils.isListEmpty(keywords) || CollectionUtils.isListEmpty(views)) {
            handler.removeMessages(MSG_CAROUSEL);
            return;
        }
        if (handler.hasMessages(MSG_CAROUSEL)) {
            // carousing, no need to schedule again
            FastLogUtils.i(TAG, "carousing....");
            return;
        }
        if (isIntervalRefresh) {
            // update with delayMillis
            handler.sendEmptyMessageDelayed(MSG_CAROUSEL, CAROUSEL_DELAY_MS);
        } else {
            // update immediately
            handler.sendEmptyMessage(MSG_CAROUSEL);
        }
    }


    private void showNextKeyword() {
        advanceKeyword();
        if (CollectionUtils.isListEmpty(views) || currentKeyword == null) {
            // When keywords or views are empty, this call only clears the queue, which ends the
            // loop.
            scheduleCarousel(true);
            return;
        }
        FastLogUtils.d(TAG, "carouse:"
                + ",currentKeywordInfo:" + currentKeyword.getKeyword_());
        // Walks backwards so that remove(i) does not shift entries not yet visited.
        for (int i = views.size() - 1; i >= 0; i--) {
            HwSearchView searchView = CollectionUtils.getReferent(views.get(i));
            if (searchView != null) {
                searchView.setTag(currentKeyword);
                searchView.setQueryHint(currentKeyword.getKeyword_());
            } else {
                FastLogUtils.i(TAG, "weak has being gc...");
                views.remove(i);
            }
        }
        scheduleCarousel(true);
    }

    private void advanceKeyword() {
        // Example with [A, B, C]: no current keyword gives A. Current B has index 1, and 2 < 3
        // gives C. Current C gives 3, which is not < 3, so it wraps to A. A current keyword not in
        // the list has index -1 and gives A. An empty or null list gives null.
        KeywordInfo info =
                (keywords == null || CollectionUtils.isListEmpty(keywords)) ? null
                        : currentKeyword == null ? keywords.get(0)
                                : keywords.indexOf(currentKeyword) + 1 < keywords.size()
                                        ? keywords.get(keywords.indexOf(currentKeyword) + 1)
                                        : keywords.get(0);
        currentKeyword = info;
    }

    @Override
    public void attachView(HwSearchView searchView) {
        if (searchView == null) {
            return;
        }
        views.add(new WeakReference<>(searchView));
        if (currentKeyword != null) {
            searchView.setTag(currentKeyword);
            searchView.setQueryHint(currentKeyword.getKeyword_());
        }
        scheduleCarousel(false);
    }

    public List<KeywordInfo> getKeywords() {
        return keywords;
    }

    public void release() {
        handler.removeMessages(MSG_CAROUSEL);
        if (views != null) {
            views.clear();
        }
        keywords = null;
        currentKeyword = null;
    }

    public void stopCarousel() {
        handler.removeMessages(MSG_CAROUSEL);
    }

    public void startCarousel() {
        scheduleCarousel(true);
    }

    /**
     * currentKeyword is kept; if it is absent from the new list, the next advance starts at the
     * first entry.
     */
    public void setKeywords(List<KeywordInfo> keywords) {
        this.keywords = keywords;
        if (!CollectionUtils.isListEmpty(keywords)) {
            for (int i = 0; i < keywords.size(); ++i) {
                FastLogUtils.d(TAG, "hotWordInfoList:"
                        + ",getKeyword_:" + keywords.get(i).getKeyword_()
                        + ",getDetailId:" + keywords.get(i).getDetailId_()
                        + ",getType_:" + keywords.get(i).getType_());
            }
        }
    }

    // refresh carousel
    public void refreshCarousel() {
        scheduleCarousel(false);
    }
}
