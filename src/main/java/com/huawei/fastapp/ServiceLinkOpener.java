package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import java.util.List;

public class ServiceLinkOpener {
    public ServiceLinkOpener(Context arg0) {
    }

    public void clear() {
    }

    public void deleteByPackageName(String arg0) {
    }

    public void deleteByServiceLink(String arg0) {
    }

    public void insert(List<SceneInfo> arg0, boolean arg1) {
    }

    public List<SceneInfo> queryByPackageNames(String[] arg0) {
        return null;
    }

}
