package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * Trims the card database down to at most maxCount cards, removing the oldest first.
 */
public class ClearOldCardsTask implements Runnable {
    private static final String TAG = "QuickCardClearTask";

    /**
     * The context used to open the card database.
     */
    private final Context context;

    /**
     * The maximum count of QuickCard.
     */
    private final int maxCount;

    private final ClearCallback callback;

    public ClearOldCardsTask(Context context, int maxCount, ClearCallback callback) {
        this.context = context;
        this.maxCount = maxCount;
        this.callback = callback;
    }

    @Override
    public void run() {
        FastLogUtils.i(TAG, "clear old quick card, max:" + maxCount);
        QuickCardDatabase database = QuickCardDatabase.getInstance(context);
        int localCardNum = database.getCardCount();
        FastLogUtils.i(TAG, "clear old quick card, localCardNum:" + localCardNum);

        // If the number of stored QuickCard is greater than the number of maxCount,
        // remove the excess ones.
        if (localCardNum > maxCount) {
            // Example: 12 stored and maxCount 10 gives 2 removals. Counts at or under the limit
            // remove nothing.
            int removeCount = localCardNum - maxCount;
            List<String> removedList = database.removeOldestCards(removeCount);

            // The callback may be null, and it is not called when nothing was actually removed.
            if (callback != null && !removedList.isEmpty()) {
                callback.onCleared(removedList);
            }
        }
    }


    public interface ClearCallback {

        void onCleared(List<String> removedList);
    }
}
