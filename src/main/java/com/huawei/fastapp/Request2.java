package com.huawei.fastapp;

/**
 * A call to a named method with its arguments.
 */
public interface Request2 {
    String getMethod();

    Object[] getParams();

}
