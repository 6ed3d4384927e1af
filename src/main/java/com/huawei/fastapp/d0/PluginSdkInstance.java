package com.huawei.fastapp.d0;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.callback.CallbackResult;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;

/**
 *The type Plugin sdk instance.
 *
 */

public class PluginSdkInstance extends FastSDKInstance {
    private static final String TAG = "PluginSdkInstance";

    /**
     * Null when built with the one-argument constructor. The send, reply and request methods below
     * then do nothing, and callbacks are neither registered nor called.
     */
    private PluginSdkBridge pluginBridge;

    /**
     * Pending callbacks are keyed by callback.hashCode(), which is also sent as callbackId. An
     * entry is removed only after its result arrives.
     */
    private HashMap<Integer, PluginSdkBridge.WifiScanCallback> wifiScanCallbacks =
        new HashMap<>();

    private HashMap<Integer, PluginSdkBridge.LocationCallback> locationCallbacks =
        new HashMap<>();

    /**
     * Instantiates a new Weex instance.
     *
     * @param context the context
     */
    public PluginSdkInstance(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Weex instance.
     *
     * @param context the context
     * @param bridge the bridge
     */
    public PluginSdkInstance(Context context, PluginSdkBridge bridge) {
        super(context);
        this.pluginBridge = bridge;
    }

    /**
     * Send a message through the bridge
     *
     * @param payload the payload
     */
    public void sendToPlugin(JSONObject payload) {
        if (this.pluginBridge != null) {
            this.pluginBridge.sendToOs(payload);
        }
    }

    /**
     * Reply through the bridge
     *
     * @param payload the payload
     */
    public void replyFromPlugin(JSONObject payload) {
        if (this.pluginBridge != null) {
            this.pluginBridge.replyToPlugin(payload);
        }
    }

    /**
     * Send platform message to the root component's onMessageReceive event.
     *
     * @param result the message
     */
    public void sendPlatformMessage(PlatformMessage result) {
        FastAppLog.debug(TAG, "sendPlatformMessage()");
        WXComponent rootComponent = getRootComponent();
        // A null root component drops the message without any log.
        if (rootComponent != null) {
            // The message is delivered only if the root component registered an onMessageReceive
            // handler; otherwise it is logged as an error and dropped.
            boolean isFastAppConsume = rootComponent.getDomEvents().contains("onMessageReceive");
            if (isFastAppConsume) {
                // Start of the round-trip timing log. For keep-alive messages the elapsed time is
                // left out of the log.
                final long startTime = SystemClock.elapsedRealtime();
                // The reply is built from these captured values, not from later reads of result.
                final String messageId = result.getMessageId();
                final boolean keepMessage = result.isKeepAlive();
                CallbackResult callback = new CallbackResult() {
                    @Override
                    public void onCallback(Object api) {
                        FastAppLog.debug(TAG,
                            messageId + "[KPI][Plugin-Receive] " + (result.isKeepAlive() ? ""
                                : SystemClock.elapsedRealtime() - startTime) + api);
                        super.onCallback(api);
                        // Only a JSONObject result is answered. A null or non-JSON result sends no
                        // reply.
                        if (api != null && api instanceof JSONObject && pluginBridge != null) {
                            ReplyPlatformMessage replyMsg = new ReplyPlatformMessage(messageId,
                                (JSONObject) api);
                            replyMsg.setKeepAlive(keepMessage);
                            pluginBridge.sendReplyMessage(replyMsg);
                        }
                    }
                };

                // Sized for the three parameters below. _callbackId ties the script's answer back
                // to the callback registered in callbackManager.
                HashMap<String, Object> fastAppApiParams = new HashMap<>(3);
                fastAppApiParams.put("_callbackId", callbackManager.register(callback));
                fastAppApiParams.put("_content", result.getContent());
                fastAppApiParams.put("_keepAlive", result.isKeepAlive());

                // Delivered as an onMessageReceive event on the root node.
                WXBridgeManager.getInstance()
                    .fireEventOnNode(getInstanceId(), rootComponent.getRef(), null,
                        "onMessageReceive", fastAppApiParams, null);
                FastAppLog.debug(TAG,
                    messageId + "[KPI][Plugin-Send] " + fastAppApiParams);
            } else {
                FastAppLog.error(TAG, "cannot get onMessageReceive form plugin");
            }
        }
    }

    public interface PluginSdkBridge {
        String FASTAPP_PERMISSION_KEY = "Dynamic_Permission_FastAPP";

        String OS_PERMISSION_KEY = "Dynamic_Permission_OS";

        interface PluginCallback {
        }

        /**
         * Send a reply message
         *
         * @param content sendContent
         */
        void sendReplyMessage(ReplyPlatformMessage content);

        /**
         * Reply a message
         *
         * @param content reply message
         */
        void replyToPlugin(JSONObject content);

        /**
         * Send a message
         *
         * @param content send message
         */
        void sendToOs(JSONObject content);

        /**
         * Request fast app permission
         *
         * @param content content
         */
        void requestFastappPermission(JSONObject content, FastappPermissionCallback callback);

        /**
         * Request OS permission
         *
         * @param content content
         */
        void requestOsPermission(JSONObject content, OsPermissionCallback callback);

        /**
         * The interface Fastapp permission callback.
         */
        interface FastappPermissionCallback extends PluginCallback {
            /**
             * On fastapp permission result.
             *
             * @param result the result
             */
            void onFastappPermissionResult(Bundle result);
        }

        /**
         * The interface Os permission callback.
         */
        interface OsPermissionCallback extends PluginCallback {
            /**
             * On os permission result.
             *
             * @param result the result
             */
            void onOsPermissionResult(Bundle result);
        }

        /**
         * The interface Wifi scan callback.
         */
        interface WifiScanCallback extends PluginCallback {
            /**
             * On wifi scan result.
             *
             * @param result the result
             */
            void onWifiScanResult(JSONObject result);
        }

        /**
         * The interface location callback.
         */
        interface LocationCallback extends PluginCallback {
            /**
             * callback Location result.
             *
             * @param result the result
             */
            void onLocationResult(JSONObject result);
        }
    }

    /**
     * Request Fastapp permission. Message + Callback
     *
     * @param requestMessage Message
     * @param callback Callback
     */
    public void requestFastappPermission(JSONObject requestMessage,
        final PluginSdkBridge.FastappPermissionCallback callback) {
        if (this.pluginBridge != null) {
            this.pluginBridge.requestFastappPermission(requestMessage, callback);
        }
    }

    /**
     * Request os permission. Message + Callback
     *
     * @param requestMessage Message
     * @param callback Callback
     */
    public void requestOsPermission(JSONObject requestMessage,
        final PluginSdkBridge.OsPermissionCallback callback) {
        if (this.pluginBridge != null) {
            this.pluginBridge.requestOsPermission(requestMessage, callback);
        }
    }

    /**
     * WiFi scan
     *
     * @param msg      Message
     * @param callback Callback
     */
    public void requestWifiScan(JSONObject msg,
                          final PluginSdkBridge.WifiScanCallback callback) {
        if (this.pluginBridge != null) {
            if (callback != null) {
                // The same hashCode is the map key and the callbackId sent out, so the result must
                // echo callbackId. Registering a callback again replaces its pending entry.
                wifiScanCallbacks.put(callback.hashCode(), callback);
                msg.put("callbackId", callback.hashCode());
            }
            // Wi-Fi scan requests go through replyToPlugin, unlike location requests. The message
            // is sent even when there is no callback.
            this.pluginBridge.replyToPlugin(msg);
        }
    }

    public void onWifiScanResult(JSONObject result) {
        FastAppLog.debug(TAG, "sendWifiScanResult()");
        // A result without callbackId gives a null id, which matches no entry. Unknown or already
        // answered ids are ignored.
        Integer id = result.getInteger("callbackId");
        PluginSdkBridge.WifiScanCallback callback = wifiScanCallbacks.get(id);
        if (callback != null) {
            // Removal follows the call, so if the callback throws, its entry stays in the map.
            callback.onWifiScanResult(result);
            wifiScanCallbacks.remove(id);
        }
    }

    /**
     * Location
     *
     * @param msg      Message
     * @param callback Callback
     */
    public void requestLocation(JSONObject msg,
                                final PluginSdkBridge.LocationCallback callback) {
        if (this.pluginBridge != null) {
            if (callback != null) {
                locationCallbacks.put(callback.hashCode(), callback);
                msg.put("callbackId", callback.hashCode());
            }
            // Location requests go through sendToOs, unlike Wi-Fi scans.
            this.pluginBridge.sendToOs(msg);
        }
    }

    public void onLocationResult(JSONObject result) {
        FastAppLog.debug(TAG, "sendLocationResult()");
        // Same lookup rules as onWifiScanResult. A missing or unknown callbackId is ignored.
        Integer id = result.getInteger("callbackId");
        PluginSdkBridge.LocationCallback callback = locationCallbacks.get(id);
        if (callback != null) {
            callback.onLocationResult(result);
            locationCallbacks.remove(id);
        }
    }

}
