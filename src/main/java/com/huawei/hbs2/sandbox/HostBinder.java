/*
 * Receives the sandbox's native calls through the IHostService stub and forwards each one to the
 * Weex singletons (WXBridgeManager, WXSDKManager, JSMonitor), logging and returning early when a
 * singleton is null. Large module arguments arrive in pieces: addSegment files each JsSegment
 * under its uid in segmentsByUid, and callNativeModuleBySegments later takes that whole set,
 * merges it into a ByteArrayBundle and hands it to callNativeModule. For this to work, every
 * segment for a uid must be added before the segmented call for that uid. Both segment methods
 * synchronize on the map, which is the only mutable state shared between calls.
 */
package com.huawei.hbs2.sandbox;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.JSMonitor;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXLogUtils;

import java.io.UnsupportedEncodingException;

/**
 * The Host Binder Implementation
 * 1. Delegates native-to-js call from HBS sandbox to weex-sdk
 * 2. Holds segments of large arguments until they are merged
 */
public class HostBinder extends IHostService.Stub {
    public static final String TAG = "HbsV8HostBinder";
    /**
     * Each uid maps to an array whose length is the segment count announced by the first segment.
     * Slots are filled by segment index, and the entry is removed once the segmented call takes
     * it. All access is guarded by synchronizing on this map.
     */
    private final LongSparseArray<JsSegment[]> segmentsByUid;

    /**
     * Set Js lib Sdk Version
     */
    @Override
    public void setJsLibSdkVersion(String version) {
        // A null or empty version leaves the environment's current version unchanged.
        if (!TextUtils.isEmpty(version)) {
            WXEnvironment.setJsLibSdkVersion(version);
        }
    }

    /**
     * Sandbox Get Call Native
     *
     * @param instanceId Instance ID
     * @param task       Task String
     * @param callback   Callback String
     */
    @Override
    public void callNative(String instanceId, String task, String callback) {
        // Every return path below must close this trace section, which is why each early return
        // calls Trace.endSection first.
        Trace.beginSection("callNative: ", instanceId, task);
        long start = System.currentTimeMillis();
        WXSDKManager wxSdkManager = WXSDKManager.getInstance();
        if (wxSdkManager == null) {
            WXLogUtils.e(TAG, "callNative, WXSDKManager instance is null");
            Trace.endSection();
            return;
        }
        // An unknown instance id gives null here; the call is still forwarded, but no timing is
        // recorded for it.
        WXSDKInstance wxsdkInstance = wxSdkManager.getSDKInstance(instanceId);
        if (null != wxsdkInstance) {
            wxsdkInstance.firstScreenCreateInstanceTime(start);
        }
        // Any Throwable from the bridge is logged and swallowed, so it does not travel back across
        // the binder, and the timing and trace end below still run.
        try {
            WXBridgeManager wxBridgeManager = WXBridgeManager.getInstance();
            if (wxBridgeManager == null) {
                WXLogUtils.e(TAG, "callNative, WXBridgeManager instance is null");
                Trace.endSection();
                return;
            }
            wxBridgeManager.callNative(instanceId, task, callback);
        } catch (Throwable e) {
            WXLogUtils.e(TAG, "callNative, throw exception:" + e.getMessage());
        }

        if (null != wxsdkInstance) {
            // The elapsed time covers the lookup and the bridge call; for example, start 1000 and
            // end 1012 record 12 ms.
            wxsdkInstance.callNativeTime(System.currentTimeMillis() - start);
        }
        Trace.endSection();
    }

    /**
     * Report Js Exception
     *
     * @param instanceId Instance ID
     * @param func       Function String
     * @param exception  Exception String
     */
    @Override
    public void reportJsException(String instanceId, String func, String exception) {
        WXBridgeManager wxBridgeManager = WXBridgeManager.getInstance();
        if (wxBridgeManager != null) {
            wxBridgeManager.reportJSException(instanceId, func, exception);
        }
    }

    /**
     * Set Timeout
     *
     * @param callbackId Callback ID
     * @param time       Time String
     */
    @Override
    public void setTimeoutNative(String callbackId, String time) {
        WXBridgeManager wxBridgeManager = WXBridgeManager.getInstance();
        if (wxBridgeManager == null) {
            WXLogUtils.e(TAG, "setTimeoutNative, WXBridgeManager instance is null");
            return;
        }
        wxBridgeManager.setTimeout(callbackId, time);
    }

    /**
     * Get Heap Snapshot file name
     *
     * @return file name
     */
    @Override
    public String getHeapSnapshotFileName() {
        // Returns null when the SDK manager is missing, otherwise whatever the manager reports.
        String result = null;
        WXSDKManager sdkManager = WXSDKManager.getInstance();
        if (sdkManager == null) {
            WXLogUtils.e(TAG, "getHeapSnapshotFileName, WXSDKManager instance is null");
        } else {
            result = sdkManager.getHeapSnapshotFileName();
        }
        return result;
    }

    @Override
    public void callAddElement(
            String instanceId,
            String ref,
            String domStr,
            String index,
            String reuseOnfailCallback) {

        // Follows the same trace, first-screen timing and exception pattern as callNative.
        Trace.beginSection("callAddElement: ", instanceId, domStr);

        long start = System.currentTimeMillis();
        WXSDKManager wxSdkManager = WXSDKManager.getInstance();
        if (wxSdkManager == null) {
            WXLogUtils.e(TAG, "callAddElement, WXSDKManager instance is null");
            Trace.endSection();
            return;
        }
        WXSDKInstance wxsdkInstance = wxSdkManager.getSDKInstance(instanceId);
        if (null != wxsdkInstance) {
            wxsdkInstance.firstScreenCreateInstanceTime(start);
        }

        try {
            WXBridgeManager wxBridgeManager = WXBridgeManager.getInstance();
            if (wxBridgeManager == null) {
                WXLogUtils.e(TAG, "callAddElement, WXBridgeManager instance is null");
                Trace.endSection();
                return;
            }
            wxBridgeManager.callAddElement(instanceId, ref, domStr, index, reuseOnfailCallback);
        } catch (Throwable e) {
            WXLogUtils.e(TAG, "callAddElement, throw error:" + e.getMessage());
        }

        if (null != wxsdkInstance) {
            wxsdkInstance.callNativeTime(System.currentTimeMillis() - start);
        }
        Trace.endSection();
    }


    @Override
    public boolean reportJsAnr(String instanceId, String instructs) {
        // Returns true only when the monitor is currently tracking this instance; a null id or any
        // other instance gives false and reports nothing.
        if (null == instanceId) {
            return false;
        }
        JSMonitor monitor = JSMonitor.getInstance();
        if (null != monitor && monitor.isCurrentInstanceId(instanceId)) {
            if (null == instructs) {
                // A null instruction string is replaced with an empty string before it is
                // reported.
                instructs = "";
            }
            if (WXBridgeManager.getInstance() != null) {
                WXBridgeManager.getInstance().reportJSANR(instanceId, instructs);
            }
            // Tracking is stopped even when the bridge manager is absent and nothing was reported.
            monitor.stopTrack(instanceId);
            return true;
        }
        return false;
    }

    /**
     * stopTrack2
     *
     * @param instanceId instanceId collected in JS
     */
    @Override
    public void stopTrack2(String instanceId) {
        if (null != JSMonitor.getInstance()) {
            JSMonitor.getInstance().stopTrack(instanceId);
        }
    }

    /**
     * Sandbox call native modules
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
            String instanceId,
            String module,
            String method,
            byte[] argJsonByte,
            byte[] opJsonByte,
            ByteArrayBundle bundle) {
        WXBridgeManager bm = WXBridgeManager.getInstance();
        if (bm == null) {
            WXLogUtils.e(TAG, "callNativeModule, bm is null");
            return null;
        }
        String argJsonStr;
        JSONObject optionsObj;
        try {
            // argJsonByte must be non-null, since it is always decoded; options are optional and
            // become null when opJsonByte is absent.
            argJsonStr = new String(argJsonByte, "UTF-8");
            optionsObj = opJsonByte != null ? JSON.parseObject(new String(opJsonByte, "UTF-8")) : null;
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "callNativeModule:" + e.getMessage());
            return null;
        }
        JSONArray args = JSON.parseArray(argJsonStr);
        // When parsing yields null, an empty array is used instead, so the merge step and the
        // bridge always receive a list.
        args = args == null ? new JSONArray() : args;
        if (bundle != null) {
            WXLogUtils.e(TAG, "callNativeModule has arraybuffer");
            // The bundle's binary values are added to the argument array before the call, so the
            // module sees them alongside the JSON arguments.
            HbsV8Util.mergeExtraData(args, bundle.getValues());
        }
        // The bridge result is wrapped in a WXJSObject for return over the binder.
        return new WXJSObject(bm.callNativeModule(instanceId, module, method, args, optionsObj));
    }

    /**
     * Sandbox call native modules by segments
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
            String instanceId,
            String module,
            String method,
            byte[] argJsonByte,
            byte[] opJsonByte,
            long uid) {
        // The lock is held through the lookup, merge and forwarded module call, so any concurrent
        // addSegment waits until the module call returns.
        synchronized (segmentsByUid) {
            JsSegment[] segments = segmentsByUid.get(uid);
            if (segments == null) {
                WXLogUtils.e(TAG, "[WXBridge] initFramework: No segments with uid " + uid);
                return null;
            }

            SegmentedData segmentedData = new SegmentedData(segments);
            // The entry is removed before the merge, so a failed merge still discards the
            // segments, and a repeat call with the same uid finds nothing and returns null.
            segmentsByUid.remove(uid);
            // Merging rebuilds the parcelable through its CREATOR from the ordered segments; a
            // null result is treated as failure.
            ByteArrayBundle bundle = (ByteArrayBundle) segmentedData.merge(ByteArrayBundle.CREATOR);
            if (bundle == null) {
                WXLogUtils.e(TAG, "[WXBridge] initFramework: Failed to merge the segments for uid " + uid);
                return null;
            }
            return callNativeModule(instanceId, module, method, argJsonByte, opJsonByte, bundle);
        }
    }

    @Override
    public void callNativeComponent(
            String instanceId,
            String componentName,
            String methodName,
            byte[] args,
            byte[] callbacks) {

        try {
            // Arguments are decoded as UTF-8 and parsed before the bridge manager is checked; the
            // callbacks bytes are passed through unparsed.
            JSONArray argsObj = JSON.parseArray(new String(args, "UTF-8"));
            WXBridgeManager bm = WXBridgeManager.getInstance();
            if (bm == null) {
                WXLogUtils.e(TAG, "callNativeComponent, bm is null");
                return;
            }

            bm.callNativeComponent(instanceId, componentName, methodName, argsObj, callbacks);
        } catch (UnsupportedEncodingException e) {
            WXLogUtils.e(TAG, "callNativeComponent:" + e.getMessage());
        }
    }

    /**
     * Add a segment into buffer for later merging, which keeps each AIDL
     * transaction small.
     *
     * @param segment A slice of segmented data
     * @throws RemoteException for AIDL operations
     */
    @Override
    public void addSegment(JsSegment segment) throws RemoteException {
        synchronized (segmentsByUid) {
            long uid = segment.getUid();
            int count = segment.getCount();
            int index = segment.getIndex();
            // A segment is accepted only when count is positive and index lies in the range 0 to
            // count minus 1; for example, count 3 with index 3 is rejected.
            if (count <= 0 || index < 0 || index >= count) {
                WXLogUtils.e(TAG, "addSegment: invalid segment, count " + count + ", index " + index);
                return;
            }
            JsSegment[] segments = segmentsByUid.get(uid);
            // The first segment to arrive for a uid allocates the array, so segments may arrive in
            // any order. A later segment that announces a different count is dropped, and the
            // existing slots are kept.
            if (segments == null) {
                segments = new JsSegment[count];
                segmentsByUid.put(uid, segments);
            } else if (segments.length != count) {
                WXLogUtils.e(TAG, "addSegment: segment count mismatch for uid " + uid);
                return;
            }
            // A second segment with the same index overwrites the earlier one.
            segments[index] = segment;
        }
    }

    /**
     * Starts with an empty segment buffer.
     */
    public HostBinder() {
        segmentsByUid = new LongSparseArray<>();
    }
}
