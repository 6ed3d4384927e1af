package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import java.util.List;

/**
 * The scene (service link) store under the name its callers use: joined to SceneInfoDbLogic, which keeps the
 * scenes in the discover_scenes table.
 */
public class ServiceLinkOpener extends SceneInfoDbLogic {
    public ServiceLinkOpener(Context context) {
        super(context);
    }

    public void clear() {
        clearAll();
    }

    public void insert(List<SceneInfo> scenes, boolean isNotifyChange) {
        insertScenes(scenes, isNotifyChange);
    }
}
