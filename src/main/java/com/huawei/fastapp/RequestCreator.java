package com.huawei.fastapp;

public interface RequestCreator {
    /**
     * Creates a ScriptSessionWrapper call bound to the given script session.
     */
    ScriptSessionWrapper createCall(ScriptSession session);
}
