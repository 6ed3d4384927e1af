package com.huawei.fastapp.api.module.geolocation;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * 给hap使用的定位功能提供类
 *
 */
public class GeolocationProvider {

    /**
     * 定位handler
     */
    private static LocationHandler handler;

    /**
     * 定位action
     *
     */
    private static LocationAction action;

    /**
     * 获取定位handler
     *
     * @return 定位handler
     */
    public static LocationHandler getHandler() {
        // Returns null until setHandler has been called.
        return handler;
    }

    /**
     * 获取定位action
     *
     * @return 定位action
     */
    public static LocationAction getAction() {
        // Returns null until setAction has been called.
        return action;
    }

    /**
     * 设置定位handler
     *
     * @param locationHandler 定位handler
     */
    public static void setHandler(LocationHandler locationHandler) {
        // Static holder: the last handler set replaces any earlier one for the whole process, and
        // passing null clears it.
        GeolocationProvider.handler = locationHandler;
    }

    /**
     * 设置定位action
     *
     * @param locationAction 定位action
     */
    public static void setAction(LocationAction locationAction) {
        // Same rule as the handler: one action per process, and the last setter wins.
        GeolocationProvider.action = locationAction;
    }

    /**
     * 给hap使用定位功能的执行函数
     */
    public interface LocationAction {

        /**
         * 执行定位
         *
         * @param instance WXSDKInstance
         * @param event    event
         * @param type     type
         * @param timeOut  time out
         * @param callback callback
         */
        void request(WXSDKInstance instance, String event, int type, int timeOut, JSCallback callback);
    }

    /**
     * 给hap使用的定位功能的处理类
     */
    public interface LocationHandler {

        /**
         * 定位
         *
         * @param context      Context
         * @param timeOut      time out
         * @param jsCallback   jsCallback
         * @param locationType locationType
         */
        void requestLocation(Context context, Object timeOut, JSCallback jsCallback, int locationType);

        /**
         * destroy
         */
        void onDestroy();
    }
}
