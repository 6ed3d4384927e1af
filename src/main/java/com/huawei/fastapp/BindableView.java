package com.huawei.fastapp;

import java.util.Map;

/**
 * Implementations must also provide everything SessionManager2 declares.
 */
public interface BindableView extends SessionManager2{
    boolean bindData(Map<String, Object> data);
    void setSource(String source);
    void clear();
}
