package com.huawei.fastapp;

import android.content.Context;

public interface PluginBase {
    boolean checkBackground(Context arg0);

}
