/*
 * Forwards characteristic value changes to a kept-alive JS callback. The change arrives through
 * onConnecting as a BleNotification. Its device, service and characteristic ids and its value are
 * copied into a map, which is sent each time. Every other GATT event is ignored.
 */
package com.huawei.fastapp.api.module.bluetooth.callback;

import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.bluetooth.model.BleNotification;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;

/**
 * 蓝牙特征值变化
 * 主要提供收到返回的数据后的回调
 */
public class CharacteristicChangeListener implements GattListener {
    private static final String TAG = "a";
    private JSCallback callback = null;

    public CharacteristicChangeListener(JSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConnected(Object message) {

    }

    @Override
    public void onConnecting(Object message) {
        FastAppLog.debug(TAG,
                "BLECharacteristicValueListener onCharacteristicChanged");
        if (null == message) {
            return;
        }

        // Null, or anything that is not a BleNotification, is dropped without a callback.
        if (message instanceof BleNotification) {
            BleNotification bleNotification = (BleNotification) message;

            WXHashMap<String, Object> result = new WXHashMap<>();
            result.put("deviceId", bleNotification.getDeviceId());
            result.put("serviceId", bleNotification.getServiceId());
            result.put("characteristicId", bleNotification.getCharacteristicId());
            // getValue returns a copy, or an empty array when no value was set, so the map never
            // holds null under value.
            result.put("value", bleNotification.getValue());

            if (null != callback) {
                FastAppLog.info(TAG, "onCharacteristicChanged callback");
                callback.invokeAndKeepAlive(Result.builder().callback(result));
            }
        }
    }

    @Override
    public void onDisconnected(Object message) {

    }

    @Override
    public void onServicesDiscovered(Object message) {

    }

    @Override
    public void onConnectFailed(Object message) {

    }
}
