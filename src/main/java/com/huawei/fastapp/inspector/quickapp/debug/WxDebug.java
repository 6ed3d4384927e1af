/*
 * Serves the debug IDE's WxDebug domain. enable and disable track the calling peer in a static
 * peer manager exposed by getPeerManager, setLogLevel passes a level string to the weex
 * environment, and reload asks the weex engine to reload.
 */
package com.huawei.fastapp.inspector.quickapp.debug;

import android.text.TextUtils;

import com.facebook.stetho.inspector.helper.ChromePeerManager;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcPeer;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsMethod;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

import org.json.JSONObject;

/**
 * The debug IDE's own DevTools domain ("WxDebug"): the IDE enables it, sets the script log level
 * and asks for a reload of the engine.
 */
public class WxDebug implements ChromeDevtoolsDomain {
    private static final String TAG = "WxDebug";

    /**
     * One manager for all instances, so a peer enabled through any instance is visible to every
     * getPeerManager caller.
     */
    private static final ChromePeerManager PEER_MANAGER = new ChromePeerManager();

    public static ChromePeerManager getPeerManager() {
        return PEER_MANAGER;
    }

    @ChromeDevtoolsMethod
    public void enable(JsonRpcPeer peer, JSONObject params) {
        PEER_MANAGER.addPeer(peer);
    }

    @ChromeDevtoolsMethod
    public void disable(JsonRpcPeer peer, JSONObject params) {
        PEER_MANAGER.removePeer(peer);
    }

    /**
     * params: {"logLevel": "debug" | "info" | "warn" | "error" | ...}
     */
    @ChromeDevtoolsMethod
    public void setLogLevel(JsonRpcPeer peer, JSONObject params) {
        // Null params and a missing key both give null, so one warning covers both; an empty
        // string is refused too.
        String level = params == null ? null : params.optString("logLevel", null);
        if (TextUtils.isEmpty(level)) {
            FastLogUtils.w(TAG, "setLogLevel without a level");
            return;
        }
        // The string is passed on unchecked; how an unknown name is treated is up to
        // WXEnvironment.
        WXEnvironment.setJSLogLevel(level);
    }

    @ChromeDevtoolsMethod
    public void reload(JsonRpcPeer peer, JSONObject params) {
        FastLogUtils.i(TAG, "reload requested by the IDE");
        // The params are not read; any reload request triggers the engine reload.
        WXSDKEngine.reload();
    }
}
