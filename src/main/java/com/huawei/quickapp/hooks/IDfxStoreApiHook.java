package com.huawei.quickapp.hooks;

import android.content.Context;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

/**
 * Hook through which the engine reports each store API call (name, server, time, response) to the
 * host's analytics.
 */
public interface IDfxStoreApiHook {
    void dfxStoreReportBI(Context context, String api, String server, long time, ResponseBean responseBean);
}
