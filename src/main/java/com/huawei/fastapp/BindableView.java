package com.huawei.fastapp;

import java.util.Map;

/**
 * Implementations must also provide everything ScriptSessionManager declares.
 */
public interface BindableView extends ScriptSessionManager{
    boolean bindData(Map<String, Object> data);
    void setSource(String source);
    void clear();
}
