/*
 * API contract that lets a caller register a callback to run at the end.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

public interface CallbackApi extends IApi {
    void setEndCallback(EndCallback callback);

    interface EndCallback {
        void end();
    }
}
