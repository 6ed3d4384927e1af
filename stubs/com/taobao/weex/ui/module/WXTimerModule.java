// Stand-in for the JS bridge's timer module (com.taobao.weex.ui.module.WXTimerModule): setTimeout /
// setInterval on the bridge thread; a timer that fires hands its id back to the script side.
package com.taobao.weex.ui.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXTimerModule extends WXModule implements Destroyable {
    private final Map<Integer, Runnable> mTimers = new HashMap<>();

    @JSMethod(uiThread = false)
    public void setTimeout(final int funcId, final int delay) {
        schedule(funcId, delay, false);
    }

    @JSMethod(uiThread = false)
    public void setInterval(final int funcId, final int interval) {
        schedule(funcId, interval, true);
    }

    @JSMethod(uiThread = false)
    public void clearTimeout(int funcId) {
        cancel(funcId);
    }

    @JSMethod(uiThread = false)
    public void clearInterval(int funcId) {
        cancel(funcId);
    }

    private void schedule(final int funcId, final int delay, final boolean repeat) {
        final String instanceId = mWXSDKInstance == null ? null : mWXSDKInstance.getInstanceId();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (mTimers) {
                    if (mTimers.get(funcId) != this) {
                        return;
                    }
                    if (!repeat) {
                        mTimers.remove(funcId);
                    }
                }
                WXBridgeManager.getInstance().invokeExecJS(instanceId, null, "setTimeoutCallback",
                        new WXJSObject[]{new WXJSObject(WXJSObject.String, String.valueOf(funcId))});
                if (repeat) {
                    WXBridgeManager.getInstance().postDelay(this, Math.max(0, delay));
                }
            }
        };
        synchronized (mTimers) {
            mTimers.put(funcId, task);
        }
        WXBridgeManager.getInstance().postDelay(task, Math.max(0, delay));
    }

    private void cancel(int funcId) {
        synchronized (mTimers) {
            mTimers.remove(funcId);
        }
    }

    @Override
    public void destroy() {
        synchronized (mTimers) {
            mTimers.clear();
        }
    }
}
