/*
 * Fetches card details from the network through CardInfoRequest and keeps the results in a static
 * in-memory cache of at most MAX_CACHE_SIZE entries. requestCard checks the package name and id,
 * answers from the cache when a card matches both, and otherwise requests only that card, caches
 * the response and answers by looking it up in the cache again. requestCards always goes to the
 * network and caches any non-empty result. As a ComponentCallbacks2 the manager empties the whole
 * cache on low memory and on every trim level, once it is registered with a Context.
 */
package com.huawei.fastapp.app.card.manager;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.request.CardInfoRequest;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.management.bean.CardDetailBean;
import com.huawei.fastapp.app.management.bean.NameValueBean;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Manage cards
 *
 */
public class CardInfoManager implements ComponentCallbacks2 {
    private static final String LOG_TAG = "CardInfoManager";

    private static final int MAX_CACHE_SIZE = 100;

    private static volatile CardInfoManager instance;

    /**
     * Shared by the whole process; cacheCards appends in arrival order under a lock on the class,
     * so index 0 holds the oldest card.
     */
    private static volatile List<CardDetailBean> cachedCards = new ArrayList<>();

    private CardInfoManager() {
    }

    /**
     * An empty response and both error forms all deliver null, so callers get the same result for
     * "no cards" as for a failure; a null context delivers nothing at all.
     */
    private void loadCards(Context context, @NonNull List<NameValueBean> cardRequestBeans,
                           final AsyncResultCallback<List<CardDetailBean>> callback) {
        if (context == null) {
            return;
        }
        CardInfoRequest request = new CardInfoRequest(context);
        request.requestCardInfo(cardRequestBeans, new BaseHttpRequest.RequestCallback<List<CardDetailBean>>() {
            @Override
            public void onSuccess(List<CardDetailBean> list) {
                if (CollectionUtils.isEmpty(list)) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else {
                    // Only a non-empty response is cached before it is returned.
                    CardInfoManager.this.cacheCards(list);
                    if (callback != null) {
                        callback.onResult(list);
                    }
                }
            }

            @Override
            public void notifyError(int errorCode, String errMsg) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void notifyError(int errorCode, @Nullable Throwable e) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        cachedCards.clear();
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level clears the full cache; cards are fetched again on their next request.
        cachedCards.clear();
    }

    /**
     * get instance of CardInfoManager
     *
     * @return instance of CardInfoManager
     */
    public static synchronized CardInfoManager getInstance() {
        if (instance == null) {
            instance = new CardInfoManager();
        }
        return instance;
    }

    /**
     * The callback must be non-null here, because the error branches call it without a check.
     */
    private void loadSingleFromNetwork(Context context, @NonNull final NameValueBean bean,
                                       final AsyncResultCallback<CardDetailBean> callback) {
        FastAppLog.debug(LOG_TAG, "loadSingleFromNetwork" + "   packageName:" + bean.getName() + "   id:"
                + bean.getValue());
        if (context == null) {
            FastAppLog.error(LOG_TAG, "context is null");
            return;
        }
        CardInfoRequest request = new CardInfoRequest(context);
        request.requestCardInfo(Arrays.asList(bean), new BaseHttpRequest.RequestCallback<List<CardDetailBean>>() {
            @Override
            public void onSuccess(List<CardDetailBean> list) {
                if (CollectionUtils.isEmpty(list)) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } else {
                    CardInfoManager.this.cacheCards(list);
                    // The answer comes from the cache lookup, so a card is returned only if the
                    // response held one whose package name and id both equal the request's.
                    CardInfoManager.this.loadCardFromCache(bean, callback);
                }
            }

            @Override
            public void notifyError(int errorCode, String errMsg) {
                callback.onResult(null);
            }

            @Override
            public void notifyError(int errorCode, @Nullable Throwable e) {
                callback.onResult(null);
            }
        });
    }

    /**
     * request a card
     *
     * @param context Context
     * @param requestBean cardRequestBean to request
     * @param callback callback to the user
     */
    public void requestCard(Context context, NameValueBean requestBean, @NonNull AsyncResultCallback<CardDetailBean> callback) {
        // Each failed check logs and returns without calling the callback.
        if (requestBean == null) {
            FastAppLog.error(LOG_TAG, "requestBean is null");
            return;
        }
        if (TextUtils.isEmpty(requestBean.getName())) {
            FastAppLog.error(LOG_TAG, "packageName is null");
            return;
        }
        if (TextUtils.isEmpty(requestBean.getValue())) {
            FastAppLog.error(LOG_TAG, "id is null");
            return;
        }

        // A cache hit calls the callback at once on the caller's thread, and no network request is
        // made.
        if (loadCardFromCache(requestBean, callback)) {
            return;
        }
        loadSingleFromNetwork(context, requestBean, callback);
    }

    /**
     * Walks the cache from oldest to newest and answers with the first card whose package name
     * equals the request's name and whose id equals its value. cacheCards does not remove
     * duplicates, so an older copy wins over a newer one. Returns true only when the callback has
     * been called.
     */
    private boolean loadCardFromCache(@NonNull NameValueBean requestBean,
                                      @NonNull AsyncResultCallback<CardDetailBean> callback) {
        if (!CollectionUtils.isEmpty(cachedCards)) {
            for (CardDetailBean cardBean : cachedCards) {
                if (cardBean == null || requestBean.getName() == null || !requestBean.getName()
                        .equals(cardBean.getCardPackageName())) {
                    continue;
                }
                if (requestBean.getValue() != null && requestBean.getValue().equals(cardBean.getCardId())) {
                    callback.onResult(cardBean);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * request cards according cardRequestBeans
     *
     * @param context context
     * @param requestBeans cardRequestBeans to request
     * @param callback callback to the user
     */
    public void requestCards(Context context, @NonNull List<NameValueBean> requestBeans,
                             AsyncResultCallback<List<CardDetailBean>> callback) {
        // Skips the cache and always requests every bean from the network.
        loadCards(context, requestBeans, callback);
    }

    /**
     * cache the cards
     *
     * @param cards the cards to cache in local memory
     */
    public void cacheCards(List<CardDetailBean> cards) {
        // Null entries are logged and skipped; the new cards are not compared with those already
        // cached.
        if (!CollectionUtils.isEmpty(cards)) {
            synchronized (CardInfoManager.class) {
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i) == null) {
                        FastAppLog.error(LOG_TAG, "add caches is null");
                    } else {
                        cachedCards.add(cards.get(i));
                    }
                }

                // New cards are appended and trimming removes from the start, so once the cache is
                // full the oldest entries are dropped. For example, 95 cached plus 10 new gives
                // 105, and the 5 oldest cached cards are removed.
                while (cachedCards.size() > MAX_CACHE_SIZE) {
                    cachedCards.remove(0);
                }
            }
        }
    }
}
