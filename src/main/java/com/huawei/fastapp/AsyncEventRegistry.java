package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener registry
 */
public class AsyncEventRegistry {

    /**
     * A single shared registry; every caller registers and dispatches through this instance.
     */
    public static final AsyncEventRegistry instance = new AsyncEventRegistry();

    private static final int MSG_TIMEOUT = 1000;

    /**
     * One static lock guards listenerMap and every list in it, for all reads and writes.
     */
    private static final Object lock = new Object();

    private Map<String, List<ListenerEntry>> listenerMap = new HashMap<>();

    /**
     * Runs on the main looper. A timeout message carries its ListenerEntry in msg.obj.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            final Object obj = msg.obj;
            // The entry is matched by identity. If dispatch, clearKey or an unregister call
            // already removed it, nothing is found and no timeout callback fires.
            if (msg.what == MSG_TIMEOUT && obj != null && obj instanceof ListenerEntry) {
                synchronized (lock) {
                    ListenerEntry entry = (ListenerEntry) obj;
                    Collection<List<ListenerEntry>> listeners = listenerMap.values();
                    boolean hasEntry = false;
                    for (List<ListenerEntry> lst : listeners) {
                        if (lst == null) {
                            continue;
                        }
                        for (ListenerEntry called : lst) {
                            if (entry == called) {
                                hasEntry = true;
                                break;
                            }
                        }
                        if (hasEntry) {
                            // Removed before the callback is posted, so a later dispatch of this
                            // key cannot also call it.
                            lst.remove(entry);
                            invokeCallback(entry, null, true);
                            // An entry sits in only one list, so the search stops at the first
                            // match.
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * Callbacks are always posted to the main looper, never run inline. They therefore run after
     * the lock is released, and a callback may register again without being wiped by the clearKey
     * in dispatch.
     */
    private void invokeCallback(final ListenerEntry entry, final Object result, final boolean isTimeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (entry != null && entry.callback != null) {
                    entry.callback.onResult(result, isTimeout);
                    // Drops any still-pending timeout for this entry, so it is not reported twice.
                    timeoutHandler.removeMessages(MSG_TIMEOUT, entry);
                }
            }
        });
    }

    /**
     * From Key to peek if has listeners.
     * 
     * @param Key the Key
     * @return If have listener.
     */
    public boolean hasListeners(String Key) {
        synchronized (lock) {
            List<ListenerEntry> list = listenerMap.get(Key);
            return list != null && !list.isEmpty();
        }
    }

    /**
     * Dispatch args to listeners.
     * 
     * @param Key  the Key
     * @param args the listener arguments.
     */
    public void dispatch(String Key, Object args) {
        synchronized (lock) {
            if (Key != null) {
                List<ListenerEntry> list = listenerMap.get(Key);
                if (list != null) {
                    // Dispatch is one-shot: each current listener is called once, and then the
                    // whole key is removed.
                    for (ListenerEntry listener : list) {
                        invokeCallback(listener, args, false);
                    }
                }
                clearKey(Key);
            }
        }
    }

    /**
     * Add a listener for the given <code>Key</code>.
     * 
     * @param Key     the key of event.
     * @param listener the listener.
     */
    public void register(String Key, AsyncEventListener listener) {
        // A timeout of 0 means no timeout message is queued.
        registerWithTimeout(Key, listener, 0);
    }
    
    /**
     * Add a listener with timeout duration. When timeout, <code>onResult</code> of listener will be called
     */
    public void registerWithTimeout(String Key, AsyncEventListener listener, long timeout) {
        synchronized (lock) {
            List<ListenerEntry> list = listenerMap.get(Key);
            if (list == null) {
                list = new ArrayList<ListenerEntry>();
                listenerMap.put(Key, list);
            }
            // onActive fires only for the first listener of a key, and it runs synchronously on
            // the caller's thread while the lock is held.
            boolean isEmpty = list.isEmpty();
            ListenerEntry entry = new ListenerEntry(listener);
            list.add(entry);
            if (isEmpty) {
                listener.onActive();
            }
            // Timeout is in milliseconds. Values of 0 or below disable it.
            if (timeout > 0) {
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                msg.obj = entry;
                timeoutHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    /**
     * Remove the specified listener.
     * 
     * @param listener the listener.
     */
    public void unregisterListener(AsyncEventListener listener) {
        // Removes every entry for this listener under all keys. Emptied lists stay in the map.
        // Pending timeouts are not cancelled, but they find nothing later.
        synchronized (lock) {
            for (List<ListenerEntry> callbacks : listenerMap.values()) {
                if (callbacks == null) {
                    continue;
                }
                // Matches are collected first and removed after the loop, which avoids a
                // ConcurrentModificationException.
                List<ListenerEntry> removed = new ArrayList<ListenerEntry>();
                for (ListenerEntry callback : callbacks) {
                    if (callback != null && callback.callback == listener) {
                        removed.add(callback);
                    }
                }
                callbacks.removeAll(removed);
            }
        }
    }

    /**
     * Remove all of the listener associated with the given <code>Key</code>
     * 
     * @param Key the event Key.
     */
    public void clearKey(String Key) {
        synchronized (lock) {
            if (Key != null) {
                // Listeners under the key are dropped without being called.
                listenerMap.remove(Key);
            }
        }
    }

    /**
     * Remove the specified listener associated with the given <code>Key</code>
     * 
     * @param Key      the event Key.
     * @param listener the specified listener.
     */
    public void unregisterKeyListener(String Key, AsyncEventListener listener) {
        synchronized (lock) {
            if (Key != null) {
                List<ListenerEntry> list = listenerMap.get(Key);
                if (list != null) {
                    List<ListenerEntry> removed = new ArrayList<ListenerEntry>();
                    for (ListenerEntry callback : list) {
                        if (callback != null && callback.callback == listener) {
                            removed.add(callback);
                        }
                    }
                    list.removeAll(removed);
                }
            }
        }
    }

    /**
     * Call back interface.
     */
    public interface AsyncEventListener {
        /**
         * Called when the listener added, to indicate the listener status.
         */
        void onActive();

        /**
         * Called when receiving event notification.
         *
         * @param args the args.
         * @param isTimeout whether it is called on timeout
         */
        <T> void onResult(T args, boolean isTimeout);
    }

    /**
     * Each registration gets its own wrapper, so one callback registered twice still has distinct
     * timeout identities.
     */
    private static class ListenerEntry {
        AsyncEventListener callback;

        ListenerEntry(AsyncEventListener cb) {
            this.callback = cb;
        }
    }
}
