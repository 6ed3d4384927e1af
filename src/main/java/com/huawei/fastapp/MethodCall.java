package com.huawei.fastapp;

/**
 * A call to a named method with its arguments.
 */
public interface MethodCall {
    String getMethod();

    Object[] getParams();

}
