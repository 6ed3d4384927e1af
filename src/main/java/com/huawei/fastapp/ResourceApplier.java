package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import java.util.List;

public class ResourceApplier {
    public ResourceApplier(View view, String attrName) {
    }

    public static void addFilters(List<AttrFilter> filters) {
    }

    public void applyResources(Context skinCtx, View view, Resources resources, int id, List<SkinAttr> children) {
    }

}
