package com.huawei.fastapp;

import com.huawei.fastapp.app.management.bean.SceneInfo;
import java.util.List;

public class FootprintRecorder {
    public FootprintRecorder() {
    }

    public void addServiceLink(String arg0) {
    }

    public void clearServiceLinks() {
    }

    public Object filterScenes(List<SceneInfo> arg0) {
        return null;
    }

    private static FootprintRecorder sInstance;

    public static synchronized FootprintRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new FootprintRecorder();
        }
        return sInstance;
    }

}
