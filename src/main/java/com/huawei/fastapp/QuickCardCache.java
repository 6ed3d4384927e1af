/*
 * A process-wide registry of FastCardInstance objects, grouped by the Context passed when each was
 * created, so cards can be torn down one at a time, per context, or all at once. createCard makes
 * and records a card. releaseCard, releaseContext and releaseAll detach a card's listeners,
 * schedule its destroy on the main thread, and drop it from the registry. All reads and writes of
 * the registry happen under one lock object. releaseCard removes a context's entry once its last
 * card is gone.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于 Card 管理，方便管理 Card 生命周期。
 *
 */
public class QuickCardCache {
    private static final String TAG = "it0";
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static volatile QuickCardCache instance;

    /**
     * HashMap<Context, ConcurrentHashMap<FastCardInstance, Boolean>>
     */
    private HashMap<Context, ConcurrentHashMap<FastCardInstance, Boolean>> cardsByContext = new HashMap<>();
    /**
     * Guards cardsByContext; each public method except getInstance holds it for its whole body.
     */
    private final Object lock = new Object();

    private QuickCardCache() {

    }

    /**
     * Listeners are cleared first so a card being torn down sends no more callbacks to the host.
     */
    private void destroyCard(@Nullable FastCardInstance fastCardInstance) {
        if (fastCardInstance == null) {
            return;
        }

        // avoid call back
        fastCardInstance.registerFastRenderListener(null);
        fastCardInstance.registerRenderListener(null);
        fastCardInstance.registerFastCardMessageToHost(null);

        // release view in main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, destroy waits for the next idle moment of the message queue;
            // returning false makes the idle handler run once and then be removed.
            Looper.myQueue().addIdleHandler(() -> {
                fastCardInstance.destroy();
                return false;
            });
        } else {
            // From any other thread, destroy is handed to the main thread instead of running here.
            ThreadHelper.runOnMainThread(fastCardInstance::destroy);
        }
    }

    /**
     * Synchronizes on every call, not just the first, so concurrent first calls still share one
     * instance.
     */
    public static QuickCardCache getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new QuickCardCache();
            }
            return instance;
        }
    }

    /**
     * 释放该 Manager 所管理的 元素
     */
    public void releaseContext(@NonNull Context context) {
        synchronized (lock) {
            if (cardsByContext.get(context) == null) {
                return;
            }

            // destroyCard only schedules destruction, so a card's destroy may run after its
            // context entry has already been removed.
            for (FastCardInstance quickCard : cardsByContext.get(context).keySet()) {
                destroyCard(quickCard);
            }
            cardsByContext.remove(context);
        }
    }

    /**
     * 释放生命周期管理器所管理的所有 Card
     */
    public void releaseAll() {
        synchronized (lock) {
            // Each context's card set is cleared before the outer map, so no card stays reachable
            // through the registry.
            for (Map.Entry<Context, ConcurrentHashMap<FastCardInstance, Boolean>> entry : cardsByContext.entrySet()) {
                for (FastCardInstance quickCard : entry.getValue().keySet()) {
                    destroyCard(quickCard);
                }
                entry.getValue().clear();
            }
            cardsByContext.clear();
        }
    }

    /**
     * 创建并缓存 Card 实例
     */
    @NonNull
    public FastCardInstance createCard(@NonNull Context localContext) {
        // The inner set is created on first use for a context. Each call makes a fresh card, so
        // repeated calls for one context accumulate cards until they are released.
        synchronized (lock) {
            if (cardsByContext.get(localContext) == null) {
                cardsByContext.put(localContext, new ConcurrentHashMap<FastCardInstance, Boolean>());
            }

            FastCardInstance quickCard = new FastCardInstance(localContext);
            cardsByContext.get(localContext).put(quickCard, true);
            return quickCard;
        }
    }

    /**
     * Card 释放方法
     */
    public void releaseCard(@NonNull Context localContext, @Nullable FastCardInstance quickCard) {
        synchronized (lock) {
            if (cardsByContext.get(localContext) == null) {
                return;
            }
            ConcurrentHashMap<FastCardInstance, Boolean> cards = cardsByContext.get(localContext);
            if (null == cards) {
                return;
            }

            // The card is destroyed even if it was never registered under this context; only this
            // context's set is updated.
            destroyCard(quickCard);
            if (quickCard != null) {
                cards.remove(quickCard);
            }
            // Dropping an empty set lets releaseContext return early later and lets createCard
            // start a fresh set.
            if (cards.isEmpty()) {
                cardsByContext.remove(localContext);
            }
        }
    }
}
