/*
 * Keeps one process-wide list of session listeners and calls each of them when notifyChanged
 * reports a session change. Adding, removing and notifying all hold the same lock, so no change to
 * the list from another thread lands in the middle of a notification. Each listener receives a
 * Snapshot whose getters read SessionTools.
 */
package com.huawei.appgallery.account.userauth.impl;

import com.huawei.appgallery.account.userauth.AccountServiceLog;
import com.huawei.appgallery.account.userauth.api.session.OnSessionListener;
import com.huawei.appgallery.account.userauth.api.session.SessionSnapshot;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the session listeners. Null and duplicate registrations are ignored.
 */
class SessionListenerManager {
    private static final SessionListenerManager INSTANCE = new SessionListenerManager();

    private static final String TAG = "SessionListenerManager";

    /**
     * Makes contains-then-add one step, so two threads adding the same listener at once still
     * store it only once.
     */
    private final Object mLock = new Object();

    private List<OnSessionListener> mListenerList;

    private SessionListenerManager() {
        // Iterating a copy-on-write list walks a fixed copy, so a listener that removes itself in
        // onChanged does not disturb the loop; the lock is reentrant, so that call does not block
        // its own thread.
        mListenerList = new CopyOnWriteArrayList<>();
    }

    static SessionListenerManager getInstance() {
        return INSTANCE;
    }

    void addSessionListener(OnSessionListener listener) {
        if (listener == null) {
            AccountServiceLog.LOG.i(TAG, "add session listener is null");
            return;
        }
        AccountServiceLog.LOG.i(TAG, "add session listener is:" + listener.getClass().getName());
        synchronized (this.mLock) {
            if (!mListenerList.contains(listener)) {
                mListenerList.add(listener);
            }
        }
    }

    void notifyChanged() {
        synchronized (mLock) {
            // All listeners of one notification share this single Snapshot object.
            SessionSnapshot snapshot = new Snapshot();
            AccountServiceLog.LOG.i(TAG,
                    "notify session changed and session state is:" + snapshot.getState());
            for (OnSessionListener sessionListener : mListenerList) {
                AccountServiceLog.LOG.i(TAG, "notify session changed session receive is:" +
                        sessionListener.getClass().getName());
                // Listeners run while the lock is held, so a slow onChanged delays add and remove
                // on other threads.
                sessionListener.onChanged(snapshot);
            }
        }
    }

    void removeSessionListener(OnSessionListener listener) {
        if (listener != null) {
            AccountServiceLog.LOG.i(TAG, "remove session listener is:" + listener.getClass().getName());
        }
        synchronized (mLock) {
            // A null or absent listener leaves the list unchanged.
            mListenerList.remove(listener);
        }
    }

    /**
     * Each getter reads SessionTools when called, so a listener that keeps the snapshot sees later
     * values, not the ones at notification time.
     */
    private static final class Snapshot implements SessionSnapshot {

        @Override
        public State getState() {
            return SessionTools.getInstance().getSessionState();
        }

        @Override
        public String getSession() {
            return SessionTools.getInstance().getSession();
        }

        @Override
        public Map<String, Object> getPayload() {
            return SessionTools.getInstance().getPayLoadState();
        }
    }
}
