package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import java.util.List;

public class ResourceApplier {
    public ResourceApplier(View arg0, String arg1) {
    }

    public static void addFilters(List<AttrFilter> arg0) {
    }

    public void applyResources(Context arg0, View arg1, Resources arg2, int arg3, List<SkinAttr> arg4) {
    }

}
