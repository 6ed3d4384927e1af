/*
 * Serves a JavaScript engine to other processes over Binder by forwarding each remote call to one
 * shared WXBridge whose native side is the hbsv8 library. Host processes report themselves through
 * setCallback, isReady, isRunning and reset, which hand the caller's pid to the bridge's connect,
 * acquire, release and disconnect hooks. Many other calls first ask the bridge whether that pid
 * owns the sandbox and return -1, false or nothing when it does not. Methods that lock use one
 * static lock per kind of operation, so different operations can still reach the bridge at the
 * same time.
 */
package com.huawei.hbs2.sandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.taobao.weex.bridge.JSRuntimeException;
import com.taobao.weex.bridge.WXBridge;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.bridge.WXParams;
import com.taobao.weex.utils.WXLogUtils;

public class SandboxBinder extends HbsV8Sandbox.V8SandboxStub {
    /**
     * Static, so every instance of this binder drives the same bridge and the same native state.
     */
    private static final WXBridge bridge;
    private static final String TAG = "HbsV8SandboxBinder";
    private static final String LIBRARY_NAME = "hbsv8";
    /**
     * With a null namespace, these two function names pass the registration check in execJS,
     * execJsX, runScript and compileScript even for callers that do not own the sandbox.
     */
    private static final String COMPONENTS_METHOD = "registerComponents";
    private static final String MODULES_METHOD = "registerModules";

    /**
     * Each lock serializes one group of bridge calls. bufferLock is shared by getBuffer,
     * loadSegment and compileScript, majorGcLock by both major GC methods, heapSizeLock by both
     * heap size methods, and releaseContextLock by both context release methods.
     */
    private static final Object initLock = new Object();
    private static final Object createContextLock = new Object();
    private static final Object releaseContextLock = new Object();
    private static final Object executeScriptLock = new Object();
    private static final Object execJsLock = new Object();
    private static final Object terminateLock = new Object();
    private static final Object execServiceLock = new Object();
    private static final Object heapSnapshotLock = new Object();
    private static final Object majorGcLock = new Object();
    private static final Object minorGcLock = new Object();
    private static final Object heapSizeLock = new Object();
    private static final Object destroyLock = new Object();
    private static final Object dateTimeLock = new Object();
    private static final Object bufferLock = new Object();

    static {
        bridge = new WXBridge();
        WXLogUtils.d(TAG, "Load HbsV8.so begin");
        // Runs once when the class is initialized; if the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary(LIBRARY_NAME);
        WXLogUtils.d(TAG, "Load HbsV8.so end");
    }

    /**
     * Set only inside initFramework under initLock; once true it stays true for this instance.
     */
    private volatile boolean frameworkReady = false;

    /**
     * Holds bufferLock so a buffer read never overlaps loadSegment adding a segment or
     * compileScript running one.
     */
    public static WXJSObject getBuffer(long id) {
        synchronized (bufferLock) {
            return bridge.getBuffer(id);
        }
    }

    @Override
    public boolean isReady() {
        // Binder.getCallingPid gives the pid of the process that sent the current transaction.
        int pid = Binder.getCallingPid();
        WXLogUtils.w(TAG, "acquireSandbox, hostPid  is " + pid);
        // The answer is whatever the bridge's acquire hook returns for this pid.
        return bridge.onHostAcquireSandbox(pid);
    }

    @Override
    public void reset() {
        int pid = Binder.getCallingPid();
        WXLogUtils.w(TAG, "unbindHostConnection, hostPid is " + pid);
        bridge.onHostDisconnected(pid);
    }

    @Override
    public long createContext() throws RemoteException {
        WXLogUtils.d(TAG, "createContext");
        // Context creation is serialized, but no ownership check is made here.
        synchronized (createContextLock) {
            return bridge.createContext();
        }
    }

    @Override
    public long createContextX(long runtime) throws RemoteException {
        WXLogUtils.d(TAG, "createContextX......");
        return bridge.createContextX(runtime);
    }

    @Override
    public long createRuntime() throws RemoteException {
        WXLogUtils.d(TAG, "createRuntime......");
        return bridge.createRuntime();
    }

    @Override
    public void loadSegment(HbsSegment segment) throws RemoteException {
        // Adds the segment under the same lock that getBuffer and compileScript use.
        synchronized (bufferLock) {
            bridge.addSegment(segment);
        }
    }

    @Override
    public boolean destroyFramework() {
        WXLogUtils.d(TAG, "destroyFramework......");
        int pid = Binder.getCallingPid();
        // The ownership result is returned, so false tells the caller that nothing was destroyed.
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (destroyLock) {
                bridge.destroyFramework();
            }
        }
        return own;
    }

    @Override
    public int execJS(String instanceId, String namespace, String function, WXJSObject[] args) {
        // Global component/module registration is allowed for any caller; everything else needs ownership
        boolean isSys = (namespace == null && function.equals(COMPONENTS_METHOD))
            || (namespace == null && function.equals(MODULES_METHOD));
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        // A caller that does not own the sandbox gets -1 unless the call is a registration. For
        // example, namespace "app" gets -1, while a null namespace with registerModules runs. A
        // non-null namespace short-circuits, so function is not read for that test.
        if (!isSys && !own) {
            return -1;
        }
        synchronized (execJsLock) {
            return bridge.execJS(instanceId, namespace, function, args);
        }
    }

    @Override
    public int execJSService(String js) {
        WXLogUtils.d(TAG, "execJSService......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (execServiceLock) {
                return bridge.execJSService(js);
            }
        }
        return -1;
    }

    @Override
    public int execJsX(long runtime, String instanceId, String namespace, String function, WXJSObject[] args) throws RemoteException {
        // Same registration rule as execJS, but the bridge call is made without a lock.
        boolean isSys = (namespace == null && function.equals(COMPONENTS_METHOD))
            || (namespace == null && function.equals(MODULES_METHOD));
        if (!isSys && !bridge.isOwnedBy(Binder.getCallingPid())) {
            return -1;
        }
        return bridge.execJsX(runtime, instanceId, namespace, function, args);
    }

    @Override
    public JSObject executeScript(String code, long runtime) throws RemoteException {
        // A non-owner gets the same tag, 20, as a script error, with a fixed message.
        if (!bridge.isOwnedBy(Binder.getCallingPid())) {
            return new JSObject(20, "sandbox not owned by caller");
        }
        synchronized (executeScriptLock) {
            try {
                Object result = bridge.executeScript(code, runtime);
                // The Java type of the result picks the tag: Integer gives 1, Double gives 5 and
                // Boolean gives 3.
                if (result instanceof Integer) {
                    return new JSObject(1, result);
                } else if (result instanceof Double) {
                    return new JSObject(5, result);
                } else if (result instanceof Boolean) {
                    return new JSObject(3, result);
                } else {
                    // Every other result, null included, is tagged 6.
                    return new JSObject(6, result);
                }
            } catch (JSRuntimeException e) {
                // Only JSRuntimeException is turned into a tagged result; any other exception
                // leaves the method.
                return new JSObject(20, e.getMessage());
            }
        }
    }

    @Override
    public void forceMajorGC() {
        WXLogUtils.d(TAG, "forceMajorGC......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (majorGcLock) {
                // Catching Throwable also catches Errors such as UnsatisfiedLinkError, which are
                // logged as a non-existent method, so the call returns normally.
                try {
                    bridge.forceMajorGC();
                } catch (Throwable e) {
                    WXLogUtils.e(TAG, "non-existent forceMajorGC");
                }
            }
        }
    }

    @Override
    public void forceMajorGCX(long runtime) throws RemoteException {
        WXLogUtils.d(TAG, "forceMajorGCX......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (majorGcLock) {
                try {
                    // Holds the same majorGcLock as forceMajorGC, so the two kinds of major GC
                    // never run together.
                    bridge.forceMajorGCX(runtime);
                } catch (Throwable e) {
                    WXLogUtils.e(TAG, "non-existent forceMajorGCX");
                }
            }
        }
    }

    @Override
    public void forceMinorGC() {
        WXLogUtils.d(TAG, "forceMinorGC......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (minorGcLock) {
                // Unlike the major GC methods, any Throwable from the bridge here reaches the
                // caller.
                bridge.forceMinorGC();
            }
        }
    }

    @Override
    public int getUsedHeapSize() {
        WXLogUtils.d(TAG, "getUsedHeapSize......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            // Returns -1 for a non-owner; the bridge value is returned otherwise.
            synchronized (heapSizeLock) {
                return bridge.getUsedHeapSize();
            }
        }
        return -1;
    }

    @Override
    public int getUsedHeapSizeX(long runtime) throws RemoteException {
        WXLogUtils.d(TAG, "getUsedHeapSizeX......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (heapSizeLock) {
                return bridge.getUsedHeapSizeX(runtime);
            }
        }
        return -1;
    }

    @Override
    public boolean initFramework(String script, WXParams params) {
        WXLogUtils.d(TAG, "initFramework......");
        synchronized (initLock) {
            // If the bridge returns false, the flag stays false and the next call retries. Once it
            // is true, later calls return true without decompressing the script or calling the
            // bridge.
            if (!frameworkReady) {
                frameworkReady = bridge.initFramework(
                    SandboxDataUtil.decompressString(script), params);
            }
            return frameworkReady;
        }
    }

    @Override
    public boolean initFrameworkX(long runtime, String script) throws RemoteException {
        WXLogUtils.d(TAG, "initFrameworkX......");
        if (!bridge.isOwnedBy(Binder.getCallingPid())) {
            return false;
        }
        // Nothing is cached here: each call decompresses the script and initializes the given
        // runtime again.
        return bridge.initFrameworkX(runtime, SandboxDataUtil.decompressString(script));
    }

    @Override
    public void initGlobal(long runtime, WXParams params) throws RemoteException {
        WXLogUtils.d(TAG, "initGlobal......");
        // Runs without an ownership check or a lock.
        bridge.initGlobal(runtime, params);
    }

    @Override
    public boolean isRunning() {
        int pid = Binder.getCallingPid();
        WXLogUtils.w(TAG, "releaseSandbox, hostPid  is " + pid);
        // The answer comes from the bridge's release hook for this pid.
        return bridge.onHostReleaseSandbox(pid);
    }

    @Override
    public int runScript(long runtime, String instanceId, String namespace, String function, long scriptId) throws RemoteException {
        boolean isSys = (namespace == null && function.equals(COMPONENTS_METHOD))
            || (namespace == null && function.equals(MODULES_METHOD));
        // Same registration rule as execJS; the stored script is named by scriptId instead of
        // arguments.
        if (!isSys && !bridge.isOwnedBy(Binder.getCallingPid())) {
            return -1;
        }
        return bridge.execJSBySandboxX(runtime, instanceId, namespace, function, scriptId);
    }

    @Override
    public boolean notifyDateTimeConfigurationChange() {
        WXLogUtils.d(TAG, "notifyDateTimeConfigurationChange......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (dateTimeLock) {
                bridge.notifyDateTimeConfigurationChange();
            }
        }
        return own;
    }

    @Override
    public boolean notifyDateTimeConfigurationChangeX(long runtime) throws RemoteException {
        WXLogUtils.d(TAG, "notifyDateTimeConfigurationChangeX......");
        // Runs without an ownership check, unlike the variant without a runtime.
        return bridge.notifyDateTimeConfigurationChangeX(runtime);
    }

    @Override
    public int compileScript(String instanceId, String namespace, String function, long runtime) {
        // Global component/module registration is allowed for any caller; everything else needs ownership
        boolean isSys = (namespace == null && function.equals(COMPONENTS_METHOD))
            || (namespace == null && function.equals(MODULES_METHOD));
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (!isSys && !own) {
            return -1;
        }
        // Held under bufferLock, like getBuffer and loadSegment, while the bridge runs the script
        // in the sandbox.
        synchronized (bufferLock) {
            return bridge.execJSBySandbox(instanceId, namespace, function, runtime);
        }
    }

    @Override
    public boolean registerComponents(long runtime, WXJSObject[] args) throws RemoteException {
        WXLogUtils.d(TAG, "registerComponents......");
        return bridge.registerComponents(runtime, args);
    }

    @Override
    public boolean registerModules(long runtime, WXJSObject[] args) throws RemoteException {
        WXLogUtils.d(TAG, "registerModules......");
        return bridge.registerModules(runtime, args);
    }

    @Override
    public void releaseContext(long runtime) throws RemoteException {
        // A non-owner returns silently, so the caller cannot tell whether the release happened.
        if (!bridge.isOwnedBy(Binder.getCallingPid())) {
            return;
        }
        synchronized (releaseContextLock) {
            bridge.releaseContext(runtime);
        }
    }

    @Override
    public void releaseContextX(long context) throws RemoteException {
        if (!bridge.isOwnedBy(Binder.getCallingPid())) {
            return;
        }
        // Shares releaseContextLock with releaseContext, so the two release calls never overlap.
        synchronized (releaseContextLock) {
            bridge.releaseContextX(context);
        }
    }

    @Override
    public void releaseRuntime(long context) throws RemoteException {
        if (!bridge.isOwnedBy(Binder.getCallingPid())) {
            return;
        }
        // Released without holding a lock.
        bridge.releaseRuntime(context);
    }

    @Override
    public void takeHeapSnapshot(String dumpPath) {
        WXLogUtils.d(TAG, "takeHeapSnapshot......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (heapSnapshotLock) {
                // The dump path is passed to the bridge unchanged.
                bridge.takeHeapSnapshot(dumpPath);
            }
        }
    }

    @Override
    public boolean terminateJS(String instanceId) {
        WXLogUtils.d(TAG, "terminateJS......");
        int pid = Binder.getCallingPid();
        boolean own = bridge.isOwnedBy(pid);
        if (own) {
            synchronized (terminateLock) {
                bridge.terminateJS(instanceId);
            }
        }
        // Returns whether the caller owned the sandbox, which is also whether termination was
        // requested.
        return own;
    }

    @Override
    public void setCallback(@NonNull IBinder callback) {
        int pid = Binder.getCallingPid();
        WXLogUtils.w(TAG, "bindHostConnection, hostPid is " + pid);
        // Hands the host's callback binder to the bridge together with the calling pid.
        bridge.onHostConnected(pid, callback);
    }
}
