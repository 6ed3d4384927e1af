package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.callback.CallbackResult;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Instance of a plugin rpk rendered headless in a plugin process (RpkLoaderService). What the
 * plugin cannot do itself (location, Wi-Fi scan, permission and privacy dialogs, replies) goes to
 * the host through the PluginListener; the host's answers come back here.
 */
public class FastAppSdkInstance extends FastSdkInstance {
    private static final String TAG = "FastAppSdkInstance";

    private static final String KEY_CALLBACK_ID = "callbackId";

    private final PluginListener pluginListener;

    /**
     * Callbacks waiting for a host answer, by the callbackId sent with the request.
     */
    private final Map<Integer, PluginListener.PluginCallback> pendingCallbacks = new HashMap<>();

    /**
     * The host side of a plugin instance.
     */
    public interface PluginListener {
        void onLocationRequest(JSONObject data);

        void onWifiListRequest(JSONObject data);

        void onPluginPermissionRequest(JSONObject permissionParam, PermissionCallback callback);

        void onMessage(ReplyPlatformMessage message);

        void onPrivacyAgreementRequest(JSONObject data, PrivacyCallback callback);

        /**
         * Answer of the host to a request; each kind of request has its own callback method.
         */
        interface PluginCallback {
            default void onCheckLocation(JSONObject json) {
            }
        }

        interface CheckScanCallback extends PluginCallback {
            void onCheckResult(JSONObject json);
        }

        interface PermissionCallback extends PluginCallback {
            default void onPermissionResult(Bundle result) {
                onResult(result);
            }

            default void onResult(Bundle result) {
            }
        }

        interface PrivacyCallback extends PluginCallback {
            void onPrivacyResult(Bundle data);
        }
    }

    public FastAppSdkInstance(Context context, PluginListener listener) {
        super(context);
        this.pluginListener = listener;
    }

    public RuntimeAppInfo getAppInfo() {
        return getPageConfig();
    }

    private void putPending(JSONObject request, PluginListener.PluginCallback callback) {
        if (request != null && callback != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.put(callback.hashCode(), callback);
            }
            request.put(KEY_CALLBACK_ID, callback.hashCode());
        }
    }

    private PluginListener.PluginCallback takePending(JSONObject result) {
        if (result == null) {
            return null;
        }
        Integer id = result.getInteger(KEY_CALLBACK_ID);
        if (id == null) {
            return null;
        }
        synchronized (pendingCallbacks) {
            return pendingCallbacks.remove(id);
        }
    }

    /**
     * Asks the host whether and how to locate; the answer comes to onLocationResult.
     */
    public void dispatchRequest(JSONObject request, PluginListener.PluginCallback callback) {
        if (pluginListener != null) {
            putPending(request, callback);
            pluginListener.onLocationRequest(request);
        }
    }

    /**
     * Sends location data to the host without waiting for an answer.
     */
    public void dispatchMessage(JSONObject message) {
        if (pluginListener != null) {
            pluginListener.onLocationRequest(message);
        }
    }

    public void onLocationResult(JSONObject result) {
        FastLogUtils.d(TAG, "onLocationResult()");
        PluginListener.PluginCallback callback = takePending(result);
        if (callback != null) {
            callback.onCheckLocation(result);
        }
    }

    /**
     * Asks the host whether a Wi-Fi scan may start; the answer comes to onWifiListResult.
     */
    public void checkWifiScan(JSONObject request, PluginListener.CheckScanCallback callback) {
        if (pluginListener != null) {
            putPending(request, callback);
            pluginListener.onWifiListRequest(request);
        }
    }

    /**
     * Sends Wi-Fi scan data to the host without waiting for an answer.
     */
    public void notifyWifiScan(JSONObject payload) {
        if (pluginListener != null) {
            pluginListener.onWifiListRequest(payload);
        }
    }

    public void onWifiListResult(JSONObject result) {
        FastLogUtils.d(TAG, "onWifiListResult()");
        PluginListener.PluginCallback callback = takePending(result);
        if (callback instanceof PluginListener.CheckScanCallback) {
            ((PluginListener.CheckScanCallback) callback).onCheckResult(result);
        }
    }

    public void requestPermission(JSONObject permissionParam, PluginListener.PermissionCallback callback) {
        if (pluginListener != null) {
            pluginListener.onPluginPermissionRequest(permissionParam, callback);
        }
    }

    public void requestDynamicPermission(JSONObject permissionParam, PluginListener.PermissionCallback callback) {
        requestPermission(permissionParam, callback);
    }

    public void showPrivacyDialog(JSONObject data, PluginListener.PrivacyCallback callback) {
        if (pluginListener != null) {
            pluginListener.onPrivacyAgreementRequest(data, callback);
        }
    }

    /**
     * Delivers a host message to the plugin page as an onMessageReceive event; a JSON answer of the
     * page goes back to the host as a ReplyPlatformMessage with the same id.
     */
    public void onPlatformMessage(PluginMessage message) {
        if (message == null) {
            return;
        }
        WXComponent rootComponent = getRootComponent();
        if (rootComponent == null || !rootComponent.getDomEvents().contains("onMessageReceive")) {
            FastLogUtils.e(TAG, "cannot get onMessageReceive from plugin");
            return;
        }
        final String messageId = message.getMessageID();
        CallbackResult callback = new CallbackResult() {
            @Override
            public void onCallback(Object object) {
                super.onCallback(object);
                Object result = getResult();
                if (result instanceof JSONObject && pluginListener != null) {
                    pluginListener.onMessage(new ReplyPlatformMessage(messageId, (JSONObject) result));
                }
            }
        };
        Map<String, Object> params = new HashMap<>(3);
        params.put("_callbackId", callbackHelper.register(callback));
        params.put("_content", message.getContent());
        params.put("_keepAlive", message.isKeepAlive());
        WXBridgeManager.getInstance().fireEventOnNode(getInstanceId(), rootComponent.getRef(), null,
                "onMessageReceive", params, null);
    }
}
