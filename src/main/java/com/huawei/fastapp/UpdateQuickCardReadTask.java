/*
 * Writes the given read timestamp for one card to QuickCardDatabase when run; the context, card id
 * and timestamp are fixed at construction and written unchanged.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

public class UpdateQuickCardReadTask implements Runnable {
    private static final String TAG = "UpdateQuickCardReadTs";

    private final Context context;

    private final String cardId;

    private final long readTs;

    public UpdateQuickCardReadTask(Context context, String cardId, long readTs) {
        this.context = context;
        this.cardId = cardId;
        this.readTs = readTs;
    }

    @Override
    public void run() {
        FastLogUtils.i(TAG, "update card " + cardId + " read ts " + readTs);
        QuickCardDatabase.getInstance(context).updateReadTime(cardId, readTs);
    }
}
