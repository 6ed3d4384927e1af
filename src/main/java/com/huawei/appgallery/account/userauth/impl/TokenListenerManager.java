/*
 * Singleton registry of token listeners. TokenProvider adds and removes listeners, and TokenUtils
 * calls notifyChanged after token requests. Each listener receives a snapshot that reads
 * TokenTools.
 */
package com.huawei.appgallery.account.userauth.impl;

import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.token.OnTokenListener;
import com.huawei.appgallery.account.userauth.api.token.TokenSnapshot;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class TokenListenerManager {
    private static final TokenListenerManager INSTANCE = new TokenListenerManager();

    private static final String TAG = "TokenListenerManager";

    private final Object mLock = new Object();

    /**
     * Copy-on-write list, so notifyChanged iterates a fixed copy. A listener added or removed
     * during a notification takes effect from the next one.
     */
    private List<OnTokenListener> mListenerList;

    private TokenListenerManager() {
        mListenerList = new CopyOnWriteArrayList<>();
    }

    static TokenListenerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null listeners and ones already present by equals are ignored, so each listener is called
     * once per change.
     */
    void addTokenListener(OnTokenListener listener) {
        if (listener == null) {
            AccountServiceLog.LOG.i(TAG, "add token listener is null");
            return;
        }
        AccountServiceLog.LOG.i(TAG, "add token listener is:" + listener.getClass().getName());
        synchronized (this.mLock) {
            if (!mListenerList.contains(listener)) {
                mListenerList.add(listener);
            }
        }
    }

    /**
     * Listeners run on the caller's thread while mLock is held, so add or remove calls from other
     * threads wait until every listener returns.
     */
    void notifyChanged() {
        synchronized (mLock) {
            TokenSnapshot snapshot = new Snapshot();
            AccountServiceLog.LOG.i(TAG,
                    "notify token changed and token state is:" + snapshot.getState());
            for (OnTokenListener sessionListener : mListenerList) {
                AccountServiceLog.LOG.i(TAG, "notify token changed token revieve is:" +
                        sessionListener.getClass().getName());
                sessionListener.onChanged(snapshot);
            }
        }
    }

    void removeTokenListener(OnTokenListener listener) {
        if (listener != null) {
            AccountServiceLog.LOG.i(TAG, "remove token listener is:" + listener.getClass().getName());
        }
        synchronized (mLock) {
            mListenerList.remove(listener);
        }
    }

    /**
     * Getters read TokenTools on every call rather than capturing values, so a listener reading
     * later sees the current token and state.
     */
    private static final class Snapshot implements TokenSnapshot {

        @Override
        public State getState() {
            return TokenTools.getInstance().getTokenState();
        }

        @Override
        public String getToken() {
            return TokenTools.getInstance().getToken();
        }

        @Override
        public Map<String, Object> getPayload() {
            return TokenTools.getInstance().getPayLoadState();
        }
    }
}
