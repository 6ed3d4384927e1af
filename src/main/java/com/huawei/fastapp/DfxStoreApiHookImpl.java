/*
 * Sends the outcome of a store API call to analytics by packing the API name, server, status
 * fields and elapsed time into one BiEventData.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

/**
 * hbs dfx暴露hook接口实现类.
 */
public class DfxStoreApiHookImpl implements IDfxStoreApiHook {
    @Override
    public void dfxStoreReportBI(Context context , String api , String server , long time , ResponseBean responseBean) {
        // The end timestamp is taken when the report is made, and responseBean must be non-null
        // because its fields are read directly.
        BiReportEvent.BiEventData biEventData = new BiReportEvent.BiEventData(api,
                server,responseBean.getHttpStatusCode() ,  responseBean.getResponseCode() , responseBean.getRtnDesc_()
                , time ,System.currentTimeMillis());
        Analytics.reportStoreApiEvent(context ,biEventData);
    }
}
