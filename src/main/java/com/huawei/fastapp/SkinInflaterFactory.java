package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import java.util.List;

public class SkinInflaterFactory {
    public SkinInflaterFactory(ActivitySkinner arg0) {
    }

    public void setViewAttribute(Context arg0, View arg1, String arg2, int arg3) {
    }

    public void updateViewChildren(Context arg0, View arg1, List<NamedId> arg2) {
    }

}
