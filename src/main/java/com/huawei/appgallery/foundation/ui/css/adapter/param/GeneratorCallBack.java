package com.huawei.appgallery.foundation.ui.css.adapter.param;

/**
 * Receives the argument an asynchronous generator produced.
 */
public interface GeneratorCallBack {
    void done(Object result);
}
