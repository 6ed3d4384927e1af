/*
 * Holds one constant switch for the push module, set to true.
 */
package com.huawei.fastapp.api.module.hwpush;

public interface PushFeature {
    /**
     * hwpush模块使能控制
     */
    boolean ENABLED = true;
}
