/*
 * Host-side end of the sandbox bridge: each call arriving over binder is handed to the Weex
 * WXBridgeManager, WXSDKManager or JSMonitor singletons. Payloads too large for one transaction
 * arrive first as HbsSegment pieces through loadSegment, which stores them per uid in
 * segmentsByUid. A later call carrying that uid (invokeWithBuffer, postCallback, fireEvent,
 * callModule or sendMessage) takes the pieces out, merges them and forwards them to the matching
 * direct method. Every access to segmentsByUid is synchronized on the map itself. Module results
 * above the size limit are not returned inline; they are sent with sendBufferToSandbox and
 * replaced by a type 6 object holding the returned id.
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
 * Binder实现类，内部主要使用{@link WXBridgeManager}来执行V8的各项能力
 */
public class HbsV8HostBinder extends HbsV8Host.Stub {

	public static final String TAG = "HbsV8HostBinder";
	/**
	 * Partly filled segment arrays keyed by uid. An entry lives from the first loadSegment for
	 * that uid until a merging call removes it. Every read or write happens while synchronized on
	 * this map.
	 */
	private final LongSparseArray<HbsSegment[]> segmentsByUid = new LongSparseArray<>();

	@Override
	public void destroyInstance(String instanceId) {
		if (!TextUtils.isEmpty(instanceId)) {
			WXEnvironment.setJsLibSdkVersion(instanceId);
		}
	}

	@Override
	public WXJSObject invokeWithBuffer(
			String instanceId,
			String module,
			String method,
			long uid,
			byte[] options,
			HbsArrayBuffer buffersJson) throws RemoteException {
		// The lock is held through the merge and the downstream module call, so a loadSegment for
		// any other uid waits until this call returns.
		synchronized (segmentsByUid) {
			HbsSegment[] segments = segmentsByUid.get(uid);
			if (segments == null) {
				WXLogUtils.e(TAG, "[WXBridge] callNativeModuleBySegmentIdForArguments: No segments with uid " + uid);
				return null;
			}

			HbsSegments<byte[]> hbsSegments = new HbsSegments<>(segments);
			// The entry is removed before merging. If the merge then fails, the pieces are
			// dropped, and a second call with the same uid logs "No segments" and returns null.
			segmentsByUid.remove(uid);

			byte[] args = hbsSegments.merge();
			if (args == null) {
				WXLogUtils.e(TAG, "[WXBridge] callNativeModuleBySegmentIdForArguments: Failed to merge the segments for uid " + uid);
				return null;
			}

			// The merged bytes take the place of inline arguments, so from here on the call
			// behaves the same as a direct callSyncWithBuffer.
			return callSyncWithBuffer(instanceId, module, method, args, options, buffersJson);
		}
	}

	/**
	 * 调用module
	 */
	@Override
	public WXJSObject callSyncWithBuffer(
			String instanceId,
			String module,
			String method,
			byte[] arguments,
			byte[] options,
			HbsArrayBuffer buffersJson) {
		WXBridgeManager bm = WXBridgeManager.getInstance();
		if (bm == null) {
			WXLogUtils.e(TAG, "callNativeModule, bm is null");
			return null;
		}
		Object ret;
		try {
			// arguments must be UTF-8 text of a JSON array, and options, when present, UTF-8 text
			// of a JSON object.
			String js = new String(arguments, "UTF-8");

			JSONObject optionsMap = null;
			if (options != null) {
				optionsMap = JSON.parseObject(new String(options, "UTF-8"));
			}

			JSONArray tasks = JSON.parseArray(js);
			// A body that parses to null becomes an empty argument list instead of reaching the
			// module as null.
			if (tasks == null) {
				tasks = new JSONArray();
			}

			if (buffersJson != null) {
				WXLogUtils.e(TAG, "callNativeModule has arraybuffer");
				// Array-buffer items sent by the sandbox are folded into the parsed task list
				// before the module runs.
				SandboxDataUtil.mergeExtraData(tasks, buffersJson.getItems());
			}

			ret = bm.callNativeModule(instanceId, module, method, tasks, optionsMap);
		} catch (UnsupportedEncodingException e) {
			WXLogUtils.e(TAG, "callNativeModule:" + e.getMessage());
			return null;
		}

		WXJSObject jsObj = new WXJSObject(ret);
		// An oversized result is parked with sendBufferToSandbox, and only its id travels back,
		// marked as type 6. The sandbox proxy sees type 6 and fetches the object by that id
		// through SandboxBinder.getBuffer.
		if (SandboxDataUtil.isOverSizeLimit(jsObj)) {
			long id = WXBridgeManager.getInstance().sendBufferToSandbox(jsObj);
			return new WXJSObject(6, id);
		}
		return jsObj;
	}

	/**
	 * 按uid合并分段参数后调用组件方法
	 */
	@Override
	public void postCallback(String instanceId, String componentId, String ref, long uid, byte[] data) throws RemoteException {
		// Same take-and-merge sequence as invokeWithBuffer. The merged bytes become the component
		// call arguments, data is passed on as its options, and ref goes in as the method name.
		synchronized (segmentsByUid) {
			HbsSegment[] segments = segmentsByUid.get(uid);
			if (segments == null) {
				WXLogUtils.e(TAG, "[WXBridge] callNativeComponentBySegmentId: No segments with uid " + uid);
				return;
			}

			HbsSegments<byte[]> hbsSegments = new HbsSegments<>(segments);
			segmentsByUid.remove(uid);

			byte[] args = hbsSegments.merge();
			if (args == null) {
				WXLogUtils.e(TAG, "[WXBridge] callNativeComponentBySegmentId: Failed to merge the segments for uid " + uid);
				return;
			}

			callNativeComponent(instanceId, componentId, ref, args, data);
		}
	}

	/**
	 * 按uid合并分段DOM后添加元素
	 */
	@Override
	public void fireEvent(String instanceId, String ref, long uid, String eventType, String arguments) throws RemoteException {
		// Here the segments hold a DOM string. After merging, eventType is forwarded as the index
		// argument of callAddElement, which matches how the sandbox proxy sends an oversized DOM
		// through this method.
		synchronized (segmentsByUid) {
			HbsSegment[] segments = segmentsByUid.get(uid);
			if (segments == null) {
				WXLogUtils.e(TAG, "[WXBridge] callAddElementBySegmentId: No segments with uid " + uid);
				return;
			}

			HbsSegments<String> hbsSegments = new HbsSegments<>(segments);
			segmentsByUid.remove(uid);

			String dom = hbsSegments.merge();
			if (dom == null) {
				WXLogUtils.e(TAG, "[WXBridge] callAddElementBySegmentId: Failed to merge the segments for uid " + uid);
				return;
			}

			callAddElement(instanceId, ref, dom, eventType, arguments);
		}
	}

	/**
	 * 按uid合并分段的ArrayBuffer后调用module
	 */
	@Override
	public WXJSObject callModule(String instanceId, String module, String method, byte[] arguments, byte[] options, long uid) {
		synchronized (segmentsByUid) {
			HbsSegment[] segments = segmentsByUid.get(uid);
			if (segments == null) {
				WXLogUtils.e(TAG, "[WXBridge] initFramework: No segments with uid " + uid);
				return null;
			}

			HbsSegments<HbsArrayBuffer> hbsSegments = new HbsSegments<>(segments);
			segmentsByUid.remove(uid);

			// The pieces are rebuilt into an HbsArrayBuffer through its CREATOR rather than merged
			// as raw bytes. The arguments and options still travel inline.
			HbsArrayBuffer extra = hbsSegments.mergeWithCreator(HbsArrayBuffer.CREATOR);
			if (extra == null) {
				WXLogUtils.e(TAG, "[WXBridge] initFramework: Failed to merge the segments for uid " + uid);
				return null;
			}

			return callSyncWithBuffer(instanceId, module, method, arguments, options, extra);
		}
	}

	@Override
	public void callAddElement(
			String instanceId,
			String ref,
			String dom,
			String index,
			String arguments) {

		// Trace.endSection is called on each exit path, including the early returns, so every
		// begun section is closed.
		Trace.beginSection("callAddElement: ", instanceId, dom);
		long start = System.currentTimeMillis();
		WXSDKManager sdkManager = WXSDKManager.getInstance();
		if (sdkManager == null) {
			WXLogUtils.e(TAG, "callAddElement, WXSDKManager instance is null");
			Trace.endSection();
			return;
		}

		// start is recorded as the first-screen create time, and the time elapsed since start is
		// added through callNativeTime. Both happen only when the instance exists; the early
		// returns for a missing manager skip the timing.
		WXSDKInstance instance = sdkManager.getSDKInstance(instanceId);
		if (instance != null) {
			instance.firstScreenCreateInstanceTime(start);
		}

		try {
			WXBridgeManager bridgeManager = WXBridgeManager.getInstance();
			if (bridgeManager == null) {
				WXLogUtils.e(TAG, "callAddElement, WXBridgeManager instance is null");
				Trace.endSection();
				return;
			}
			bridgeManager.callAddElement(instanceId, ref, dom, index, arguments);
		} catch (Throwable e) {
			WXLogUtils.e(TAG, "callAddElement, throw error:" + e.getMessage());
		}

		if (instance != null) {
			instance.callNativeTime(System.currentTimeMillis() - start);
		}
		Trace.endSection();
	}

	@Override
	public void callNative(String instanceId, String tasks, String callback) {
		Trace.beginSection("callNative: ", instanceId, tasks);
		long start = System.currentTimeMillis();
		// Task text goes through SandboxDataUtil.decompressString before anything else. This
		// applies both to direct calls and to tasks merged in sendMessage.
		tasks = SandboxDataUtil.decompressString(tasks);
		WXSDKManager sdkManager = WXSDKManager.getInstance();
		if (sdkManager == null) {
			WXLogUtils.e(TAG, "callNative, WXSDKManager instance is null");
			Trace.endSection();
			return;
		}

		WXSDKInstance instance = sdkManager.getSDKInstance(instanceId);
		if (instance != null) {
			instance.firstScreenCreateInstanceTime(start);
		}

		try {
			WXBridgeManager bridgeManager = WXBridgeManager.getInstance();
			if (bridgeManager == null) {
				WXLogUtils.e(TAG, "callNative, WXBridgeManager instance is null");
				Trace.endSection();
				return;
			}
			bridgeManager.callNative(instanceId, tasks, callback);
		} catch (Throwable e) {
			WXLogUtils.e(TAG, "callNative, throw exception:" + e.getMessage());
		}

		if (instance != null) {
			instance.callNativeTime(System.currentTimeMillis() - start);
		}
		Trace.endSection();
	}

	@Override
	public void callNativeComponent(
			String instanceId,
			String componentId,
			String method,
			byte[] arguments,
			byte[] options) {
		try {
			// arguments are read as a UTF-8 JSON array, while options are passed on as raw bytes
			// without parsing.
			JSONArray bufferArray = JSON.parseArray(new String(arguments, "UTF-8"));

			WXBridgeManager bm = WXBridgeManager.getInstance();
			if (bm == null) {
				WXLogUtils.e(TAG, "callNativeComponent, bm is null");
				return;
			}
			bm.callNativeComponent(instanceId, componentId, method, bufferArray, options);
		} catch (UnsupportedEncodingException e) {
			WXLogUtils.e(TAG, "callNativeComponent:" + e.getMessage());
		}
	}

	@Override
	public void loadSegment(HbsSegment segment) throws RemoteException {
		// The first segment seen for a uid sizes the array from its count, and a count of zero or
		// less stores nothing. Later segments reuse that array and their count is not checked.
		// Example: count 3 creates three slots; index 3 or -1 is logged and dropped, and a
		// repeated index overwrites the earlier piece.
		synchronized (segmentsByUid) {
			long uid = segment.getUid();
			int index = segment.getIndex();
			HbsSegment[] segments = segmentsByUid.get(uid);
			if (segments == null) {
				int count = segment.getCount();
				if (count <= 0) {
					WXLogUtils.e(TAG, "addSegment: invalid segment count: " + count);
					return;
				}
				segments = new HbsSegment[count];
				segmentsByUid.put(uid, segments);
			}
			if (index < 0 || index >= segments.length) {
				WXLogUtils.e(TAG, "addSegment: arrayIndexOutOfBoundsException: index " + index + ", length " + segments.length);
				return;
			}
			segments[index] = segment;
		}
	}

	@Override
	public void releaseInstance(String instanceId) {
		if (JSMonitor.getInstance() != null) {
			// Only stops JSMonitor tracking for the instance; no bridge call is made.
			JSMonitor.getInstance().stopTrack(instanceId);
		}
	}

	@Override
	public void sendMessage(String instanceId, long uid, String data) throws RemoteException {
		synchronized (segmentsByUid) {
			HbsSegment[] segments = segmentsByUid.get(uid);
			if (segments == null) {
				WXLogUtils.e(TAG, "[WXBridge] callNativeBySegmentId: No segments with uid " + uid);
				return;
			}

			HbsSegments<String> hbsSegments = new HbsSegments<>(segments);
			segmentsByUid.remove(uid);

			String tasks = hbsSegments.merge();
			if (tasks == null) {
				WXLogUtils.e(TAG, "[WXBridge] callNativeBySegmentId: Failed to merge the segments for uid " + uid);
				return;
			}

			callNative(instanceId, tasks, data);
		}
	}

	@Override
	public String getHostId() {
		WXSDKManager sdkManager = WXSDKManager.getInstance();
		if (sdkManager == null) {
			WXLogUtils.e(TAG, "getHeapSnapshotFileName, WXSDKManager instance is null");
			return null;
		}
		// The value returned is the SDK manager's heap snapshot file name, or null when the
		// manager is missing.
		return sdkManager.getHeapSnapshotFileName();
	}

	@Override
	public boolean checkPermission(String instanceId, String args) {
		if (instanceId == null) {
			return false;
		}

		// Returns true only when JSMonitor reports this id as the current instance. In that case a
		// JS ANR is reported with args (null becomes an empty string) and tracking stops;
		// otherwise nothing is reported.
		JSMonitor api = JSMonitor.getInstance();
		boolean isCurInstance = api != null && api.isCurrentInstanceId(instanceId);
		if (isCurInstance) {
			if (args == null) {
				args = "";
			}
			WXBridgeManager bridge = WXBridgeManager.getInstance();
			if (bridge != null) {
				bridge.reportJSANR(instanceId, args);
			}
			api.stopTrack(instanceId);
			return true;
		}
		return false;
	}

	@Override
	public void reportJSException(String instanceId, String functionName, String exception) {
		WXBridgeManager bridgeManager = WXBridgeManager.getInstance();
		if (bridgeManager != null) {
			bridgeManager.reportJSException(instanceId, functionName, exception);
		}
	}

	@Override
	public void dispatchMessage(String instanceId, String callBackId, String data) {
		WXBridgeManager bm = WXBridgeManager.getInstance();
		if (bm == null) {
			WXLogUtils.e(TAG, "setTimeoutNative, WXBridgeManager instance is null");
			return;
		}
		// The message is forwarded as a timer callback through setTimeout, using the callback id
		// and data.
		bm.setTimeout(instanceId, callBackId, data);
	}
}
