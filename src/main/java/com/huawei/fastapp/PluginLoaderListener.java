/*
 * Receives scene events: added, removed, favorite and update changes, and footprint removal. Every
 * method has a default, so implementers override only what they need, and canExpose answers false
 * unless overridden.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.management.bean.SceneInfo;

public interface PluginLoaderListener {
    default boolean canExpose() {
        return false;
    }

    default void onCollectStateChanged(SceneInfo sceneInfo, boolean favorite) {
    }

    default void onFootprintRemoved(SceneInfo sceneInfo) {
    }

    default void onSceneAdded(SceneInfo sceneInfo) {
    }

    default void onSceneRemoved(SceneInfo sceneInfo) {
    }

    default void onUpdateStateChanged(SceneInfo sceneInfo, boolean added) {
    }

}
