package com.huawei.fastapp.app.card.manager;

import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * removes scene infos whose card content link already exists in another list
 *
 */
public class SceneInfoCrop {

    private static final String LOG_TAG = "SceneInfoCrop";

    /**
     * remove scenes of the new list whose card content link is in the old list
     * 
     * @param oldSceneInfoList oldSceneInfoList
     * @param newSceneInfoList newSceneInfoList
     * @return List<sceneInfo>
     */
    public static List<SceneInfo> removeDuplicateCards(List<SceneInfo> oldSceneInfoList, List<SceneInfo> newSceneInfoList) {
        if (CollectionUtils.isEmpty(oldSceneInfoList)) {
            return newSceneInfoList;
        }
        if (CollectionUtils.isEmpty(newSceneInfoList)) {
            return newSceneInfoList;
        }
        List<String> oldCardContentLinkList = new ArrayList<>();
        for (SceneInfo sceneInfo : oldSceneInfoList) {
            oldCardContentLinkList.add(sceneInfo.getCardContentLink());
        }
        List<SceneInfo> repeatSceneInfo = new ArrayList<>();
        for (SceneInfo sceneInfo : newSceneInfoList) {
            // Matching uses the card content link only. A null link matches a null link in the old
            // list, since List.contains compares with equals and treats null as equal to null.
            if (oldCardContentLinkList.contains(sceneInfo.getCardContentLink())) {
                repeatSceneInfo.add(sceneInfo);
            }
        }
        if (!CollectionUtils.isEmpty(repeatSceneInfo)) {
            FastAppLog.debug(LOG_TAG, "removeRepeatCardContentLink()," + "repeatSceneInfo: " + repeatSceneInfo.toString());
        }
        newSceneInfoList.removeAll(repeatSceneInfo);
        return newSceneInfoList;
    }
}
