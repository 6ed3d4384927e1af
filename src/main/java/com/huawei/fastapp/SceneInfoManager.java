/*
 * Process-wide hub that fans scene events out to registered listener adapters. Public entry points
 * such as loadScenes, onAdded, onRemoved, addFootprint, deleteScene and the two dispatch methods
 * forward to private notify methods. Each of those walks the listener list in registration order
 * and calls one callback. The list is created on the first addListener, and access to it is not
 * synchronized.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.ArrayList;
import java.util.List;

public class SceneInfoManager implements SceneEventFilter<SceneInfo> {

    private static final String TAG = "SceneInfoManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SceneInfoManager instance;
    /**
     * Null until the first addListener; every notify method treats null as having no listeners.
     */
    private List<SceneInfoListenerAdapter> listeners;

    /**
     * Every callback is empty, so subclasses override only the events they need.
     */
    public static class SceneInfoListenerAdapter implements SceneEventFilter.SceneObserver<SceneInfo> {

        @Override
        public void onUpdateStateChanged(SceneInfo sceneInfo, boolean needMove) {

        }

        @Override
        public void onSceneAdded(SceneInfo sceneInfo) {

        }

        @Override
        public void onSceneRemoved(SceneInfo sceneInfo) {

        }

        @Override
        public void onFootprintAdded(SceneInfo sceneInfo) {

        }

        @Override
        public void onCollectStateChanged(SceneInfo sceneInfo, boolean needMove) {

        }

        @Override
        public void onSceneDeleted(SceneInfo sceneInfo) {

        }

        @Override
        public void onVisited(SceneInfo sceneInfo) {

        }

        public void onFootprintRemoved(SceneInfo sceneInfo) {

        }

        public void onAddStateChanged(SceneInfo sceneInfo, boolean isAdded) {

        }

        public void onSceneRestored(SceneInfo sceneInfo) {

        }
    }

    private SceneInfoManager() {
    }

    public static SceneInfoManager getInstance() {
        if (instance == null) {
            synchronized (SceneInfoManager.class) {
                if (instance == null) {
                    instance = new SceneInfoManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean accept(SceneInfo scene) {
        // Rejects every scene.
        return false;
    }

    private void notifyChanged(final SceneInfo sceneInfo, final boolean needMove) {
        if (sceneInfo == null || listeners == null) {
            return;
        }
        // A listener must not add or remove listeners from inside a callback, or this for-each
        // throws ConcurrentModificationException.
        for (final SceneInfoListenerAdapter listener : listeners) {
            listener.onUpdateStateChanged(sceneInfo, needMove);
        }
    }

    private void notifyAdded(final SceneInfo sceneInfo) {
        if (sceneInfo == null || listeners == null) {
            return;
        }
        for (final SceneInfoListenerAdapter listener : listeners) {
            listener.onSceneAdded(sceneInfo);
        }
    }

    private void notifyRemoved(final SceneInfo sceneInfo) {
        if (sceneInfo == null || listeners == null) {
            return;
        }
        for (final SceneInfoListenerAdapter listener : listeners) {
            listener.onSceneRemoved(sceneInfo);
        }
    }

    private void notifyFootprintAdded(final SceneInfo sceneInfo) {
        if (sceneInfo == null || listeners == null) {
            return;
        }
        for (final SceneInfoListenerAdapter listener : listeners) {
            listener.onFootprintAdded(sceneInfo);
        }
    }

    private void notifyUpdated(final SceneInfo sceneInfo, final boolean needMove) {
        if (sceneInfo == null || listeners == null) {
            return;
        }
        for (final SceneInfoListenerAdapter listener : listeners) {
            listener.onCollectStateChanged(sceneInfo, needMove);
        }
    }

    private void notifyDeleted(final SceneInfo sceneInfo) {
        if (sceneInfo == null || listeners == null) {
            return;
        }
        for (final SceneInfoListenerAdapter listener : listeners) {
            listener.onSceneDeleted(sceneInfo);
        }
    }

    public void onSceneVisited(final SceneInfo sceneInfo) {
    }

    /**
     * Reaches onUpdateStateChanged, while dispatchUpdated reaches onCollectStateChanged.
     */
    public void dispatchChanged(final SceneInfo sceneInfo, final boolean needMove) {
        notifyChanged(sceneInfo, needMove);
    }

    public void dispatchUpdated(final SceneInfo sceneInfo, final boolean needMove) {
        notifyUpdated(sceneInfo, needMove);
    }

    public void loadScenes(Context context) {
        FootPrintDbLogic footPrintDbLogic = new FootPrintDbLogic(context);
        // Each queried scene is announced as added, and the database logic is cleared only after
        // the loop.
        List<SceneInfo> dataList = footPrintDbLogic.queryScenes(0);
        for (SceneInfo info : dataList) {
            notifyAdded(info);
        }
        footPrintDbLogic.clear();
    }

    @Override
    public boolean onAdded(final SceneInfo sceneInfo) {
        // Listeners receive a new SceneInfo built from the argument, not the argument itself; the
        // return value is always false.
        SceneInfo info = new SceneInfo(sceneInfo);
        notifyAdded(info);
        return false;
    }

    @Override
    public boolean onRemoved(final SceneInfo sceneInfo) {
        SceneInfo info = new SceneInfo(sceneInfo);
        notifyRemoved(info);
        return false;
    }

    public void addFootprint(final SceneInfo sceneInfo) {
        // Sets the footprint type to 1 on the caller's object before listeners see it; a null
        // argument throws NullPointerException here, before the null check in
        // notifyFootprintAdded.
        sceneInfo.setFootPrintType(1);
        notifyFootprintAdded(sceneInfo);
    }

    public void deleteScene(final SceneInfo sceneInfo) {
        notifyDeleted(sceneInfo);
    }

    public void addListener(SceneInfoListenerAdapter sceneInfoListenerAdapter) {
        if (sceneInfoListenerAdapter == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Adding the same adapter twice makes it receive each event twice.
        listeners.add(sceneInfoListenerAdapter);
    }

    public void removeListener(SceneInfoListenerAdapter sceneInfoListenerAdapter) {
        if (sceneInfoListenerAdapter == null || listeners == null) {
            return;
        }
        // Removes only the first matching occurrence.
        listeners.remove(sceneInfoListenerAdapter);
    }
}
