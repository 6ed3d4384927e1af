/*
 * Background job started after a locale change. It asks the page module for the localized app name
 * and icon, and passes any JSON object it gets back to updateAppInfoFromPage. The request sends
 * the activity's resourcesJson as params through the handler's synchronous invokeModule.
 */
package com.huawei.fastapp.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.IBridgeMangerHooks;

/**
 * Job to change i18n
 *
 */
class I18nFetchTask implements Runnable {
    final ServiceEventHandler serviceEventHandler;
    final String callbackId;

    I18nFetchTask(ServiceEventHandler serviceEventHandler, String callbackId) {
        this.serviceEventHandler = serviceEventHandler;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        try {
            // Waits 100 ms before the query. An interrupt during the wait is logged and the query
            // is skipped.
            Thread.sleep(100L);
            JSONObject json = new JSONObject();
            json.put("method", "getPackageAndIconForI18n");
            json.put("params", serviceEventHandler.loaderCallback.activity.resourcesJson);
            IBridgeMangerHooks.ResultObject res =
                    serviceEventHandler.invokeModule(JSON.toJSONString(json), callbackId, true);
            // The result is turned into a string and parsed, and a null parse result skips the
            // update.
            JSONObject resultObject = JSON.parseObject(res.result.toString());
            if (resultObject != null) {
                serviceEventHandler.loaderCallback.updateAppInfoFromPage(resultObject);
            }
        } catch (InterruptedException e) {
            FastLogUtils.e("BaseLoaderActivity", "getPackageAndIconForI18n Exception");
        }
    }
}
