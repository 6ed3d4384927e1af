package com.huawei.fastapp;

import com.huawei.fastapp.app.management.bean.SceneInfo;

public interface PluginLoaderListener {
    default boolean canExpose() {
        return false;
    }

    default void onCollectStateChanged(SceneInfo arg0, boolean arg1) {
    }

    default void onFootprintRemoved(SceneInfo arg0) {
    }

    default void onSceneAdded(SceneInfo arg0) {
    }

    default void onSceneRemoved(SceneInfo arg0) {
    }

    default void onUpdateStateChanged(SceneInfo arg0, boolean arg1) {
    }

}
