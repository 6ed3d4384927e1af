/*
 * Drops repeated broadcasts: receive compares the incoming SafeIntent with every intent held in
 * mIntents using the caller's isSameBroadcast, and only when none matches does it remember the
 * intent and pass it to onReceiveNoRepeat. Each remembered intent is later removed by a runnable
 * posted to the main looper, so the same broadcast is let through again once that delay has
 * passed.
 */
package com.huawei.appgallery.foundation.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NoRepeatReceiver {
    private final List<SafeIntent> mIntents = new LinkedList<>();

    private void add(SafeIntent safeIntent) {
        mIntents.add(safeIntent);
    }

    /**
     * Linear scan that stops at the first match; an empty list returns false, so the first
     * broadcast is always delivered.
     */
    private boolean find(SafeIntent safeIntent, ReceiverApi receiverApi) {
        boolean flag;
        Iterator<SafeIntent> it = mIntents.iterator();
        while (it.hasNext()) {
            flag = receiverApi.isSameBroadcast(it.next(), safeIntent);
            if (flag) {
                return true;
            }
        }
        return false;
    }

    private Runnable getRemoveRunnable(final SafeIntent safeIntent) {
        return new Runnable() {
            public void run() {
                NoRepeatReceiver.this.remove(safeIntent);
            }
        };
    }

    private void receiveImpl(Context context, SafeIntent safeIntent, ReceiverApi receiverApi) {
        if (!find(safeIntent, receiverApi)) {
            add(safeIntent);
            receiverApi.onReceiveNoRepeat(context, safeIntent);
            // Forget the intent after ten seconds so a later identical broadcast is handled again
            new Handler(Looper.getMainLooper()).postDelayed(getRemoveRunnable(safeIntent), 10000);
        }
    }

    private void remove(SafeIntent safeIntent) {
        // List.remove(Object) drops the first element equal to the intent captured by the
        // runnable.
        mIntents.remove(safeIntent);
    }

    public void receive(@NonNull Context context, @NonNull SafeIntent safeIntent, @NonNull ReceiverApi receiverApi) {
        receiveImpl(context, safeIntent, receiverApi);
    }

    /**
     * Callers decide what counts as the same broadcast and what to do with a new one.
     */
    public interface ReceiverApi {
        boolean isSameBroadcast(SafeIntent cachedIntent, SafeIntent newIntent);

        void onReceiveNoRepeat(Context context, SafeIntent safeIntent);
    }
}
