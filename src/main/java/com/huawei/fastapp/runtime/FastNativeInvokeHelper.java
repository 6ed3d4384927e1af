package com.huawei.fastapp.runtime;

import com.taobao.weex.bridge.NativeInvokeHelper;

/**
 * Argument conversion and invocation of native methods for the runtime's fast instances.
 */
public class FastNativeInvokeHelper extends NativeInvokeHelper {
    public FastNativeInvokeHelper(String instanceId) {
        super(instanceId);
    }
}
