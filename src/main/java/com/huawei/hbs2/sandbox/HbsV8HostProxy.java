/*
 * Sandbox-side end of the bridge: each HbsV8Host call is forwarded to the host binder received in
 * onHostConnected. Each forward is wrapped in SandboxDataUtil.callSafely, passing null, an empty
 * string or false as the second argument. Before forwarding, each call waits in waitForHost for a
 * live host, for up to ten seconds. For callSyncWithBuffer, callAddElement, callNative and
 * callNativeComponent, payloads over the size limit are cut into HbsSegment pieces and sent with
 * loadSegment. A second call then names the pieces by uid so the host can merge them:
 * invokeWithBuffer, callModule, fireEvent, sendMessage or postCallback.
 */
package com.huawei.hbs2.sandbox;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.utils.WXLogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * 沙箱进程方，Proxy代理类，用于发送消息
 */
public class HbsV8HostProxy extends HbsV8Host.Stub {

	private static final String TAG = "HbsV8HostProxy";
	/**
	 * Longest wait in waitForHost for a connection: 10000 ms.
	 */
	private static final long CONNECT_TIMEOUT_MS = 10000L;
	/**
	 * Static, so all proxy instances share one lock; onHostConnected notifies every thread waiting
	 * on it.
	 */
	private static final Object CONNECT_LOCK = new Object();

	/**
	 * Volatile, so a binder set in onHostConnected or cleared in onHostDisconnected is seen by
	 * calling threads without locking.
	 */
	private volatile HbsV8Host host;

	private boolean isHostConnected() {
		return this.host != null && this.host.asBinder().pingBinder();
	}

	/**
	 * Returns at once when a host is set and answers pingBinder. Otherwise it waits on
	 * CONNECT_LOCK until notified or until 10 s pass, then checks again. If there is still no live
	 * host, it throws TimeoutException.
	 */
	private void waitForHost() throws InterruptedException, TimeoutException {
		if (isHostConnected()) {
			return;
		}
		synchronized (CONNECT_LOCK) {
			CONNECT_LOCK.wait(CONNECT_TIMEOUT_MS);
			if (!isHostConnected()) {
				throw new TimeoutException("Host Connection Timeout!");
			}
		}
	}

	public void onHostConnected(@NonNull final IBinder binder) {
		try {
			// The death link is registered before the host is stored, so a dying binder later
			// clears host. If linking fails, the binder is still stored and waiters are still
			// notified.
			binder.linkToDeath(new IBinder.DeathRecipient() {
				@Override
				public void binderDied() {
					onHostDisconnected();
				}
			}, 0);
		} catch (RemoteException e) {
			WXLogUtils.e(TAG, "onHostConnected error:" + e.getMessage());
		}
		this.host = HbsV8Host.Stub.asInterface(binder);
		synchronized (CONNECT_LOCK) {
			// Wakes all threads blocked in waitForHost so they can recheck the now-set host.
			CONNECT_LOCK.notifyAll();
		}
	}

	public void onHostDisconnected() {
		this.host = null;
	}

	/**
	 * Piece size handed to HbsSegments: 100 * 1024 = 102400.
	 */
	private final static int SEGMENT_SIZE = 100 * 1024; // 最大分段大小

	@Override
	public void destroyInstance(final String instanceId) {
		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				host.destroyInstance(instanceId);
				return null;
			}
		}, null);
	}

	@Override
	public WXJSObject invokeWithBuffer(
			final String instanceId,
			final String module,
			final String method,
			final long uid,
			final byte[] options,
			final HbsArrayBuffer extra) throws RemoteException {

		return SandboxDataUtil.callSafely(new Callable<WXJSObject>() {
			@Override
			public WXJSObject call() throws Exception {
				waitForHost();
				return host.invokeWithBuffer(instanceId, module, method, uid, options, extra);
			}
		}, null);
	}

	@Override
	public WXJSObject callSyncWithBuffer(
			final String instanceId,
			final String module,
			final String method,
			final byte[] arguments,
			final byte[] options,
			final HbsArrayBuffer buffersJson) {

		// Without array buffers, arguments over the limit go as segments followed by
		// invokeWithBuffer carrying the segment id; smaller arguments go inline.
		if (buffersJson == null) {
			return SandboxDataUtil.callSafely(new Callable<WXJSObject>() {
				@Override
				public WXJSObject call() throws Exception {
					waitForHost();

					WXJSObject ret;
					if (SandboxDataUtil.isOverSizeLimit(arguments.length)) {
						HbsSegments<byte[]> segments = new HbsSegments<>(arguments, SEGMENT_SIZE, 0);
						for (HbsSegment segment : segments) {
							// Uses this proxy's own loadSegment, which itself waits for the host
							// and forwards each piece.
							loadSegment(segment);
						}

						ret = host.invokeWithBuffer(instanceId, module, method, segments.getId(), options, buffersJson);
					} else {
						ret = host.callSyncWithBuffer(instanceId, module, method, arguments, options, buffersJson);
					}

					// Type 6 means the host kept an oversized result and returned only its id, so
					// the object is fetched with SandboxBinder.getBuffer.
					if (ret != null && ret.type == 6) {
						return SandboxBinder.<WXJSObject>getBuffer((long) ret.data);
					}
					return ret;
				}
			}, null);
		}

		// With array buffers present, the buffer object is segmented whatever its size, while
		// arguments stay inline; the host rebuilds the buffer in callModule. This path has no
		// waitForHost of its own, but loadSegment and callModule each wait.
		HbsSegments<HbsArrayBuffer> segments = new HbsSegments<>(buffersJson, SEGMENT_SIZE, 0);
		for (HbsSegment segment : segments) {
			loadSegment(segment);
		}

		return callModule(instanceId, module, method, arguments, options, segments.getId());
	}

	@Override
	public void postCallback(
			final String instanceId,
			final String componentId,
			final String ref,
			final long uid,
			final byte[] data) throws RemoteException {

		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				host.postCallback(instanceId, componentId, ref, uid, data);
				return null;
			}
		}, null);
	}

	@Override
	public void fireEvent(final String instanceId, final String ref, final long uid, final String eventType, final String arguments) throws RemoteException {
		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				host.fireEvent(instanceId, ref, uid, eventType, arguments);
				return null;
			}
		}, null);
	}

	@Override
	public WXJSObject callModule(
			final String instanceId,
			final String module,
			final String method,
			final byte[] arguments,
			final byte[] options,
			final long uid) {

		return SandboxDataUtil.callSafely(new Callable<WXJSObject>() {
			@Override
			public WXJSObject call() throws Exception {
				waitForHost();
				return host.callModule(instanceId, module, method, arguments, options, uid);
			}
		}, null);
	}

	@Override
	public void callAddElement(
			final String instanceId,
			final String ref,
			final String dom,
			final String index,
			final String arguments) {

		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				// An oversized DOM goes as pieces followed by fireEvent. The host side merges the
				// pieces and calls callAddElement, with index carried in the eventType slot.
				if (SandboxDataUtil.isOverSizeLimit(dom.length())) {
					HbsSegments<String> segments = new HbsSegments<>(dom, SEGMENT_SIZE, 0);
					for (HbsSegment segment : segments) {
						host.loadSegment(segment);
					}
					host.fireEvent(instanceId, ref, segments.getId(), index, arguments);
				} else {
					host.callAddElement(instanceId, ref, dom, index, arguments);
				}
				return null;
			}
		}, null);
	}

	@Override
	public void callNative(final String instanceId, final String task, final String callbackId) {
		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				// Oversized tasks go as pieces followed by sendMessage, with the callback id
				// carried as data; the host merges the pieces and runs callNative.
				if (SandboxDataUtil.isOverSizeLimit(task.length())) {
					HbsSegments<String> segments = new HbsSegments<>(task, SEGMENT_SIZE, 0);
					for (HbsSegment segment : segments) {
						host.loadSegment(segment);
					}
					host.sendMessage(instanceId, segments.getId(), callbackId);
				} else {
					host.callNative(instanceId, task, callbackId);
				}
				return null;
			}
		}, null);
	}

	@Override
	public void callNativeComponent(
			final String instanceId,
			final String componentId,
			final String method,
			final byte[] arguments,
			final byte[] options) {

		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				// Oversized arguments go as pieces followed by postCallback, with method carried
				// in the ref slot and options as data.
				if (SandboxDataUtil.isOverSizeLimit(arguments.length)) {
					HbsSegments<byte[]> segments = new HbsSegments<>(arguments, SEGMENT_SIZE, 0);
					for (HbsSegment segment : segments) {
						loadSegment(segment);
					}
					host.postCallback(
							instanceId,
							componentId,
							method,
							segments.getId(),
							options);
				} else {
					host.callNativeComponent(instanceId, componentId, method, arguments, options);
				}
				return null;
			}
		}, null);
	}

	@Override
	public void loadSegment(final HbsSegment segment) {
		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				host.loadSegment(segment);
				return null;
			}
		}, null);
	}

	@Override
	public void releaseInstance(final String instanceId) {
		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				host.releaseInstance(instanceId);
				return null;
			}
		}, null);
	}

	@Override
	public void sendMessage(final String instanceId, final long uid, final String data) throws RemoteException {
		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				host.sendMessage(instanceId, uid, data);
				return null;
			}
		}, null);
	}

	@Override
	public String getHostId() {
		// Passes an empty string as callSafely's second argument, whereas the host side returns
		// null when its manager is missing.
		return SandboxDataUtil.callSafely(new Callable<String>() {
			@Override
			public String call() throws Exception {
				waitForHost();
				return host.getHostId();
			}
		}, "");
	}

	@Override
	public boolean checkPermission(final String instanceId, final String args) {
		// Passes false as callSafely's second argument; true comes only from the host's
		// checkPermission.
		return SandboxDataUtil.callSafely(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				waitForHost();
				return host.checkPermission(instanceId, args);
			}
		}, false);
	}

	@Override
	public void reportJSException(final String instanceId, final String functionName, final String exception) {
		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				host.reportJSException(instanceId, functionName, exception);
				return null;
			}
		}, null);
	}

	@Override
	public void dispatchMessage(final String instanceId, final String callBackId, final String data) {
		SandboxDataUtil.callSafely(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				waitForHost();
				host.dispatchMessage(instanceId, callBackId, data);
				return null;
			}
		}, null);
	}
}
