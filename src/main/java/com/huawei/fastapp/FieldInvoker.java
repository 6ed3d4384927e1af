package com.huawei.fastapp;

import java.lang.reflect.Field;

/**
 * Invoker of a canvas field (@JSCanvasField): reads or writes the field like the bridge's field
 * invoker, on the calling thread, and keeps whether the call also runs while the canvas replays
 * its cached calls.
 */
public class FieldInvoker extends com.taobao.weex.bridge.FieldInvoker {
    private final boolean cacheRun;

    public FieldInvoker(Field field, boolean cacheRun) {
        super(field, false, false);
        this.cacheRun = cacheRun;
    }

    public boolean isCacheRun() {
        return cacheRun;
    }
}
