package com.huawei.fastapp;

/**
 * A filter over T that is also told when a T is added or removed, plus a nested observer for the
 * change events its implementation passes on (SceneInfoManager and its listeners).
 */
public interface SceneEventFilter<T> {
    interface SceneObserver<T> {

        void onUpdateStateChanged(T t, boolean added);

        void onSceneAdded(T t);

        void onSceneRemoved(T t);

        void onFootprintAdded(T t);

        void onCollectStateChanged(T t, boolean favorite);

        void onSceneDeleted(T t);

        void onVisited(T t);
    }

    boolean accept(T t);

    boolean onAdded(T t);

    boolean onRemoved(T t);
}
