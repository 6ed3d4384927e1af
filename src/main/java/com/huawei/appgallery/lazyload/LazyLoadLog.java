/*
 * Logger for the lazy-load package, created with tag "LazyLoad" and level 1.
 */
package com.huawei.appgallery.lazyload;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * 日志封装类
 */
class LazyLoadLog extends LogAdaptor {

    public static final LazyLoadLog LOG = new LazyLoadLog();

    private LazyLoadLog() {
        super("LazyLoad", 1);
    }

}
