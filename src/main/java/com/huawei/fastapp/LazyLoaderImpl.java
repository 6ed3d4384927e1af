package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;

public class LazyLoaderImpl {
    public LazyLoaderImpl(FlexibleLayoutEngine arg0) {
    }

}
