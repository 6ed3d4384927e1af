/*
 * Owns one JavaScript runtime driven through the Weex bridge, together with the handler thread it
 * runs on. The constructor starts a uniquely named thread, registers the runtime with
 * JsRuntimeManager and takes the thread's handler. initRuntime then posts runtime creation, global
 * and framework setup and component and module registration onto that thread, so runtimeId stays
 * -1 until that task has run. handleMessage serves timer callbacks and batched JS calls on the
 * same thread. checkMemoryAllowed and trackInstanceMemory keep a rough per-instance heap account
 * by forcing a major GC and reading used heap size, and refuse calls from instances that have
 * grown too large.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.CallJsManager;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.ui.WXComponentRegistry;
import com.taobao.weex.utils.WXJsonUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * javascript thread
 */
public class JsRuntime implements Handler.Callback {

    private static final String TAG = "JSRuntime";
    /**
     * Stays -1 until the posted initRuntime task stores the id; a createContext call made before
     * that gets -1.
     */
    private long runtimeId = -1L;

    private boolean released = false;

    private CallJsManager callJsManager = null;

    private WXBridgeManager bridgeManager = null;

    private WXThread jsThread = null;
    Handler handler = null;

    private boolean memoryTrackingEnabled = false;
    private boolean memoryOverLimit = false;
    private int lastHeapSize = -1;

    /**
     * Shared by all runtimes, so thread names get distinct increasing suffixes starting at
     * JSBridgeThread1.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(0);

    /**
     * Ids whose tracked growth passed 100 MiB; this class only appends to it, so such an id stays
     * refused for the life of the runtime.
     */
    private List<String> malCards;
    /**
     * Per-instance running sum of heap growth measured after that instance's calls.
     */
    private Map<String, Integer> instanceMemory;

    @NonNull
    public static String generateThreadName() {
        return "JSBridgeThread" + threadCounter.incrementAndGet();
    }

    public JsRuntime() {
        this.callJsManager = CallJsManager.getInstance();
        this.bridgeManager = WXBridgeManager.getInstance();
        this.instanceMemory = new HashMap<>();
        this.malCards = new ArrayList<>();
        // This object is passed as the thread's Handler.Callback, which routes its messages to
        // handleMessage.
        jsThread = new WXThread(generateThreadName(), this);
        this.handler = jsThread.getHandler();
        // The manager receives the runtime before initRuntime has run, so its id is still -1 at
        // that point.
        JsRuntimeManager.getInstance().addRuntime(this);
    }

    private boolean initFramework() {
        return WXBridgeManager.getInstance().initFramework(runtimeId);
    }

    private void initGlobal() {
        WXBridgeManager.getInstance().initGlobal(runtimeId);
    }

    private boolean registerComponents() {
        // The whole component registry is serialized into one JSON string and sent as a single
        // argument.
        WXJSObject[] args = new WXJSObject[]{
                new WXJSObject(3, WXJsonUtils.fromObjectToJSONString(WXComponentRegistry.getJsComponents()))
        };
        WXLogUtils.d(TAG, "registerComponents size: " + WXComponentRegistry.getJsComponents().size());
        return WXBridgeManager.getInstance().registerComponents(runtimeId, args);
    }

    private boolean registerModules() {
        WXJSObject[] args = new WXJSObject[]{
                new WXJSObject(3, WXJsonUtils.fromObjectToJSONString(WXModuleManager.getJsModules())),
        };
        WXLogUtils.d(TAG, "registerModules size: " + WXModuleManager.getJsModules().size());

        return WXBridgeManager.getInstance().registerModules(runtimeId, args);
    }

    public JsContext createContext() {
        return new JsContext(runtimeId);
    }

    public long getRuntimeId() {
        return runtimeId;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        //应当做空指针保护
        if (msg == null) {
            return false;
        }
        // While JS is disabled every message is dropped, including timer callbacks.
        if (WXEnvironment.isJSDisabled()) {
            return false;
        }

        switch (msg.what) {
            case 1:
                // timer callback
                WXBridgeManager.TimerInfo timerInfo = (WXBridgeManager.TimerInfo) msg.obj;
                // A null payload is ignored; otherwise the timer's callback id is sent to
                // setTimeoutCallback in the owning instance.
                if (timerInfo != null) {
                    WXJSObject[] args = new WXJSObject[]{
                            new WXJSObject(2, timerInfo.callbackId)
                    };
                    WXBridgeManager.getInstance().invokeExecJS(timerInfo.instanceId, null, "setTimeoutCallback", args);
                }
                break;
            case 6:
                // batched JS calls
                callJsManager.invokeCallJSBatch(msg, handler);
                break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well, as the
        // Handler.Callback contract defines.
        return false;
    }

    public Handler getHandler() {
        return handler;
    }

    @Nullable
    public Looper getLooper() {
        return jsThread != null ? jsThread.getLooper() : null;
    }

    public void initRuntime() {
        postToJsThread(new Runnable() {
            @Override
            public void run() {
                runtimeId = WXBridgeManager.getInstance().createRuntime();
                WXLogUtils.d(TAG, "created JSRuntime id:" + runtimeId);
                // A -1 id is only logged; setup continues with that id.
                if (runtimeId == -1) {
                    WXLogUtils.e(TAG, "createRuntime error, id is -1");
                }
                initGlobal();

                // When framework init fails, components and modules are not registered and the
                // framework-initialized flag is not set.
                if (!initFramework()) {
                    WXLogUtils.e(TAG, "initFramework error");
                    return;
                }
                registerComponents();
                registerModules();
                WXEnvironment.setJsFrameworkInit(true);
            }
        });
    }

    public void postToJsThread(Runnable runnable) {
        // Without a handler the runnable is dropped silently.
        if (handler == null) {
            return;
        }
        handler.post(WXThread.secure(runnable));
    }

    public void trackInstanceMemory(String id, String invokeMethod) {
        if(memoryTrackingEnabled) {
            // If the GC or heap read throws, memory stays 0 and that 0 is what is used below.
            int memory = 0;
            if (bridgeManager.isSandboxStart) {
                try {
                    bridgeManager.hbsV8Sandbox.forceMajorGCX(runtimeId);
                    memory = bridgeManager.hbsV8Sandbox.getUsedHeapSizeX(runtimeId);
                } catch (RemoteException e) {
                    WXLogUtils.e(TAG, "post forceMajorGCX or getUsedHeapSizeX exception.");
                }
            } else {
                try {
                    bridgeManager.mWXBridge.forceMajorGCX(runtimeId);
                    memory = bridgeManager.mWXBridge.getUsedHeapSizeX(runtimeId);
                } catch (Throwable t) {
                    WXLogUtils.e(TAG, "non-existent forceMajorGC");
                }
            }

            // The gap covers all heap change since the previous reading, whichever instance caused
            // it; e.g. 40 MiB then 45 MiB credits 5 MiB to this id and makes 45 MiB the new
            // baseline.
            int gap = memory - lastHeapSize;
            lastHeapSize = memory;

            // Above 1 GiB overall, checkMemoryAllowed refuses every call except destroyInstance; a
            // later reading at or below 1 GiB clears the flag.
            if (lastHeapSize > 1024 * 1024 * 1024) {
                WXLogUtils.e("MemTrack", "the overall memory is too much to do anything, please clean some unused card!");
                memoryOverLimit = true;
            } else {
                if (memoryOverLimit) {
                    memoryOverLimit = false;
                }
            }

            // destroyInstance drops the id's account without adding the gap.
            if ("destroyInstance".equals(invokeMethod)) {
                if (instanceMemory.containsKey(id))
                    instanceMemory.remove(id);
            } else {
                int instanceMem = 0;
                if (instanceMemory.containsKey(id)) {
                    instanceMem = instanceMemory.get(id);
                }
                // Example: an id at 98 MiB that gains 3 MiB reaches 101 MiB, passes the 100 MiB
                // limit and is appended to malCards; each later call over the limit appends it
                // again.
                instanceMem += gap;
                instanceMemory.put(id, instanceMem);

                if (instanceMem > 100 * 1024 * 1024) {
                    WXLogUtils.e("MemTrack", "JS OOM detect!!! + memory size:  " + instanceMem);
                    malCards.add(id);
                } else {
                    WXLogUtils.e("MemTrack", id + " memory Size: " + instanceMem);
                }
            }
        }
    }

    public boolean checkMemoryAllowed(String id, String invokeMethod) {
         // The first call turns tracking on and takes the baseline heap size; trackInstanceMemory
         // does nothing until this has happened, and tracking is never turned off afterwards.
         if (!memoryTrackingEnabled) {
            memoryTrackingEnabled = true;
            if (bridgeManager.isSandboxStart) {
                try {
                    bridgeManager.hbsV8Sandbox.forceMajorGCX(runtimeId);
                    lastHeapSize = bridgeManager.hbsV8Sandbox.getUsedHeapSizeX(runtimeId);
                } catch (RemoteException e) {
                    WXLogUtils.e(TAG, "pre forceMajorGCX or getUsedHeapSizeX exception.");
                }
            } else {
                try {
                    bridgeManager.mWXBridge.forceMajorGCX(runtimeId);
                    lastHeapSize = bridgeManager.mWXBridge.getUsedHeapSizeX(runtimeId);
                } catch (Throwable t) {
                    WXLogUtils.e(TAG, "non-existent forceMajorGCX");
                }
            }

            WXLogUtils.e("MemTrack", "init heap size: " + lastHeapSize);
        }
        // A flagged id is refused even for destroyInstance, and this check runs before the overall
        // limit.
        if (malCards.contains(id)) {
            WXLogUtils.e("MemTrack", id + " is a MalCard, please remove it");
            return false;
        } else if (memoryOverLimit) {
            // Under the overall limit only destroyInstance passes, so instances can still be torn
            // down.
            if ("destroyInstance".equals(invokeMethod)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public void release() {
        WXLogUtils.d("release runtime '" + runtimeId + "'.");
        // The runtime is released at most once, but the thread is quit on every call.
        if (!released) {
            WXBridgeManager.getInstance().releaseRuntime(runtimeId);
            released = true;
        } else {
            WXLogUtils.w("runtime '" + runtimeId + "' is already released!");
        }
        if (jsThread != null) {
            jsThread.quit();
        }
    }
}
