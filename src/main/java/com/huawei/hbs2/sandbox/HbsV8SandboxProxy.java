/*
 * Keeps a binding to a sandbox service that runs in another process, and forwards each interface
 * call to that service's binder. connectSandbox binds through the application context. The
 * connection callback links a death recipient and then hands the remote interface to
 * onSandboxConnected, which stores it, installs hostCallback and wakes every thread waiting on
 * LOCK. Nearly every forwarding method first calls waitForSandbox, which blocks until the remote
 * answers pingBinder; after one timed wait it restarts the service and throws. Argument arrays
 * over the size limit are split into segments, loaded one at a time, and then referred to by the
 * segments' id.
 */
package com.huawei.hbs2.sandbox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.weex.bridge.JSMonitor;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.bridge.WXParams;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * Extends the stub type, so it implements the same interface whose remote copy it forwards to.
 */
public class HbsV8SandboxProxy extends HbsV8Sandbox.V8SandboxStub {
    private static final String TAG = "HbsV8SandboxProxy";
    /**
     * Milliseconds, so 500 seconds: the longest a single waitForSandbox call waits on LOCK before
     * it restarts the service.
     */
    private static final long TIMEOUT_MS = 500000;
    /**
     * Monitor shared by waitForSandbox, which waits on it, and onSandboxConnected, which calls
     * notifyAll on it after sandbox is set.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile because the service connection callbacks write it while callers on other threads
     * read it. It is null before the first connection and is cleared on death or on
     * onServiceDisconnected.
     */
    private volatile HbsV8Sandbox sandbox;
    /**
     * Starts with a null referent, so get() yields null until connectSandbox stores the
     * application context. restartSandbox and disconnectSandbox do nothing to the service while it
     * is null.
     */
    private WeakReference<Context> contextRef = new WeakReference<>(null);
    /**
     * Set by the first connectSandbox call. A later call with a different component is refused, so
     * one proxy serves exactly one service.
     */
    private ComponentName sandboxComponent; // Sandbox component
    // Unlinked by disconnectSandbox, so a sandbox stopped on purpose does not kill this process.
    private IBinder.DeathRecipient deathRecipient;
    /**
     * The same instance must be passed to bindService and unbindService, because Android matches
     * the unbind to the binding by this object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WXLogUtils.d(TAG, "onServiceConnected name = " + name);
            // 设置binder死亡通知
            try {
                // Linked before onSandboxConnected runs, so a remote death during setup is still
                // reported. On death the field is cleared and this whole process is killed, not
                // just the binding.
                service.linkToDeath(deathRecipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        WXLogUtils.e(TAG, "binderDied,The sandbox has died, kill process");
                        sandbox = null;
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 0);
            } catch (RemoteException e) {
                WXLogUtils.e(TAG, "onServiceConnected, RemoteException" + e.getMessage());
            }
            // Runs even when linkToDeath threw, so a connection without a death recipient still
            // gets used.
            onSandboxConnected(HbsV8Sandbox.V8SandboxStub.asInterface(service));

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the hosting process is lost, not on unbindService, so
            // it is the path that clears state after an unexpected disconnect.
            onSandboxDisconnected();
        }
    };

    private final HbsV8HostBinder hostCallback = new HbsV8HostBinder();
    private volatile boolean connected = false;

    /**
     * A non-null field is not enough: pingBinder returns false once the remote process has gone,
     * so a stale proxy still counts as not alive.
     */
    private boolean isSandboxAlive() {
        return sandbox != null && sandbox.asBinder().pingBinder();
    }

    // Handle the disconnection of the service
    private void onSandboxDisconnected() {
        WXLogUtils.i(TAG, "onSandboxDisconnected");
        try {
            if (sandbox != null) {
                // Tried on a binder that may already be dead. Any throw is only logged, and the
                // finally block clears the state either way.
                sandbox.reset();
            }
        } catch (Throwable throwable) {
            WXLogUtils.e(TAG, "onSandboxDisconnected exception:" + throwable.getMessage());
        } finally {
            connected = false;
            sandbox = null;
            if (JSMonitor.getInstance() != null) {
                JSMonitor.getInstance().stopTrack();
            }
        }
    }

    // Stops the sandbox service and binds it again if not connected
    private void restartSandbox() {
        // Null until connectSandbox has run, so there is nothing to restart.
        if (sandboxComponent == null) {
            WXLogUtils.e(TAG, "restartSandbox, sandboxServiceName cannot be null");
            return;
        }
        Context context = contextRef.get();
        if (context != null) {
            Intent intent = new Intent().setComponent(sandboxComponent);
            //stopService
            context.stopService(intent);
            //bindService
            if (!connected) {
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
            }
        } else {
            WXLogUtils.e(TAG, "restartSandbox, context is null");
        }

    }

    /**
     * Double-checked: the fast path skips the lock when already alive. Under the lock the state is
     * checked again before waiting. onSandboxConnected sets sandbox before it takes the same lock
     * to notify, so a notify cannot slip in between the check and the wait. There is exactly one
     * wait, ending on notify, timeout or spurious wakeup. Example: the service connects 2 s later,
     * notifyAll wakes the waiter, the recheck passes and the method returns.
     */
    private void waitForSandbox() throws InterruptedException, TimeoutException {
        if (isSandboxAlive()) {
            return;
        }
        synchronized (LOCK) {
            if (!isSandboxAlive()) {
                LOCK.wait(TIMEOUT_MS);
            }
            // Still not alive after waiting: restart the sandbox and give up
            if (!isSandboxAlive()) {
                restartSandbox();
                throw new TimeoutException("Sandbox Connection Timeout!");
            }
        }
    }

    @Override
    public boolean isReady() {
        // Returns the remote isReady answer, or false when the sandbox is null after the wait.
        // false is also the second argument to callSafely.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.isReady();
                }
                WXLogUtils.e(TAG, "acquireSandbox hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    /**
     * Does nothing while connected, and also when a different component was bound before.
     * Otherwise it records the component and context, then starts an asynchronous bind whose
     * result arrives in serviceConnection.
     */
    public void connectSandbox(@NonNull Context context, @NonNull ComponentName serviceName) {
        WXLogUtils.w(TAG, "connectSandbox service is " + serviceName);

        if (connected) {
            WXLogUtils.w(TAG, "connectSandbox isSandboxConnected:" + connected);
            return;
        }

        // On the first call sandboxComponent is null, so equals gives false and sandboxChanged is
        // true. The null check below keeps that first call from being refused.
        final boolean sandboxChanged = !serviceName.equals(sandboxComponent);
        if (sandboxComponent != null && sandboxChanged) {
            // Reusing this proxy with a different sandbox service is not allowed
            WXLogUtils.w(TAG, "Please create a new proxy instance for a different sandbox");
            return;
        }

        sandboxComponent = serviceName;
        // The application context is stored so the binding does not hold, or depend on, a
        // shorter-lived context such as an activity.
        contextRef = new WeakReference<>(context.getApplicationContext()); // 使用全局的 Context

        Intent intent = new Intent().setComponent(sandboxComponent);
        Context appContext = contextRef.get();

        // Guards against the weak reference having been cleared between the store and this read.
        if (appContext != null) {
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Only acts when connected. It unbinds and stops the service but leaves the sandbox field as it is.
     */
    public void disconnectSandbox() {
        WXLogUtils.w(TAG, "disconnectSandbox...");
        // Cleared first, so a concurrent connectSandbox no longer returns early and restartSandbox
        // may bind again.
        if (connected) {
            connected = false;
            JSMonitor monitor = JSMonitor.getInstance();
            if (monitor != null) {
                monitor.stopTrack();
            }
            Context context = contextRef.get();
            if (context != null) {
                Intent intent = new Intent().setComponent(sandboxComponent);
                // Copies the volatile field once, so the null check and unlinkToDeath use the same
                // binder.
                HbsV8Sandbox old = sandbox;
                if (old != null && deathRecipient != null) {
                    try {
                        // Without this unlink, stopping the service below would fire binderDied
                        // and kill this process.
                        old.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (RuntimeException e) {
                        WXLogUtils.e(TAG, "disconnectSandbox, unlinkToDeath failed");
                    }
                }
                // Unbind comes before stop: with no bound client left, stopService can actually
                // destroy the service.
                context.unbindService(serviceConnection);
                context.stopService(intent);
            }
        } else {
            WXLogUtils.w(TAG, "disconnectSandbox, sandbox is disconnected");
        }
        return;
    }

    @Override
    public void reset() {
        // waitForSandbox may block here before the remote reset runs.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.reset();
                } else {
                    WXLogUtils.e(TAG, "unbindHostConnection hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    /**
     * The order matters. sandbox must be set before isReady, whose waitForSandbox then takes its
     * fast path instead of waiting on LOCK while this thread has yet to notify. Only after that
     * are the waiters released.
     */
    public void onSandboxConnected(HbsV8Sandbox service) {
        try {
            WXLogUtils.i(TAG, "onSandboxConnected");
            connected = true;
            sandbox = service;

            // Set callback
            service.setCallback(hostCallback);

            isReady();

            synchronized (LOCK) {
                // Wakes every thread blocked in waitForSandbox. Each one rechecks isSandboxAlive
                // under LOCK.
                LOCK.notifyAll();
            }
        } catch (RemoteException ex) {
            WXLogUtils.e(TAG, "onSandboxConnected error:" + ex.getMessage());
            restartSandbox();
        }
    }

    /**
     * Splits one object into segments and sends each through loadSegment, which waits for the
     * sandbox per segment. The returned id is how later calls refer to the data now held by the
     * remote side.
     */
    public long sendObjectSegments(WXJSObject obj) {
        HbsSegments segments = new HbsSegments<>(obj, 102400, 0);
        for (HbsSegment segment : (Iterable<HbsSegment>) segments) {
            loadSegment(segment);
        }
        return segments.getId();
    }

    @Override
    public long createContext() throws RemoteException {
        // Returns the remote context id, or -1 when the sandbox is null after the wait. -1 is also
        // the value given to callSafely.
        return SandboxDataUtil.callSafely(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                waitForSandbox();
                long ret = -1;
                if (sandbox != null) {
                    ret = sandbox.createContext();
                } else {
                    WXLogUtils.e(TAG, "createContext hbsV8Sandbox is null ");
                }
                return ret;
            }
        }, -1l);
    }

    @Override
    public long createContextX(long runtimeId) throws RemoteException {
        // Same flow as createContext, with the runtime id passed through to the remote call.
        return SandboxDataUtil.callSafely(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                waitForSandbox();
                long ret = -1;
                if (sandbox != null) {
                    ret = sandbox.createContextX(runtimeId);
                } else {
                    WXLogUtils.e(TAG, "createContextX hbsV8Sandbox is null ");
                }
                return ret;
            }
        }, -1l);
    }

    @Override
    public long createRuntime() throws RemoteException {
        // Returns the remote runtime id, or -1 when no sandbox is present.
        return SandboxDataUtil.callSafely(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                waitForSandbox();
                long ret = -1;
                if (sandbox != null) {
                    ret = sandbox.createRuntime();
                } else {
                    WXLogUtils.e(TAG, "createRuntime hbsV8Sandbox is null ");
                }
                return ret;
            }
        }, -1l);
    }

    @Override
    public void loadSegment(HbsSegment hbsSegment) {
        // There is no null check: waitForSandbox returns normally only after isSandboxAlive saw a
        // non-null sandbox, though the field can still be cleared concurrently before the call.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                sandbox.loadSegment(hbsSegment);
                return null;
            }
        }, null);
    }

    @Override
    public boolean destroyFramework() {
        // Returns the remote result, or false when the sandbox is null after the wait.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.destroyFramework();
                }
                WXLogUtils.e(TAG, "destroyFramework hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public int execJS(String instanceId, String namespace, String function, WXJSObject[] args) {
        // Oversized arguments cannot be sent in one call. They are loaded as segments with the
        // same arguments as sendObjectSegments, and compileScript is then given the segments' id.
        // That call skips waitForSandbox itself, but each loadSegment has just waited. An
        // IllegalArgumentException while splitting or loading gives -1.
        if (SandboxDataUtil.isOverSizeLimit(args)) {
            //exceeds the maximum, need to split
            try {
                HbsSegments segments = new HbsSegments<>(args, 102400, 0);
                for (HbsSegment segment : (Iterable<HbsSegment>) segments) {
                    loadSegment(segment);
                }
                return compileScript(instanceId, namespace, function, segments.getId());
            } catch (IllegalArgumentException e) {
                WXLogUtils.e(TAG, "execJS Segments: " + e.getMessage());
                return -1;
            }
        } else {
            // Small arguments go in a single remote call.
            return SandboxDataUtil.callSafely(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    waitForSandbox();
                    if (sandbox != null) {
                        return sandbox.execJS(instanceId, namespace, function, args);
                    }
                    WXLogUtils.e(TAG, "execJS hbsV8Sandbox is null ");
                    return -1;
                }
            }, -1);
        }

    }

    @Override
    public int execJSService(String js) throws RemoteException {
        // Returns the remote result, or -1 when no sandbox is present.
        return SandboxDataUtil.callSafely(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.execJSService(js);
                }
                WXLogUtils.e(TAG, "execJSService hbsV8Sandbox is null ");
                return -1;
            }
        }, -1);
    }

    @Override
    public int execJsX(long contextID, String instanceId, String namespace, String function, WXJSObject[] args) {
        // Same split as execJS, except the segments' id goes to runScript together with contextID.
        if (SandboxDataUtil.isOverSizeLimit(args)) {
            //exceeds the maximum, need to split
            try {
                HbsSegments segments = new HbsSegments<>(args, 102400, 0);
                for (HbsSegment segment : (Iterable<HbsSegment>) segments) {
                    loadSegment(segment);
                }
                return runScript(contextID, instanceId, namespace, function, segments.getId());
            } catch (IllegalArgumentException e) {
                WXLogUtils.e(TAG, "execJSX Segments: " + e.getMessage());
                return -1;
            }
        } else {
            return SandboxDataUtil.callSafely(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    waitForSandbox();
                    if (sandbox != null) {
                        return sandbox.execJsX(contextID, instanceId, namespace, function, args);
                    }
                    WXLogUtils.e(TAG, "execJsX hbsV8Sandbox is null ");
                    return -1;
                }
            }, -1);
        }
    }

    @Override
    public JSObject executeScript(String viewId, long contextID) throws RemoteException {
        // Returns the remote JSObject, or null when the sandbox is null after the wait.
        return SandboxDataUtil.callSafely(new Callable<JSObject>() {
            @Override
            public JSObject call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.executeScript(viewId, contextID);
                }
                WXLogUtils.e(TAG, "executeScript hbsV8Sandbox is null ");
                return null;
            }
        }, null);
    }

    @Override
    public void forceMajorGC() {
        // Void call: a missing sandbox is only logged.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.forceMajorGC();
                } else {
                    WXLogUtils.e(TAG, "forceMajorGC hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public void forceMajorGCX(long runtimeID) throws RemoteException {
        // Same as forceMajorGC, for the given runtime id.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.forceMajorGCX(runtimeID);
                } else {
                    WXLogUtils.e(TAG, "forceMajorGCX hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public void forceMinorGC() {
        // Void call: a missing sandbox is only logged.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.forceMinorGC();
                } else {
                    WXLogUtils.e(TAG, "forceMinorGC hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public int getUsedHeapSize() {
        // -1 marks that no size was read, because there was no sandbox.
        return SandboxDataUtil.callSafely(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.getUsedHeapSize();
                }
                WXLogUtils.e(TAG, "getUsedHeapSize hbsV8Sandbox is null ");
                return -1;
            }
        }, -1);
    }

    @Override
    public int getUsedHeapSizeX(long runtimeID) throws RemoteException {
        // Same as getUsedHeapSize, with the runtime id passed through.
        return SandboxDataUtil.callSafely(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.getUsedHeapSizeX(runtimeID);
                }
                WXLogUtils.e(TAG, "getUsedHeapSizeX hbsV8Sandbox is null ");
                return -1;
            }
        }, -1);
    }

    @Override
    public boolean initFramework(String framework, WXParams params) {
        // The framework source is compressed before it crosses the binder. If compression yields
        // null or an empty string, no remote call is made and false is returned.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    String compressRet = SandboxDataUtil.compressString(framework);
                    if (!TextUtils.isEmpty(compressRet)) {
                        return sandbox.initFramework(compressRet, params);
                    }
                } else {
                    WXLogUtils.e(TAG, "initFramework hbsV8Sandbox is null ");
                }
                return false;
            }
        }, false);
    }

    @Override
    public boolean initFrameworkX(long runtimeID, String framework) throws RemoteException {
        // Same compression rule as initFramework; the runtime id comes first in the remote call.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    String compressRet = SandboxDataUtil.compressString(framework);
                    if (!TextUtils.isEmpty(compressRet)) {
                        return sandbox.initFrameworkX(runtimeID, compressRet);
                    }
                } else {
                    WXLogUtils.e(TAG, "initFrameworkX hbsV8Sandbox is null ");
                }
                return false;
            }
        }, false);
    }

    @Override
    public void initGlobal(long contextID, WXParams params) throws RemoteException {
        // Void call: a missing sandbox is only logged.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.initGlobal(contextID, params);
                } else {
                    WXLogUtils.e(TAG, "initGlobal hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public boolean isRunning() {
        // Returns the remote isRunning result, or false when no sandbox is present after the wait.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.isRunning();
                }
                WXLogUtils.e(TAG, "releaseSandbox hbsV8Sandbox is null.");
                return false;
            }
        }, false);
    }

    @Override
    public int runScript(long contextID, String instanceIDWX, String type, String test, long id) {
        // Unlike most methods here, this does not call waitForSandbox. In execJsX it runs right
        // after loadSegment calls that each waited. id is the segments' id produced there.
        return SandboxDataUtil.callSafely(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return sandbox.runScript(contextID, instanceIDWX, type, test, id);
            }
        }, -1);
    }

    @Override
    public boolean notifyDateTimeConfigurationChange() {
        // Returns the remote result, or false when no sandbox is present.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.notifyDateTimeConfigurationChange();
                }
                WXLogUtils.e(TAG, "notifyDateTimeConfigurationChange hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public boolean notifyDateTimeConfigurationChangeX(long contextID) throws RemoteException {
        // Same as notifyDateTimeConfigurationChange, scoped to one context id.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.notifyDateTimeConfigurationChangeX(contextID);
                }
                WXLogUtils.e(TAG, "notifyDateTimeConfigurationChangeX hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public int compileScript(String instanceIDWX, String type, String test, long id) {
        // Also skips waitForSandbox. From execJS, id is the segments' id of arguments that were
        // just loaded.
        return SandboxDataUtil.callSafely(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return sandbox.compileScript(instanceIDWX, type, test, id);
            }
        }, -1);
    }

    @Override
    public boolean registerComponents(long runtimeID, WXJSObject[] data) throws RemoteException {
        // Returns the remote result, or false when no sandbox is present.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.registerComponents(runtimeID, data);
                }
                WXLogUtils.e(TAG, "registerComponents hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public boolean registerModules(long runtimeID, WXJSObject[] data) throws RemoteException {
        // Same flow as registerComponents, for module data.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.registerModules(runtimeID, data);
                }
                WXLogUtils.e(TAG, "registerModules hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public void releaseContext(long contextID) throws RemoteException {
        // Void call: a missing sandbox is only logged.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.releaseContext(contextID);
                } else {
                    WXLogUtils.e(TAG, "releaseContext hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public void releaseContextX(long runtimeID) throws RemoteException {
        // Void call, taking a runtime id rather than a context id.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.releaseContextX(runtimeID);
                } else {
                    WXLogUtils.e(TAG, "releaseContextX hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public void releaseRuntime(long runtimeID) throws RemoteException {
        // Void call: a missing sandbox is only logged.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.releaseRuntime(runtimeID);
                } else {
                    WXLogUtils.e(TAG, "releaseRuntime hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public void takeHeapSnapshot(String filePath) {
        // The path is passed unchanged to the remote side.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.takeHeapSnapshot(filePath);
                } else {
                    WXLogUtils.e(TAG, "takeHeapSnapshot hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public boolean terminateJS(String id) {
        // Returns the remote result, or false when no sandbox is present.
        return SandboxDataUtil.callSafely(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    return sandbox.terminateJS(id);
                }
                WXLogUtils.e(TAG, "terminateJS hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public void setCallback(IBinder iBinder) {
        // Forwards the given binder. onSandboxConnected does not use this method: it sets
        // hostCallback on the service directly, because waiting here would block before LOCK is
        // notified.
        SandboxDataUtil.callSafely(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForSandbox();
                if (sandbox != null) {
                    sandbox.setCallback(iBinder);
                } else {
                    WXLogUtils.e(TAG, "bindHostConnection hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }
}
