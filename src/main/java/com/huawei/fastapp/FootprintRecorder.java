package com.huawei.fastapp;

import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.util.List;

/**
 * The scenes' service links the user already opened; SceneServiceLinkFilter (the same recorder) keeps them, this
 * class hands every call to it so that both names share one state.
 */
public class FootprintRecorder {
    public FootprintRecorder() {
    }

    public void addServiceLink(String serviceLink) {
        SceneServiceLinkFilter.getInstance().addServiceLink(serviceLink);
    }

    public void clearServiceLinks() {
        SceneServiceLinkFilter.getInstance().clearServiceLinks();
    }

    public List<SceneInfo> filterScenes(List<SceneInfo> sceneInfoList) {
        return SceneServiceLinkFilter.getInstance().filterScenes(sceneInfoList);
    }

    private static FootprintRecorder sInstance;

    public static synchronized FootprintRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new FootprintRecorder();
        }
        return sInstance;
    }

}
