package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;

public class PreloadTask {
    public PreloadTask(FlexibleLayoutEngine arg0, String arg1, MutableParams arg2) {
    }

}
