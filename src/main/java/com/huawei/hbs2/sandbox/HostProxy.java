package com.huawei.hbs2.sandbox;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.utils.WXLogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * Host Proxy for bridged JS to Native method invocation
 * All local invocations from HBS JS context will be proxied to weex-sdk since there exists a Host Context
 */
public class HostProxy extends IHostService.Stub {

    private static final String TAG = "HbsV8HostProxy";

    private static final long CONNECT_TIMEOUT_MS = 10000;
    private static final Object connectionLock = new Object();

    private volatile IHostService hostService;

    /**
     * Entry to set JS lib Sdk Version in WEEX sdk
     *
     * @param version JS lib Sdk version
     */
    @Override
    public void setJsLibSdkVersion(final String version) {
        HbsV8Util.submitWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForHost();
                hostService.setJsLibSdkVersion(version);
                return null;
            }
        }, null);
    }

    public void onHostConnected(@NonNull IBinder binder) {
        try {
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    onHostDied();
                }
            }, 0);
        } catch (RemoteException e) {
            WXLogUtils.e(TAG, "onHostConnected error:" + e.getMessage());
        }
        hostService = IHostService.Stub.asInterface(binder);
        synchronized (connectionLock) {
            connectionLock.notifyAll();
        }
    }

    private boolean isHostConnected() {
        return hostService != null && hostService.asBinder().pingBinder();
    }

    private void waitForHost() throws InterruptedException, TimeoutException {
        if (!isHostConnected()) {
            synchronized (connectionLock) {
                connectionLock.wait(CONNECT_TIMEOUT_MS);
                if (!isHostConnected()) {
                    throw new TimeoutException("Host Connection Timeout!");
                }
            }
        }
    }

    /**
     * Bridged JS to Native method invocation in HBS V8, to report Js exception
     *
     * @param instanceId Instance ID
     * @param func       Function String
     * @param exception  Exception String
     */
    @Override
    public void reportJsException(final String instanceId, final String func, final String exception) {
        HbsV8Util.submitWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForHost();
                hostService.reportJsException(instanceId, func, exception);
                return null;
            }
        }, null);
    }

    /**
     * Bridged JS to Native method invocation in HBS V8, to set Timeout
     *
     * @param callbackId Callback ID
     * @param time       Time String
     */
    @Override
    public void setTimeoutNative(final String callbackId, final String time) {
        HbsV8Util.submitWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForHost();
                hostService.setTimeoutNative(callbackId, time);
                return null;
            }
        }, null);
    }

    /**
     * Bridged JS to Native method invocation in HBS V8, to Get Heap Snapshot file name
     *
     * @return file name
     */
    @Override
    public String getHeapSnapshotFileName() {
        String returnVal = HbsV8Util.submitWithRetry(new Callable<String>() {
            @Override
            public String call() throws Exception {
                waitForHost();
                return hostService.getHeapSnapshotFileName();
            }
        }, "");

        return returnVal;
    }

    /**
     * Bridged JS to Native method invocation, to add Element
     *
     * @param instanceId instance id
     * @param ref        ref
     * @param domStr     DOM String
     * @param index      Node Index String
     */
    @Override
    public void callAddElement(
            final String instanceId,
            final String ref,
            final String domStr,
            final String index,
            final String reuseOnfailCallback) {
        HbsV8Util.submitWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForHost();
                hostService.callAddElement(instanceId, ref, domStr, index, reuseOnfailCallback);
                return null;
            }
        }, null);
    }

    /**
     * Bridged JS to Native method invocation, to call native modules
     *
     * @param instanceId  instance id
     * @param module      module name
     * @param method      method name
     * @param argJsonByte args in json format
     * @param opJsonByte  options in json format
     * @param bundle      arraybuffer if exists
     */
    @Override
    public WXJSObject callNativeModule(
            final String instanceId,
            final String module,
            final String method,
            final byte[] argJsonByte,
            final byte[] opJsonByte,
            final ByteArrayBundle bundle) {

        if (bundle == null) {
            return HbsV8Util.submitWithRetry(new Callable<WXJSObject>() {
                @Override
                public WXJSObject call() throws Exception {
                    waitForHost();
                    return hostService.callNativeModule(instanceId, module, method, argJsonByte, opJsonByte, bundle);
                }
            }, null);
        } else {
            SegmentedData data = new SegmentedData<ByteArrayBundle>(bundle, 512000, 0);
            for (JsSegment segment : (Iterable<JsSegment>) data) {
                addSegment(segment);
            }
            return callNativeModuleBySegments(instanceId, module, method, argJsonByte, opJsonByte, data.getId());
        }
    }

    public void onHostDied() {
        hostService = null;
    }


    /**
     * Bridged JS to Native method invocation, to call native
     *
     * @param instanceId instance id
     * @param task       task string
     * @param callback   callback string
     */
    @Override
    public void callNative(final String instanceId, final String task, final String callback) {
        HbsV8Util.submitWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForHost();
                hostService.callNative(instanceId, task, callback);
                return null;
            }
        }, null);
    }

    /**
     * Bridged JS to Native method invocation, to report JS Execution Unresponsive (Equivalent as Android ANR)
     *
     * @param instanceId instance id
     * @param instructs  instruction string
     */
    @Override
    public boolean reportJsAnr(final String instanceId, final String instructs) {
        Boolean returnVal = HbsV8Util.submitWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                waitForHost();
                return hostService.reportJsAnr(instanceId, instructs);
            }
        }, false);

        return returnVal;
    }

    /**
     * Bridged JS to Native method invocation, to set call native modules by segments
     *
     * @param instanceId  instance id
     * @param module      module id
     * @param method      method name
     * @param argJsonByte args in json format
     * @param opJsonByte  options in json format
     * @param uid         uid of encoded arraybuffer if exists
     */
    @Override
    public WXJSObject callNativeModuleBySegments(
            final String instanceId,
            final String module,
            final String method,
            final byte[] argJsonByte,
            final byte[] opJsonByte,
            final long uid) {

        WXJSObject returnVal = HbsV8Util.submitWithRetry(new Callable<WXJSObject>() {
            @Override
            public WXJSObject call() throws Exception {
                waitForHost();
                return hostService.callNativeModuleBySegments(instanceId, module, method,
                        argJsonByte, opJsonByte, uid);
            }
        }, null);

        return returnVal;
    }

    /**
     * Bridged JS to Native method invocation, call native components
     *
     * @param instanceId    Instance ID
     * @param componentName Component Name
     * @param method        Method
     * @param attribute     Component Attributes
     * @param callback      Callback
     */
    @Override
    public void callNativeComponent(
            final String instanceId,
            final String componentName,
            final String method,
            final byte[] attribute,
            final byte[] callback) {
        HbsV8Util.submitWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForHost();
                hostService.callNativeComponent(instanceId, componentName, method, attribute, callback);
                return null;
            }
        }, null);
    }

    /**
     * Bridged JS to Native method invocation, to stop tracking JS execution
     *
     * @param instanceId instanceId collected in JS
     */
    @Override
    public void stopTrack2(final String instanceId) {
        HbsV8Util.submitWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForHost();
                hostService.stopTrack2(instanceId);
                return null;
            }
        }, null);
    }

    /**
     * Add Segment to Host
     *
     * @param segment A slice of segmented data
     */
    @Override
    public void addSegment(final JsSegment segment) {
        HbsV8Util.submitWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                waitForHost();
                hostService.addSegment(segment);
                return null;
            }
        }, null);
    }
}
