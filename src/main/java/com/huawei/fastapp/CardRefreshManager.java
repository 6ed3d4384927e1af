/*
 * Keeps one CardTask per qaCode and a RefreshScheduler whose onRefresh re-runs every tracked task
 * on a shared two-thread pool. loadCard moves onto the main looper if it is called from another
 * thread, starts the scheduler, and then loads or reuses the task for that code. removeCard drops
 * a task and stops the scheduler once no tasks are left. The task map is a plain HashMap, read and
 * written by methods marked @MainThread.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CardRefreshManager {
    private final Map<String, CardTask> cards;

    private final CardLoader cardLoader;

    private static final String TAG = "QCardManager";

    private final RefreshScheduler refresher;


    public interface CardListener {

        @MainThread
        void onCardLoaded(@NonNull String qaCode, int status, ComboCard card);
    }

    /**
     * Static and shared by every task, so at most two card refreshes run at the same time across
     * the whole process.
     */
    private static final Executor executor = Executors.newFixedThreadPool(2);

    private static volatile CardRefreshManager instance;

    public static CardRefreshManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CardRefreshManager.class) {
                if (instance == null) {
                    // Keeping only the application context stops the process-wide singleton from
                    // holding on to an Activity.
                    instance = new CardRefreshManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CardRefreshManager(Context context) {

        this.cardLoader = new CardLoader(context);
        this.cards = new HashMap<>();
        this.refresher = new RefreshScheduler(context) {
            @Override
            protected void onRefresh() {
                CardRefreshManager.this.refreshCards();
            }
        };
    }

    @MainThread
    private void loadCardInternal(@NonNull String qaCode, @Nullable CardListener listener) {
        CardLoader.LoadResult result = cardLoader.load(qaCode, true);
        // A loaded card that reports itself invalid goes straight to the listener, and no task is
        // created, registered or refreshed for it.
        if ((result.card != null) && !result.card.isValid()) {
            if (listener != null) {
                listener.onCardLoaded(qaCode, result.status, result.card);
            }
            return;
        }

        // Repeated loads for the same qaCode reuse one task; each call only adds its listener and
        // triggers another refresh.
        CardTask card = cards.get(qaCode);
        if (card == null) {
            card = new CardTask(this, cardLoader, qaCode);
            cards.put(qaCode, card);
        }

        card.addListener(listener);
        card.refresh(executor);
    }

    @MainThread
    private void refreshCards() {
        for (CardTask card : cards.values()) {
            card.refresh(executor);
        }
    }

    public void loadCard(@NonNull final String qaCode, @Nullable final CardListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // postAtFrontOfQueue runs the load ahead of main-thread messages that are already
            // queued, and the calling thread returns before the load happens.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    refresher.start();
                    loadCardInternal(qaCode, listener);
                }
            });
            return;
        }

        refresher.start();
        loadCardInternal(qaCode, listener);
    }

    @MainThread
    public void removeCard(String packageName) {
        cards.remove(packageName);
        // The scheduler stops only when the last card is gone; the next loadCard starts it again.
        if (cards.isEmpty()) {
            refresher.stop();
        }
    }
}
