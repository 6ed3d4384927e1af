/*
 * Overrides how NetworkModule reports the network state to JS. getNetworkData builds a JSON string
 * holding the network type and whether the active network is connected. callbackNetworkType parses
 * that string back into a JSON object for the callback. Keep-alive callbacks get a callback
 * payload through invokeAndKeepAlive so they can fire repeatedly; other callbacks get a single
 * success result.
 */
package com.huawei.fastapp.webapp.module.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.NetworkTypeUtil;
import com.huawei.fastapp.api.module.network.NetworkModule;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

public class NetworkModulePlus extends NetworkModule {
    /**
     * callback to invoke the js
     *
     * @param data the data value
     * @param currentCB the js callback
     * @param isKeepAlive  isKeepAlive
     */
    @Override
    protected void callbackNetworkType(String data, JSCallback currentCB, boolean isKeepAlive) {
        if (currentCB == null) {
            return;
        }

        // The data string is expected to be the JSON text produced by getNetworkData.
        JSONObject dataJo = JSON.parseObject(data);
        if (isKeepAlive) {
            currentCB.invokeAndKeepAlive(Result.builder().callback(dataJo));
        } else {
            currentCB.invoke(Result.builder().success(dataJo));
        }
    }

    @Override
    protected String getNetworkData(Context context) {
        String networkType = NetworkTypeUtil.getNetworkType(context);
        boolean isConnected = isConnected(context);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", networkType);
        jsonObject.put("isConnected", isConnected);

        return jsonObject.toJSONString();
    }

    /**
     * Verify whether the active network is connected.
     *
     * @param context the context
     * @return is connect return true or false
     */
    protected boolean isConnected(Context context) {
        ConnectivityManager connectivity = CommonUtils.castTo(context.getSystemService(Context.CONNECTIVITY_SERVICE),
                ConnectivityManager.class, false);
        // With no active network the info is null, which is reported as not connected.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }
}
