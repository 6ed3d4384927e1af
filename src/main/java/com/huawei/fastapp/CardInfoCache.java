package com.huawei.fastapp;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.management.bean.CardDetailBean;
import com.huawei.fastapp.app.management.bean.KeyValueBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * API for card information acquisition.
 *
 */
public class CardInfoCache implements ComponentCallbacks2 {

    /**
     * The tag text differs from the class name; log filters must use this string.
     */
    private static final String TAG = "CardInfoManager";

    /**
     * default cache size
     */
    private static final int MAX_CACHE_SIZE = 100;

    /**
     * default cache
     */
    private static volatile List<CardDetailBean> cache = new ArrayList<>();

    /**
     * card manager
     */
    private static volatile CardInfoCache instance;

    private CardInfoCache() {
    }

    /**
     * Obtains an instance of the cache manager.
     *
     * @return the cache manager instance.
     */
    public static synchronized CardInfoCache getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new CardInfoCache();
        }
        return instance;
    }

    /**
     * Searches the cache for the requested card and returns it through the callback if found.
     *
     * @param requestBean card request information. You need to search for the card element set of the specified condition.
     * @param callback result callback.
     * @return true: found; false: not found.
     */
    private boolean findInCache(@NonNull KeyValueBean requestBean,
            @NonNull AppManagerCallback<CardDetailBean> callback) {
        CardDetailBean found = null;
        synchronized (CardInfoCache.class) {
            if (!FastUtils.isListEmpty(cache)) {
                // Matching needs both key == card name and value == card ID. The first match wins,
                // since addToCache does not remove duplicates.
                for (CardDetailBean cardBean : cache) {
                    if (cardBean != null && requestBean.getKey() != null
                            && requestBean.getKey().equals(cardBean.getCardName())
                            && requestBean.getValue() != null
                            && requestBean.getValue().equals(cardBean.getCardId())) {
                        found = cardBean;
                        break;
                    }
                }
            }
        }
        if (found != null) {
            callback.onValue(found);
            return true;
        }
        return false;
    }

    /**
     * Sends a card information request.
     *
     * @param context application context.
     * @param keyValueBeans list of the card request information.
     * @param callback Card callback.
     */
    private void requestCards(Context context, @NonNull List<KeyValueBean> keyValueBeans,
            AppManagerCallback<List<CardDetailBean>> callback) {
        // A null context returns without invoking the callback, so the caller gets no result at
        // all.
        if (context == null) {
            return;
        }
        CardInfoRequest request = new CardInfoRequest(context);
        request.requestCardInfo(keyValueBeans, new BaseHttpRequest.NoOpCallback<List<CardDetailBean>>() {
            @Override
            public void onSuccess(List<CardDetailBean> cardBeans) {
                // An empty or null server result is reported as a null value, not an empty list.
                if (!FastUtils.isListEmpty(cardBeans)) {
                    addToCache(cardBeans);
                    if (callback != null) {
                        callback.onValue(cardBeans);
                    }
                } else {
                    if (callback != null) {
                        callback.onValue(null);
                    }
                }

            }

            @Override
            public void onError(int code, String exception) {
                if (callback != null) {
                    callback.onValue(null);
                }
            }

            @Override
            public void onException(int code, @Nullable Throwable e) {
                if (callback != null) {
                    callback.onValue(null);
                }
            }
        });
    }

    /**
     * Obtains the card from the network and saves it to the cache.
     *
     * @param context application context.
     * @param requestBean card request information. You need to search for the card element set of the specified condition.
     * @param callback result callback.
     */
    private void loadSingleFromNetwork(Context context, @NonNull KeyValueBean requestBean,
            AppManagerCallback<CardDetailBean> callback) {
        FastLogUtils.d(TAG,
                "loadSingleFromNetwork   packageName:" + requestBean.getKey() + "   id:" + requestBean.getValue());
        if (context == null) {
            FastLogUtils.e(TAG, "context is null");
            return;
        }
        CardInfoRequest request = new CardInfoRequest(context);
        request.requestCardInfo(Arrays.asList(requestBean), new BaseHttpRequest.RequestCallback<List<CardDetailBean>>() {
            @Override
            public void onSuccess(List<CardDetailBean> cardBeans) {
                if (!FastUtils.isListEmpty(cardBeans)) {
                    addToCache(cardBeans);
                    // The result is delivered by looking the request up again in the cache. If
                    // none of the returned cards matches both name and ID, the callback is not
                    // called.
                    findInCache(requestBean, callback);
                } else {
                    if (callback != null) {
                        callback.onValue(null);
                    }
                }
            }

            @Override
            public void onError(int code, String exception) {
                callback.onValue(null);
            }

            @Override
            public void onException(int code, @Nullable Throwable e) {
                callback.onValue(null);
            }
        });
    }

    /**
     * Adds a card to the cache.
     *
     * @param cardBeans card data object set.
     */
    public void addToCache(List<CardDetailBean> cardBeans) {
        if (!FastUtils.isListEmpty(cardBeans)) {
            synchronized (CardInfoCache.class) {
                // Null entries are logged and skipped, so the cache never holds null.
                for (int index = 0; index < cardBeans.size(); index++) {
                    if (cardBeans.get(index) == null) {
                        FastLogUtils.e(TAG, "add caches is null");
                    } else {
                        cache.add(cardBeans.get(index));
                    }
                }
                // Evict the oldest entries so newly added cards stay available
                while (cache.size() > MAX_CACHE_SIZE) {
                    // Oldest entries are at the front. For example, 95 cached plus 10 added gives
                    // 105, so the first 5 are removed.
                    cache.remove(0);
                }
            }
        }
    }

    /**
     * Obtains the card data based on the card request set.
     *
     * @param applicationContext application context.
     * @param keyValueBeans request data. The key is the package name and the value is the card data ID.
     * @param callback result callback.
     */
    public void queryCards(Context applicationContext, @NonNull List<KeyValueBean> keyValueBeans,
            AppManagerCallback<List<CardDetailBean>> callback) {
        requestCards(applicationContext, keyValueBeans, callback);
    }

    /**
     * Input is validated before any lookup. A null bean, empty key or empty value only logs and
     * returns without calling the callback.
     */
    public void getCard(Context applicationContext, KeyValueBean requestBean,
            @NonNull AppManagerCallback<CardDetailBean> callback) {
        if (requestBean == null) {
            FastLogUtils.e(TAG, "requestBean is null");
            return;
        }
        if (TextUtils.isEmpty(requestBean.getKey())) {
            FastLogUtils.e(TAG, "packageName is null");
            return;
        }
        if (TextUtils.isEmpty(requestBean.getValue())) {
            FastLogUtils.e(TAG, "id is null");
            return;
        }
        // A cache hit is answered synchronously on the calling thread. A miss is answered later
        // from the network response.
        if (findInCache(requestBean, callback)) {
            return;
        }
        loadSingleFromNetwork(applicationContext, requestBean, callback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        // The whole cache is dropped, not just part of it.
        synchronized (CardInfoCache.class) {
            cache.clear();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level clears the whole cache, whatever the value of level.
        synchronized (CardInfoCache.class) {
            cache.clear();
        }
    }
}
