// Stand-in for the JS bridge's native script-engine binding (com.taobao.weex.bridge.WXBridge).
// No script engine is rebuilt: every call answers as an engine that is not there (no runtime or
// context ids, nothing executed, nothing owned).
package com.taobao.weex.bridge;

import android.os.IBinder;

import com.taobao.weex.utils.WXLogUtils;

public class WXBridge {
    private static final String TAG = "WXBridge";
    public static final long NO_ENGINE = -1L;

    private void absent(String call) {
        WXLogUtils.d(TAG, call + ": no script engine");
    }

    public WXJSObject getBuffer(long id) {
        return null;
    }

    public boolean onHostAcquireSandbox(int pid) {
        return false;
    }

    public boolean onHostReleaseSandbox(int pid) {
        return false;
    }

    public void onHostConnected(int pid, IBinder callback) {
    }

    public void onHostDisconnected(int pid) {
    }

    public boolean isOwnedBy(int pid) {
        return false;
    }

    public long createContext() {
        absent("createContext");
        return NO_ENGINE;
    }

    public long createContextX(long runtime) {
        absent("createContextX");
        return NO_ENGINE;
    }

    public long createRuntime() {
        absent("createRuntime");
        return NO_ENGINE;
    }

    public void addSegment(Object segment) {
    }

    public void destroyFramework() {
    }

    /**
     * Returns 0 without running anything, where the public class hands the call to its native
     * script engine and returns that engine's status.
     */
    public int execJS(String instanceId, String namespace, String function, WXJSObject[] args) {
        absent("execJS " + function);
        return 0;
    }

    public int execJSService(String js) {
        absent("execJSService");
        return 0;
    }

    public int execJsX(long runtime, String instanceId, String namespace, String function, WXJSObject[] args) {
        absent("execJsX " + function);
        return 0;
    }

    public int execJSBySandbox(String instanceId, String namespace, String function, long scriptId) {
        absent("execJSBySandbox " + function);
        return 0;
    }

    public int execJSBySandboxX(long runtime, String instanceId, String namespace, String function, long scriptId) {
        absent("execJSBySandboxX " + function);
        return 0;
    }

    public Object executeScript(String code, long runtime) {
        absent("executeScript");
        return null;
    }

    public void forceMajorGC() {
    }

    public void forceMajorGCX(long runtime) {
    }

    public void forceMinorGC() {
    }

    public int getUsedHeapSize() {
        return 0;
    }

    public int getUsedHeapSizeX(long runtime) {
        return 0;
    }

    public boolean initFramework(String framework, WXParams params) {
        absent("initFramework");
        return false;
    }

    public boolean initFrameworkX(long runtime, String framework) {
        absent("initFrameworkX");
        return false;
    }

    public void initGlobal(long runtime, WXParams params) {
    }

    public boolean notifyDateTimeConfigurationChange() {
        return false;
    }

    public boolean notifyDateTimeConfigurationChangeX(long runtime) {
        return false;
    }

    public boolean registerComponents(long runtime, WXJSObject[] args) {
        return false;
    }

    public boolean registerModules(long runtime, WXJSObject[] args) {
        return false;
    }

    public void releaseContext(long runtime) {
    }

    public void releaseContextX(long context) {
    }

    public void releaseRuntime(long runtime) {
    }

    public void takeHeapSnapshot(String dumpPath) {
    }

    public void terminateJS(String instanceId) {
    }
}
