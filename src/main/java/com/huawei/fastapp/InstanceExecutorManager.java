package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

/**
 * Finds the JS runtime (its own script thread) of a rendered instance, and keeps the runtime that
 * instances share in restriction mode.
 */
public final class InstanceExecutorManager {
    private static final InstanceExecutorManager INSTANCE = new InstanceExecutorManager();

    private volatile JsRuntime sharedRuntime;

    private InstanceExecutorManager() {
    }

    public static InstanceExecutorManager getInstance() {
        return INSTANCE;
    }

    /**
     * The instance's own runtime; null when it has none (it then runs on the shared bridge thread).
     */
    public JsRuntime getExecutor(WXSDKInstance instance) {
        if (!(instance instanceof FastSdkInstance)) {
            return null;
        }
        // The runtime accessor lives on the SDK instance base class; it is looked up by name so
        // this class does not depend on which base class version declares it.
        try {
            Object runtime = instance.getClass().getMethod("getJsRuntime").invoke(instance);
            return runtime instanceof JsRuntime ? (JsRuntime) runtime : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public JsRuntime getExecutor(String instanceId) {
        if (instanceId == null) {
            return null;
        }
        return getExecutor(WXSDKManager.getInstance().getSDKInstance(instanceId));
    }

    public JsRuntime getRuntime(String instanceId) {
        return getExecutor(instanceId);
    }

    public JsRuntime getJsRuntime(String instanceId) {
        return getExecutor(instanceId);
    }

    public JsRuntime getSharedRuntime() {
        return sharedRuntime;
    }

    public void setSharedRuntime(JsRuntime runtime) {
        this.sharedRuntime = runtime;
    }
}
