/*
 * Base for canvas operations that report themselves ready to draw immediately.
 */
package com.huawei.fastapp;

/**
 * <h1>drawable base</h1>
 */
public abstract class BaseCanvasOp implements CanvasDrawable {

    @Override
    public boolean isReady() {
        return true;
    }
}
