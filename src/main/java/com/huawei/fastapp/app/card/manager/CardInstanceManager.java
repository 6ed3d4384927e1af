/*
 * Keeps the live FastCardInstance objects so they can be torn down one at a time or all together.
 * removeInstance and destroyAll take instances out of the list and pass each to destroyInstance.
 * It detaches the render and host-message listeners at once and defers destroy() to the main
 * thread: on the main thread it waits for the next idle moment of the message queue, and from any
 * other thread it is posted through UiThreadHelper.
 */
package com.huawei.fastapp.app.card.manager;

import android.os.Looper;
import android.os.MessageQueue;

import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.FastCardInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Card Instance Manager
 *
 */
public class CardInstanceManager {
    private static final String LOG_TAG = "CardInstanceManager";

    private static volatile CardInstanceManager instance;

    /**
     * Null instances are ignored, but duplicates are not filtered, so adding the same instance
     * twice keeps two entries.
     */
    private List<FastCardInstance> instances = new ArrayList<>();

    private CardInstanceManager() {
    }

    /**
     * get instance of CardInstanceManager
     *
     * @return instance of CardInstanceManager
     */
    public static synchronized CardInstanceManager getInstance() {
        if (instance == null) {
            instance = new CardInstanceManager();
        }
        return instance;
    }

    private void destroyInstance(final FastCardInstance instance) {
        if (instance == null) {
            return;
        }
        // Listeners are cleared first so the instance stops calling back into the host while its
        // destroy waits in the queue.
        instance.registerFastRenderListener(null);
        instance.registerRenderListener(null);
        instance.registerFastCardMessageToHost(null);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    FastAppLog.debug(LOG_TAG, "destroyIdle--->remain--->" + instances.size());
                    instance.destroy();
                    // Returning false removes this idle handler after its single run.
                    return false;
                }
            });
        } else {
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    instance.destroy();
                }
            });
        }
    }

    /**
     * add a card instance to CardInstanceManager
     *
     * @param instance the instance to placed in manager
     */
    public void addInstance(FastCardInstance instance) {
        if (instance != null) {
            instances.add(instance);
        }
    }

    /**
     * deregister all the instances
     */
    public void destroyAll() {
        if (!CollectionUtils.isEmpty(instances)) {
            for (FastCardInstance instance : instances) {
                destroyInstance(instance);
            }
            // The list is cleared after the loop, since removing inside the for-each would throw
            // ConcurrentModificationException.
            instances.clear();
        }
    }

    /**
     * remove the instance from the manager and destroy it
     *
     * @param instance the instance to remove in manager
     */
    public void removeInstance(FastCardInstance instance) {
        if (instance != null) {
            // remove drops only the first equal entry before the instance is destroyed.
            instances.remove(instance);
            destroyInstance(instance);
        }
    }
}
