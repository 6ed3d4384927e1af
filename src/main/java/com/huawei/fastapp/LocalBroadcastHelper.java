/*
 * Process-wide singleton that keeps receiver and filter pairs in a list. sendBroadcast checks each
 * filter under the list's lock and collects the matches. It then posts one main-thread task that
 * calls each matched receiver with the application context. register and unregister are aliases of
 * registerReceiver and unregisterReceiver.
 */
package com.huawei.fastapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts inside this process only: receivers registered here get the intents sent here, on the
 * main thread, and nothing leaves the app.
 */
public class LocalBroadcastHelper {
    private static final String TAG = "LocalBroadcastHelper";

    /**
     * Guards only the first creation of the instance; the list has its own lock.
     */
    private static final Object LOCK = new Object();

    private static LocalBroadcastHelper sInstance;

    /**
     * Passed to every onReceive in place of the sender's context.
     */
    private final Context appContext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<ReceiverRecord> receivers = new ArrayList<>();

    private static final class ReceiverRecord {
        final BroadcastReceiver receiver;

        final IntentFilter filter;

        ReceiverRecord(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private LocalBroadcastHelper(Context context) {
        this.appContext = context;
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        synchronized (LOCK) {
            // Created once; the context given on later calls is ignored.
            if (sInstance == null) {
                // Prefers the application context and falls back to the given one when it is null;
                // with a null context the helper keeps null.
                Context appContext = context == null ? null : context.getApplicationContext();
                sInstance = new LocalBroadcastHelper(appContext != null ? appContext : context);
            }
            return sInstance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        synchronized (receivers) {
            // Duplicates are kept, so a receiver registered twice with matching filters gets each
            // intent twice.
            receivers.add(new ReceiverRecord(receiver, filter));
        }
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (receivers) {
            // Walks backwards so remove(i) never shifts an entry not yet checked; every record of
            // the receiver goes, compared by identity.
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i).receiver == receiver) {
                    receivers.remove(i);
                }
            }
        }
    }

    public void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /**
     * Delivers the intent to every receiver whose filter matches it, later on the main thread.
     *
     * @return true when at least one receiver matched
     */
    public boolean sendBroadcast(Intent intent) {
        if (intent == null) {
            return false;
        }
        // A snapshot taken at send time: a receiver unregistered after this call but before the
        // posted task runs still gets the intent.
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (receivers) {
            for (ReceiverRecord record : receivers) {
                // IntentFilter.match returns a negative code when any part fails; the last
                // argument is only its log tag.
                int match = record.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
                        intent.getData(), intent.getCategories(), TAG);
                if (match >= 0) {
                    targets.add(record.receiver);
                }
            }
        }
        if (targets.isEmpty()) {
            FastLogUtils.d(TAG, "no receiver for " + intent.getAction());
            return false;
        }
        // Delivery always comes after sendBroadcast returns, even on the main thread, and runs
        // outside the list's lock.
        mainHandler.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                receiver.onReceive(appContext, intent);
            }
        });
        return true;
    }
}
