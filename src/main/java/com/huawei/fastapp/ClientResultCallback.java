/*
 * Callback contract through which a caller receives a Result via onResult.
 */
package com.huawei.fastapp;

import com.huawei.hms.support.api.client.Result;

public interface ClientResultCallback {
    void onResult(Result result);
}
