/*
 * Keeps a process-wide list of card instances and tears them down. Cards are added, then removed
 * one by one or all at once. Either way, the card's listeners are detached and destroy() is
 * scheduled rather than run inline. On the main thread it runs when the queue goes idle; on any
 * other thread it goes to a ThreadHelper worker.
 */
package com.huawei.fastapp;

import android.os.Looper;
import android.os.MessageQueue;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CardInstanceManager {

    private static final String TAG = "CardInstanceManager";

    private static volatile CardInstanceManager manager;

    private List<FastCardInstance> cardInstanceList = new ArrayList<>();

    private CardInstanceManager() {

    }

    private void destroyCard(final FastCardInstance cardInstance) {
        if (cardInstance != null) {
            // Listeners are cleared first so the card no longer calls back into the host while its
            // destroy is still pending.
            cardInstance.registerFastRenderListener(null);
            cardInstance.registerRenderListener(null);
            cardInstance.registerFastCardMessageToHost(null);

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        FastLogUtils.d(TAG, "destroyIdle--->remain--->" + cardInstanceList.size());
                        cardInstance.destroy();
                        // Returning false removes this idle handler after its single run.
                        return false;
                    }
                });
            } else {
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        cardInstance.destroy();
                    }
                });
            }
        }
    }

    public static synchronized CardInstanceManager getInstance() {
        if (manager == null) {
            manager = new CardInstanceManager();
        }
        return manager;
    }

    public void addCard(FastCardInstance card) {
        if (card != null) {
            cardInstanceList.add(card);
        }
    }

    public void destroyAll() {
        if (CollectionUtils.isListEmpty(cardInstanceList)) {
            return;
        }

        for (FastCardInstance card : cardInstanceList) {
            destroyCard(card);
        }

        // The list is cleared after the loop, not card by card, because removing inside the
        // for-each would throw ConcurrentModificationException.
        cardInstanceList.clear();
    }

    public void removeCard(FastCardInstance card) {
        if (card != null) {
            cardInstanceList.remove(card);
            destroyCard(card);
        }
    }
}
