/*
 * Forwards Bluetooth characteristic-change events to a Weex JS callback. Only onCancel does
 * anything: it copies a non-null TextModel result into a WXHashMap and passes it through
 * invokeAndKeepAlive, which leaves the callback usable for later events. Null results, other
 * result types and the remaining callback methods have no effect.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Result;

import java.util.Map;

public class BleCharacteristicCallback implements BluetoothOperationCallback {
    
    private static final String TAG = "w70";
    
    private JSCallback callback = null;

    public BleCharacteristicCallback(JSCallback jsCallback) {
        callback = jsCallback;
    }

    @Override
    public void onSuccess(Object result) {}

    @Override
    public void onFailure(Object result) {}

    @Override
    public void onCancel(Object result) {
        FastLogUtils.d(TAG, "BLECharacteristicValueListener onCharacteristicChanged");
        if (result == null) {
            return;
        }

        if (result instanceof TextModel) {
            TextModel textModel = (TextModel) result;

            Map<String, Object> data = new WXHashMap<String, Object>();
            // The model's text is what gets reported as deviceId.
            data.put("deviceId", textModel.getText());
            data.put("serviceId", textModel.getServiceId());
            data.put("characteristicId", textModel.getCharacteristicId());
            data.put("value", textModel.getValue());

            if (callback != null) {
                FastLogUtils.i(TAG, "onCharacteristicChanged callback");
                callback.invokeAndKeepAlive(Result.builder().callback(data));
            }
        }
    }

    @Override
    public void onProgress(Object result) {}

    @Override
    public void onComplete(Object result) {}

}
