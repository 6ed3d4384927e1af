/*
 * Background task started after a locale change: it waits 100 ms, asks native code synchronously
 * for the i18n package and icon with activity.extraJson as params, and applies any JSON object the
 * call returns.
 */
package com.huawei.fastapp.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.BaseLoaderActivity.LoadCallback;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.IBridgeMangerHooks;

class I18nPackageFetchTask implements Runnable {
    final I18nEventListener listener;
    final String callbackId;

    I18nPackageFetchTask(I18nEventListener listener, String callbackId) {
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        try {
            // Blocks this executor thread for 100 ms before the request.
            Thread.sleep(100);
            JSONObject i18nJson = new JSONObject();
            i18nJson.put("method", "getPackageAndIconForI18n");
            i18nJson.put("params",
                    listener.loadCallback.activity.extraJson);
            IBridgeMangerHooks.ResultObject result =
                    listener.callNativeSync(JSON
                            .toJSONString(i18nJson), callbackId, true);
            JSONObject resultJson = JSON.parseObject(result.result.toString());
            // A result that does not parse to an object is ignored.
            if (resultJson != null) {
                LoadCallback.applyI18nPackage(listener.loadCallback, resultJson);
            }
        } catch (InterruptedException e) {
            FastAppLog.error("BaseLoaderActivity", "getPackageAndIconForI18n Exception");
        }
    }
}
