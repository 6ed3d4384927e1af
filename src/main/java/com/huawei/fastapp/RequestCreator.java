package com.huawei.fastapp;

public interface RequestCreator {
    /**
     * Creates a ServiceInvoker2 call bound to the given script session.
     */
    ServiceInvoker2 createCall(ScriptSession session);
}
