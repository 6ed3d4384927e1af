package com.huawei.fastapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Broadcast receiving class, receiving system language switching
 *
 */
public class LocaleChangeManager {
    private static final String TAG = "LocaleChangedReceiver";

    private static volatile LocaleChangeManager instance;

    private List<LocaleChangeListener> listeners = new ArrayList<LocaleChangeListener>();

    /**
     * Per-key flags: every registered key is set to TRUE when the system locale changes, and back to FALSE via
     * disableKey.
     */
    private Map<String, Boolean> enabledStates = new HashMap<String, Boolean>(20);

    private Context context;

    private BroadcastReceiver localeChangedReceiver;

    private LocaleChangeListener exitAppListener = new LocaleChangeListener() {
        @Override
        public void onLocaleChanged() {
            // Only runs from the receiver, which exists only after init, so context is set by
            // then.
            LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.huawei.fastapp.action.exit_app"));
        }
    };

    /**
     * Single case to create this class
     *
     * @return The LocaleChangeManager instance
     */
    public static synchronized LocaleChangeManager getInstance() {
        if (instance == null) {
            instance = new LocaleChangeManager();
        }
        return instance;
    }

    /**
     * Set the state of every registered key to TRUE.
     */
    private void resetAllStates() {
        for (String key : enabledStates.keySet()) {
            enabledStates.put(key, Boolean.TRUE);
        }
    }

    private void registerLocaleReceiver() {
        // A receiver that is already held is not registered a second time.
        if (localeChangedReceiver == null) {
            localeChangedReceiver = new com.huawei.secure.android.common.intent.d() {
                @Override
                public void onReceiveMsg(Context context, Intent intent) {
                    if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                        FastLogUtils.d(TAG, "mLocalChangedReceiver onReceive");
                        // Locale cache is cleared and keys reset before listeners run, so
                        // callbacks see fresh locale info and isEnabled returns true.
                        synchronized (LocaleChangeManager.class) {
                            DeviceUtil.clearLocaleInfo();
                            resetAllStates();
                            if (!FastUtils.isListEmpty(listeners)) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onLocaleChanged();
                                }
                            }
                            // Kept outside the listener list so removeListener cannot drop it, and
                            // it always fires after every registered listener.
                            exitAppListener.onLocaleChanged();
                        }
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            context.registerReceiver(localeChangedReceiver, intentFilter);
        }
    }

    private void unregisterLocaleReceiver() {
        if (localeChangedReceiver != null) {
            context.unregisterReceiver(localeChangedReceiver);
            localeChangedReceiver = null;
        }
    }

    /**
     * The listener is added. After the system language switches, the listener is notified.
     *
     * @param listener listener
     */
    public void addListener(LocaleChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are ignored so each listener is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Disable the specified key.
     *
     * @param key key
     */
    public void disableKey(String key) {
        // Unknown keys are ignored. Only keys added through addKeyIfAbsent can be switched off.
        if (!TextUtils.isEmpty(key) && enabledStates.containsKey(key)) {
            enabledStates.put(key, Boolean.FALSE);
        }
    }

    /**
     * The initialization registers the broadcast receiver.
     *
     * @param context context
     */
    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept because this singleton outlives any activity.
        this.context = context.getApplicationContext();
        // Repeated init drops the old receiver first, so at most one receiver is active.
        unregisterLocaleReceiver();
        registerLocaleReceiver();
        FastLogUtils.iF(TAG, "LocaleChangedReceiver init end");
    }

    /**
     * query enabled specified key.
     *
     * @param key key
     * @return state of the key, false if the key is empty or unknown
     */
    public boolean isEnabled(String key) {
        boolean state = false;
        if (!TextUtils.isEmpty(key) && enabledStates.containsKey(key)) {
            Boolean enabledState = enabledStates.get(key);

            // A null stored value counts as disabled.
            state = (enabledState == null) ? false : enabledState;
        }
        return state;
    }

    /**
     * Add the key to the cache. If the key is already cached, do not operate it. If the key does not exist,
     * add it.
     *
     * @param key Specified key.
     */
    public void addKeyIfAbsent(String key) {
        // New keys start FALSE and become TRUE only on the next locale change. Existing keys keep
        // their state.
        if (!TextUtils.isEmpty(key) && !enabledStates.containsKey(key)) {
            enabledStates.put(key, Boolean.FALSE);
        }
    }

    /**
     * Remove the listener when system language switching notification is not needed.
     *
     * @param listener listener
     */
    public void removeListener(LocaleChangeListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }
}
