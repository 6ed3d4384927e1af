/*
 * Process-wide singleton holding service-link strings whose scenes are blocked; isBlocked and
 * filter test a SceneInfo's service link against this list.
 */
package com.huawei.fastapp.app.card.manager;

import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.ArrayList;
import java.util.List;

public class SceneBlockList {
    private List<String> blockList = new ArrayList<>();

    private SceneBlockList() {
    }

    private static volatile SceneBlockList instance;

    public static synchronized SceneBlockList getInstance() {
        if (instance == null) {
            instance = new SceneBlockList();
        }
        return instance;
    }

    /**
     * add scene
     * 
     * @param fgScenes fgScenes
     */
    public void add(String fgScenes) {
        if (fgScenes != null) {
            // Duplicates are kept and remove deletes one occurrence, so a link added twice stays
            // blocked after a single remove.
            blockList.add(fgScenes);
        }
    }

    /**
     * clear all scene
     */
    public void clear() {
        blockList.clear();
    }

    /**
     * is blocked
     * 
     * @param sceneInfo sceneinfo
     */
    public boolean isBlocked(SceneInfo sceneInfo) {
        if (sceneInfo == null) {
            // A null scene is reported as not blocked.
            return false;
        }
        return blockList.contains(sceneInfo.getServiceLink());
    }

    /**
     * filter scene
     * 
     * @param sceneInfos sceneInfos
     */
    public List<SceneInfo> filter(List<SceneInfo> sceneInfos) {
        // With no blocked links or a null input, the same list instance is returned; otherwise a
        // new list holds the unblocked scenes in their original order.
        if (blockList.size() == 0 || sceneInfos == null) {
            return sceneInfos;
        }
        List<SceneInfo> filter = new ArrayList<>();
        for (SceneInfo scene : sceneInfos) {
            if (!blockList.contains(scene.getServiceLink())) {
                filter.add(scene);
            }
        }
        return filter;
    }

    /**
     * remove scene
     * 
     * @param fgScenes fgScenes
     */
    public void remove(String fgScenes) {
        if (fgScenes != null) {
            blockList.remove(fgScenes);
        }
    }

}
