package com.huawei.fastapp;

import com.huawei.hms.support.api.client.Result;

/**
 * Single-method callback for an HMS client Result, so a lambda can implement it.
 */
public interface ResultCallback7 {
    void onResult(Result result);
}
