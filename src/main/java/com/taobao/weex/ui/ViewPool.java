package com.taobao.weex.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * View pool
 */
public class ViewPool {
    /**
     * One queue per view type. ConcurrentLinkedQueue is used because background tasks add views
     * while getView polls them.
     */
    private final Map<String, Queue<View>> pools = new ConcurrentHashMap<>();

    /**
     * Types that have a fill task queued or running. startMakeViewTask skips them, and a task
     * removes its type once that type is filled.
     */
    private final Vector<String> runningTask = new Vector<>(5);

    /**
     * current cache size
     *
     * @param type View type
     * @return View count
     */
    private int currentCacheSize(String type) {
        Queue<View> views = pools.get(type);
        if (views != null) {
            return views.size();
        }
        return 0;
    }

    /**
     * Fill viewpool
     * @param context non-null {@link Context}
     * @param type view type
     */
    private void fillViewCache(@NonNull Context context, String type) {
        List<String> types = new ArrayList<>(1);
        types.add(type);
        fillViewCache(context, types);
    }

    /**
     * Fill view cache asynchronously
     *
     * @param context non-null {@link Context}
     * @param types view types
     */
    private void fillViewCache(@NonNull Context context, List<String> types) {
        synchronized (pools) {
            for (String type : types) {
                if (!pools.containsKey(type)) {
                    Queue<View> poolQueue = new ConcurrentLinkedQueue<>();
                    pools.put(type, poolQueue);
                }
            }
        }
        startMakeViewTask(context,types);
    }

    /**
     * View from pool
     *
     * @param type View type
     * @return View or NUll
     */
    private View fromCache(String type) {
        Queue<View> views = pools.get(type);
        if (views != null) {
            return views.poll();
        }
        return null;
    }

    /**
     * make view {@link ViewCreator#onCreateView(Context)}
     *
     * @param context {@link Context}
     * @param creator ViewCreator
     * @return View or NUll
     */
    private static View makeView(Context context, ViewCreator creator) {
        // May return null; getView then returns null as well.
        return creator.onCreateView(context);
    }

    /**
     * Place the view in the created cache
     *
     * @param type view type
     * @param view view
     */
    private void putView(String type, View view) {
        Queue<View> views;
        synchronized (pools) {
            views = pools.get(type);
            if (views == null) {
                views = new ConcurrentLinkedQueue<>();
                pools.put(type, views);
            }
        }
        views.add(view);
    }

    private class MakeViewTask implements Runnable {
        private final Context context;
        private final List<ViewCreator> creators;

        public MakeViewTask(Context context, ViewCreator viewCreator) {
            this.context = context;
            creators = new ArrayList<>(1);
            creators.add(viewCreator);
        }

        public MakeViewTask(Context context, List<ViewCreator> viewCreators) {
            this.context = context;
            creators = viewCreators;
        }

        @Override
        public void run() {
            if (creators == null) {
                return;
            }
            // Creators are filled in list order on the worker thread, each up to its own strategy
            // limit.
            for (ViewCreator creator : creators) {
                int viewLimit = creator.strategy().limit();
                if (viewLimit <= 0) {
                    return;
                }
                // The size is re-read on every round, so views taken by getView in the meantime
                // are replaced.
                while (currentCacheSize(creator.viewType()) < viewLimit) {
                    View view = makeView(context, creator);
                    if (view == null) {
                        break;
                    }
                    putView(creator.viewType(), view);
                }
                // Cleared once the type reaches its limit or its creator gives no view, so a later
                // startMakeViewTask can start a refill.
                runningTask.remove(creator.viewType());
            }
        }
    }

    private void startMakeViewTask(@NonNull Context context, String type) {
        List<String> types = new ArrayList<>(1);
        types.add(type);
        startMakeViewTask(context, types);
    }

    private void startMakeViewTask(@NonNull Context context, List<String> types) {
        // The task is submitted even when every type was skipped; with an empty list, run does
        // nothing.
        List<ViewCreator> creators = new ArrayList<>(types.size());
        for (String type : types) {
            if (runningTask.contains(type)) {
                continue;
            }
            ViewCreator viewCreator = ViewCreatorRegistry.getViewCreator(type);
            if (viewCreator != null) {
                runningTask.add(type);
                creators.add(viewCreator);
            }
        }
        MakeViewTask task = new MakeViewTask(context, creators);
        ThreadUtils.INSTANCE.execute(task);
    }

    /**
     * get View from pool
     *
     * @param context {@link Context}
     * @param creator ViewCreator
     * @return return view from pool or return a new instance if there are no cached instances
     */
    public View getView(@NonNull Context context, ViewCreator creator) {
        if (creator == null) {
            return null;
        }
        String type = creator.viewType();

        // A limit of zero or less disables pooling, so every call creates a view directly.
        if (creator.strategy().limit() <= 0) {
            return makeView(context, creator);
        }
        // Below base, a background refill is queued. This call does not wait: it takes a cached
        // view if there is one, else it creates one on the calling thread.
        if (currentCacheSize(type) < creator.strategy().base()) {
            startMakeViewTask(context, type);
        }
        View view = fromCache(type);
        if (view != null) {
            return view;
        }
        return makeView(context, creator);
    }


    /**
     * get View from pool
     *
     * @param context {@link Context}
     * @param type view type
     * @return return view from pool or a new instance, or NUll if no creator is registered for the type
     */
    public View getView(@NonNull Context context, String type) {
        // An unregistered type gives a null creator, so null is returned.
        ViewCreator creator = ViewCreatorRegistry.getViewCreator(type);
        return getView(context, creator);
    }

    /**
     * Try to create and fill view instance
     *
     * @param context {@link Context}
     */
    public void tryFillCache(Context context) {
        if (context == null) {
            return;
        }
        // div, image and stack share one task. list, tab-bar and tab-content are each submitted as
        // a separate task.
        List<String> types = new ArrayList<>(3);
        types.add(PooledViewType.div);
        types.add(PooledViewType.image);
        types.add(PooledViewType.stack);

        fillViewCache(context, types);
        fillViewCache(context, PooledViewType.list);
        fillViewCache(context, PooledViewType.tab_bar);
        fillViewCache(context, PooledViewType.tab_content);
    }

}
