/*
 * Groups listeners under a string type, guards the map with one static lock and delivers results
 * on the main thread. notifyListeners posts a result to every listener of a type and then drops
 * the whole type. If a timeout given to addListener fires first, only that subscription is removed
 * and reported with isTimeout true. Each registration gets its own Subscription, so one listener
 * added twice has two entries.
 */
package com.huawei.fastapp.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用回调管理器，按类型标识管理回调，支持超时通知
 */
public class CallbackRegistry {
    public static final CallbackRegistry INSTANCE = new CallbackRegistry();
    private Map<String, List<Subscription>> callbacks = new HashMap<String, List<Subscription>>();
    private static final Object LOCK = new Object();
    /**
     * Sent with the Subscription as msg.obj, so each subscription's timeout can be found and
     * cancelled separately.
     */
    private static final int TIMEOUT_WHAT = 1000;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                Object obj = msg.obj;
                if (msg.what == TIMEOUT_WHAT && obj != null && obj instanceof Subscription) {
                    synchronized (LOCK) {
                        Subscription sub = (Subscription) obj;
                        boolean find = false;
                        // Searches every type by identity. If the subscription was already
                        // notified or removed, nothing matches and the timeout is dropped.
                        for (List<Subscription> list : callbacks.values()) {
                            if (null == list) {
                                continue;
                            }

                            for (Subscription tmpSub : list) {
                                if (sub == tmpSub) {
                                    find = true;
                                    break;
                                }
                            }

                            if (find) {
                                // Removed before notifying, so a later notifyListeners for this
                                // type cannot deliver to it again.
                                list.remove(sub);
                                notifyListener(sub, null, true);
                                return;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Posting, rather than calling directly, means onResult runs on the main thread after the
     * caller has released the lock.
     */
    private void notifyListener(final Subscription sub, final Object object, final boolean isTimeout) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sub != null && sub.listener != null) {
                    sub.listener.onResult(object, isTimeout);
                    // Cancels this subscription's pending timeout after delivery, so it cannot
                    // fire later with isTimeout true.
                    CallbackRegistry.this.handler.removeMessages(TIMEOUT_WHAT, sub);
                }
            }
        });
    }

    public boolean hasListeners(String type) {
        synchronized (LOCK) {
            List<Subscription> subscriptions = callbacks.get(type);
            return (subscriptions != null && !subscriptions.isEmpty());
        }
    }

    public void addListener(String type, Listener listener) {
        addListener(type, listener, 0);
    }

    public void addListener(String type, Listener listener, long timeout) {
        synchronized (LOCK) {
            List<Subscription> subscriptions = callbacks.get(type);
            if (subscriptions == null) {
                subscriptions = new ArrayList<Subscription>();
                callbacks.put(type, subscriptions);
            }
            // Example: the first add for a type finds an empty list and calls onRegistered. A
            // second add before notification does not. After notifyListeners clears the type, the
            // next add calls it again.
            boolean firstOne = subscriptions.isEmpty();
            Subscription sub = new Subscription(listener);
            subscriptions.add(sub);
            if (firstOne) {
                listener.onRegistered();
            }

            // A zero timeout (the two-argument overload) or a negative one means no timeout; the
            // subscription waits until it is notified or removed.
            if (timeout > 0) {
                Message timeoutMsg = new Message();
                timeoutMsg.what = TIMEOUT_WHAT;
                timeoutMsg.obj = sub;
                handler.sendMessageDelayed(timeoutMsg, timeout);
            }
        }
    }

    public void removeAllListeners(String type) {
        synchronized (LOCK) {
            if (type != null) {
                callbacks.remove(type);
            }
        }
    }

    public void removeListener(String type, Listener callback) {
        synchronized (LOCK) {
            if (type != null) {
                List<Subscription> list = callbacks.get(type);
                if (list != null) {
                    List<Subscription> removeList = new ArrayList<Subscription>();
                    for (Subscription sub : list) {
                        if (sub == null) {
                            continue;
                        }

                        if (sub.listener == callback) {
                            removeList.add(sub);
                        }
                    }

                    // Matches are collected first and removed afterwards, because removing during
                    // a for-each over an ArrayList throws ConcurrentModificationException.
                    list.removeAll(removeList);
                }
            }
        }
    }

    public void removeListener(Listener callback) {
        synchronized (LOCK) {
            for (List<Subscription> list : callbacks.values()) {
                if (null == list) {
                    continue;
                }

                List<Subscription> removeList = new ArrayList<Subscription>();
                for (Subscription sub : list) {
                    if (sub == null) {
                        continue;
                    }

                    if (sub.listener == callback) {
                        removeList.add(sub);
                    }
                }

                list.removeAll(removeList);
            }
        }
    }

    public void notifyListeners(String type, Object object) {
        synchronized (LOCK) {
            if (type != null) {
                List<Subscription> list = callbacks.get(type);
                if (list != null) {
                    for (Subscription sub : list) {
                        notifyListener(sub, object, false);
                    }
                }
                // Listeners are one-shot: the type is dropped right after posting. The lock is
                // reentrant, so this nested synchronized call does not block.
                removeAllListeners(type);
            }
        }
    }

    private static class Subscription {

        Listener listener;

        Subscription(Listener listener) {
            this.listener = listener;
        }

    }

    /**
     * onResult receives the notified object, or null with isTimeout true when the timeout expired
     * first.
     */
    public interface Listener {
        void onResult(Object data, boolean isTimeout);

        void onRegistered();
    }
}
