/*
 * Keeps queues of ready-built views for the three tags in POOL_SPECS, so callers can take an
 * existing view instead of building one. The constructor creates an empty concurrent queue for
 * each spec and submits a background task per tag, which creates views until the queue reaches its
 * target size. obtainView polls the matching queue and starts a refill once the queue drops below
 * half its target. It builds a view directly when the tag is not pooled or the queue is empty.
 * viewPools and preloadingTypes are shared between the caller's thread and the executor tasks.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pool for views
 */
public class ComponentViewPool implements Releasable {
    /**
     * Target size per pooled tag; a tag absent here is never pooled, because isPoolable returns
     * false and getPoolTarget returns 0 for it.
     */
    private final static PoolSpec[] POOL_SPECS = {new PoolSpec("div", 30), new PoolSpec(
            "text", 30), new PoolSpec("image", 10)};
    private final Context context;

    /**
     * Concurrent map and queues are used because preload tasks add views on executor threads while
     * obtainView polls on the caller's thread.
     */
    private final Map<String, Queue<View>> viewPools = new ConcurrentHashMap<>();

    /**
     * Tags whose preload task has been submitted and has not finished; preloadAsync skips a tag
     * listed here, and the task removes its tag when it ends.
     */
    private final Vector<String> preloadingTypes = new Vector<>(5);

    public ComponentViewPool(Context context) {
        this.context= context;
        // Preloading runs asynchronously, so obtainView calls made soon after construction may
        // find empty queues and fall back to createView.
        initPools();
    }

    private int getPoolSize(String type) {
        Queue<View> viewQueue = viewPools.get(type);
        // A tag with no queue counts as size 0, as happens after release() has emptied the map.
        return viewQueue != null ? viewQueue.size() : 0;
    }

    private void initPools() {
        for (PoolSpec poolSpec : POOL_SPECS) {
            String type = poolSpec.name;
            // The queue is put into the map before its task is submitted, so the task's size
            // checks and addToPool find it.
            viewPools.put(type, new ConcurrentLinkedQueue<View>());
            preloadAsync(type);
        }
    }

    private View pollView(String type) {
        Queue<View> queue = viewPools.get(type);
        return queue != null ? queue.poll() : null;
    }

    private boolean isPoolable(String type) {
        for (PoolSpec poolSpec : POOL_SPECS) {
            String poolType = poolSpec.name;
            if (poolType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static View createView(Context context, String type) {
        BaseCardComponent defaultComponent = null;
        // Unregistered tags fall back to the view of the "div" component.
        BaseCardComponent component = CardComponentRegistry.getComponent(type);
        if (component == null) {
            defaultComponent = CardComponentRegistry.getComponent("div");
        } else {
            defaultComponent = component;
        }
        return defaultComponent.createView(context);
    }

    private void addToPool(String type, View view) {
        Queue<View> viewQueue = viewPools.get(type);
        if (viewQueue == null) {
            // The queue is created again when missing, for example when a preload task finishes
            // after release() has cleared the map.
            viewQueue = new ConcurrentLinkedQueue<>();
            viewPools.put(type, viewQueue);
        }
        viewQueue.add(view);
    }

    private void preloadAsync(String type) {
        if (!preloadingTypes.contains(type)) {
            preloadingTypes.add(type);
            ViewPreloadTask viewTask = new ViewPreloadTask(context, type);
            ExecutorHolder.getInstance().getExecutor().execute(viewTask);
        }
    }

    private static int getPoolTarget(String tag) {
        for (PoolSpec poolSpec : POOL_SPECS) {
            String type = poolSpec.name;
            if (type.equals(tag)) {
                return poolSpec.size;
            }
        }
        return 0;
    }

    /**
     * Obtain a view whose <CODE>tag</CODE> matches given tag.
     *
     * @param tag component tag
     * @return a pooled view, or a newly created one
     */
    public View obtainView(String tag) {
        if (isPoolable(tag)) {
            // Integer half of the target: for "div" (target 30) a refill starts when fewer than 15
            // views remain, and for "image" (target 10) when fewer than 5 remain.
            if (getPoolSize(tag) < (getPoolTarget(tag) / 2)) {
                preloadAsync(tag);
            }
            View view = pollView(tag);
            if (view != null) {
                return view;
            }
        }

        // Reached for unpooled tags and for empty queues; the newly created view is returned
        // without being added to any queue.
        return createView(context, tag);
    }

    /**
     * Release all cached view immediately
     */
    @Override
    public void release() {
        for (Map.Entry<String, Queue<View>> entry : viewPools.entrySet()) {
            Queue<View> viewQueue = entry.getValue();
            viewQueue.clear();
        }
        viewPools.clear();
    }

    static class PoolSpec {
        String name;

        int size;

        public PoolSpec(String name, int poolSize) {
            this.name = name;
            size = poolSize;
        }
    }

    private class ViewPreloadTask implements Runnable {
        private final Context context;

        private final String viewType;

        public ViewPreloadTask(Context context, String type) {
            this.context = context;
            viewType = type;
        }

        @Override
        public void run() {

            // The size is read again on every pass, so views polled by callers while the task runs
            // make it create more before it stops at the target.
            while (getPoolSize(viewType) < getPoolTarget(viewType)) {
                View view = createView(context, viewType);
                addToPool(viewType, view);
            }
            // Removing the tag lets a later obtainView schedule another refill for it.
            ComponentViewPool.this.preloadingTypes.remove(viewType);
        }
    }
}
