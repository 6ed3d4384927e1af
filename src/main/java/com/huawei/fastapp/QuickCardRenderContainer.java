package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.core.LayerContext;

public class QuickCardRenderContainer {
    public QuickCardRenderContainer(Context arg0) {
    }

    public QuickCardRenderContainer(LayerContext arg0) {
    }

}
