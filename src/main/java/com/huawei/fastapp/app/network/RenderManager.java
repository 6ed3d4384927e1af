/*
 * Tracks render instances per owning Context so they can be destroyed singly or as a group.
 * renderMap maps each context to a concurrent map that is used as a set, with every value TRUE;
 * all access to it happens while holding mapLock. createRender registers a new instance, while
 * removeRender, release and releaseAll unregister instances and destroy them. Destruction detaches
 * three listeners at once but defers destroy() to the main thread: through an idle handler when
 * the caller is already on the main looper, otherwise through a posted runnable.
 */
package com.huawei.fastapp.app.network;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.FastCardInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Render manager
 *
 */
public class RenderManager {
    private static final String TAG = "i";

    private static final Object instanceLock = new Object();

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed object.
     */
    private static volatile RenderManager instance;

    /**
     * A plain HashMap keyed by Context; every read and write is made inside a mapLock block.
     */
    private HashMap<Context, ConcurrentHashMap<FastCardInstance, Boolean>> renderMap = new HashMap<>();

    private final Object mapLock = new Object();

    private RenderManager() {

    }

    /**
     * get renderManager instance
     *
     * @return renderManager instance
     */
    public static RenderManager getInstance() {
        // Reads the volatile field once on the fast path; the second check inside the lock keeps
        // two racing threads from each creating an instance.
        RenderManager instance1 = instance;
        if (instance1 == null) {
            synchronized (instanceLock) {
                instance1 = instance;
                if (instance1 == null) {
                    instance1 = new RenderManager();
                    instance = instance1;
                }
            }
        }
        return instance1;
    }

    /**
     * Release all render
     *
     * @param context owner with context
     */
    public void release(@NonNull Context context) {
        synchronized (mapLock) {
            if (null == renderMap.get(context)) {
                return;
            }
            Set<FastCardInstance> renders = renderMap.get(context).keySet();
            for (FastCardInstance render : renders) {
                destroyRender(render);
            }
            // The entry is dropped right away, although the destroy() calls scheduled above run
            // later on the main thread.
            renderMap.remove(context);
        }
    }

    /**
     * Create a render instance
     *
     * @param context owner with context
     * @return render instance
     */
    @NonNull
    public FastCardInstance createRender(@NonNull Context context) {
        synchronized (mapLock) {
            if (null == renderMap.get(context)) {
                renderMap.put(context, new ConcurrentHashMap<FastCardInstance, Boolean>());
            }
            FastCardInstance render = new FastCardInstance(context);
            renderMap.get(context).put(render, Boolean.TRUE);
            return render;
        }
    }

    /**
     * Remove a render and destroy it
     *
     * @param context owner with context
     * @param render  render to remove, optional
     */
    public void removeRender(@NonNull Context context, @Nullable FastCardInstance render) {
        synchronized (mapLock) {
            if (null == renderMap.get(context)) {
                return;
            }
            ConcurrentHashMap<FastCardInstance, Boolean> value = renderMap.get(context);
            if (null == value) {
                return;
            }
            // A null render is ignored by destroyRender, so a null argument only runs the
            // empty-map cleanup below.
            destroyRender(render);
            if (null != render) {
                value.remove(render);
            }
            // Drops the context once its last render is removed, so createRender will start a
            // fresh map for it.
            if (value.isEmpty()) {
                renderMap.remove(context);
            }
        }
    }

    /**
     * Release all render
     */
    public void releaseAll() {
        synchronized (mapLock) {
            for (Map.Entry<Context, ConcurrentHashMap<FastCardInstance, Boolean>> entry : renderMap.entrySet()) {
                ConcurrentHashMap<FastCardInstance, Boolean> renders = entry.getValue();
                for (FastCardInstance render : renders.keySet()) {
                    destroyRender(render);
                }
                // Each inner map is cleared before the outer map, leaving no stale references
                // behind.
                entry.getValue().clear();
            }
            renderMap.clear();
        }
    }

    private void destroyRender(@Nullable FastCardInstance render) {
        if (render == null) {
            return;
        }
        // Listeners are cleared at once, so no callbacks reach the old listeners while destroy()
        // is still waiting to run.
        render.registerFastRenderListener(null);
        render.registerRenderListener(null);
        render.registerFastCardMessageToHost(null);
        // Decides whether destroy() can wait for the current main queue to go idle or must be
        // posted from another thread.
        boolean isMainLooper = Looper.myLooper() == Looper.getMainLooper();
        if (isMainLooper) {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    render.destroy();
                    // Returning false removes the idle handler after a single run.
                    return false;
                }
            });
        } else {
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    render.destroy();
                }
            });
        }
    }

}
