/*
 * Decides whether a freshly fetched scene list should replace the cached one. isNeedUpdate says
 * yes when either list is empty, when the new list is longer, or when any new scene has no cached
 * scene with the same card content link and package name. updateCache stores the caller's list
 * itself, not a copy, so clear empties that list too.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class SceneListCache {
    private static final String TAG = "SceneListComparator";

    private List<SceneInfo> cachedScenes;

    public void clear() {
        if (cachedScenes != null) {
            cachedScenes.clear();
            cachedScenes = null;
        }
    }

    public boolean isNeedUpdate(List<SceneInfo> newScenes) {
        FastLogUtils.d(TAG, "is need update execute");
        if (cachedScenes == null || cachedScenes.isEmpty()) {
            FastLogUtils.d(TAG, "old is empty");
            return true;
        }
        if (newScenes == null || newScenes.isEmpty()) {
            FastLogUtils.d(TAG, "new is empty");
            return true;
        }
        if (cachedScenes.size() < newScenes.size()) {
            FastLogUtils.d(TAG, "old is less than new");
            return true;
        }

        for (int n = 0; n < newScenes.size(); n++) {
            SceneInfo newScene = newScenes.get(n);
            boolean contains = false;
            for (int i = 0; i < cachedScenes.size(); i++) {
                SceneInfo oldScene = cachedScenes.get(i);
                // A new scene with a null link or a null package never matches, so it forces an
                // update.
                if (newScene.getCardContentLink() != null && newScene.getCardContentLink().equals(oldScene.getCardContentLink())
                        && newScene.getDpPackageName() != null && newScene.getDpPackageName().equals(oldScene.getDpPackageName())) {
                    contains = true;
                    break;
                }
            }

            FastLogUtils.d(TAG, "isNeedUpdate   contains:"+contains+"   getCardContentLink:"+newScene.getCardContentLink()+"   getDpPackageName:"+newScene.getDpPackageName());

            // Example: cached [A, B, C] against new [A, C] gives false; new [A, D] gives true at
            // D.
            if (!contains) {
                return true;
            }
        }

        return false;
    }

    public void updateCache(List<SceneInfo> sceneInfos) {
        // Empty or null input keeps the previous cache.
        if (CollectionUtils.isListEmpty(sceneInfos)) {
            return;
        }
        this.cachedScenes = sceneInfos;
    }

}
