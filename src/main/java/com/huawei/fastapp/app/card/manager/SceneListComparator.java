/*
 * Remembers the scene list last stored by updateScenes, and isNeedUpdate reports whether a new
 * list differs from it. Scenes are matched by card content link plus package name, ignoring order
 * and every other field. clear forgets the stored list, so the next check reports an update.
 */
package com.huawei.fastapp.app.card.manager;

import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

/**
 * compares scene lists to decide whether an update is needed
 *
 */
public class SceneListComparator {
    private static final String LOG_TAG = "SceneListComparator";

    /**
     * scene list from the last update
     */
    private List<SceneInfo> oldDapandaoSceneInfoList;

    /**
     * determine whether update is required
     *
     * @param aimInfos new scene list
     * @return boolean
     */
    public boolean isNeedUpdate(List<SceneInfo> aimInfos) {
        boolean isContains = false;
        FastAppLog.debug(LOG_TAG, "is need update execute");
        // A missing or empty stored list, or a missing or empty new list, means an update, so the
        // first call after construction or clear returns true.
        if (oldDapandaoSceneInfoList == null || oldDapandaoSceneInfoList.isEmpty()) {
            FastAppLog.debug(LOG_TAG, "old is empty");
            return true;
        } else {
            if (aimInfos == null || aimInfos.isEmpty()) {
                FastAppLog.debug(LOG_TAG, "new is empty");
                return true;
            } else {
                if (oldDapandaoSceneInfoList.size() != aimInfos.size()) {
                    FastAppLog.debug(LOG_TAG, "old size differs from new");
                    return true;
                }
                // Each new scene must match some stored scene with an equal, non-null link and
                // package name; order is not compared. Example: stored [A, B] with new [B, A]
                // gives false, and new [A, A] also gives false, since only presence is checked.
                for (int i = 0; i < aimInfos.size(); i++) {
                    SceneInfo aim = aimInfos.get(i);
                    isContains = false;
                    for (int j = 0; j < oldDapandaoSceneInfoList.size(); j++) {
                        SceneInfo old = oldDapandaoSceneInfoList.get(j);
                        if (aim.getCardContentLink() != null
                            && aim.getCardContentLink().equals(old.getCardContentLink())
                            && aim.getDpPackageName() != null && aim.getDpPackageName().equals(old.getDpPackageName())) {
                            isContains = true;
                            break;
                        }
                    }
                    FastAppLog.debug(LOG_TAG, "isNeedUpdate   "
                            + "contains:" + isContains
                            + "   getCardContentLink:" + aim.getCardContentLink()
                            + "   getDpPackageName:" + aim.getDpPackageName());
                    if (isContains == false) {
                        return true;
                    }
                }
            }
        }
        // Reached only after every new scene matched, so isContains is true here and the result is
        // false.
        if (isContains) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Update the oldDapandaoSceneList data after updating the widget
     * 
     * @param aimInfos new scene list
     */
    public void updateScenes(List<SceneInfo> aimInfos) {
        if (ListUtils.isEmpty(aimInfos)) {
            return;
        }
        // Keeps the caller's list object itself, not a copy; a null or empty list leaves the
        // previous one in place.
        oldDapandaoSceneInfoList = aimInfos;
    }
    
    public void clear() {
        if (oldDapandaoSceneInfoList != null) {
            // Empties the list object last passed to updateScenes, which the caller may still
            // hold.
            oldDapandaoSceneInfoList.clear();
            oldDapandaoSceneInfoList = null;
        }
    }
}
