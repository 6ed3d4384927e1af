/*
 * Connects a quick app to a native app's service over Android Messengers and reports the channel's
 * life to a ChannelEventListener. The constructor checks the context, the package and the rpk
 * info, then sets the status to INIT, takes a client id and starts a handler thread. Next it
 * either launches the native app and binds 200 ms later, or binds at once. Once connected it sends
 * a handshake whose replyTo routes the service's replies through dispatchMessage on the handler
 * thread. dispatchMessage and close move the status, and changeStatus turns status changes into
 * open and close callbacks. sendMessage and close address the server id learned from the
 * handshake.
 */
package com.huawei.fastapp.api.module.messagechannel;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;

/**
 * The MessageChannel
 */
public class MessageChannel {

    private static final String TAG = "MessageChannel";
    /**
     * 通道状态:初始化
     */
    public static final int STATUS_INIT = 0;
    /**
     * 通道状态:就绪
     */
    public static final int STATUS_READY = 1;
    /**
     * 通道状态:打开
     */
    public static final int STATUS_OPENED = 2;
    /**
     * 通道状态:关闭
     */
    public static final int STATUS_CLOSED = 3;

    /**
     * Error codes put under the "code" key of the maps passed to the listener's onError.
     */
    private static final int CODE_NO_APP = 1000;
    private static final int CODE_SIGN_MISMATCH = 1001;
    private static final int CODE_REMOTE_ERROR = 1003;
    private static final int CODE_APP_EXIT = 1004;
    private static final int CODE_INVALID_RPK = 1005;

    /**
     * Handled by mHandler: when it fires after launchApp, the channel binds to the service.
     */
    private static final int MSG_LAUNCH_TIMEOUT = 11;
    private PackageVerifier mAppInfo;
    private RpkInfo mRpkInfo;
    private Context mContext;
    private HandlerThread mHandlerThread;
    private ChannelEventListener mListener;
    /**
     * mIdAtClient is sent in the handshake and compared with each incoming "idAtReceiver";
     * mIdAtServer comes from the service's connect reply and addresses outgoing messages.
     */
    private String mIdAtClient;
    private String mIdAtServer;
    private int mStatus;
    /**
     * Set on connection; sendMessage and close do nothing while it is null.
     */
    private Messenger mMessenger;
    private String mInstanceId;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LAUNCH_TIMEOUT) {
                bindService();
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMessenger = new Messenger(service);
            if (mRpkInfo == null) {
                return;
            }

            // Handshake with what 0, carrying the client id, package name, signature and instance
            // id.
            Message msg = Message.obtain();
            Looper looper = getHandlerThread().getLooper();
            // getLooper returns null once the handler thread has quit, e.g. after closeChannel, so
            // no handshake is sent then.
            if (looper == null) {
                msg.recycle();
                return;
            }

            // Replies from the service are handled on the handler thread
            Handler serviceHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dispatchMessage(msg);
                }
            };
            msg.replyTo = new Messenger(serviceHandler);

            msg.what = 0;
            msg.getData().putString("idAtClient", getIdAtClient());
            msg.getData().putString("pkgName", mRpkInfo.getPackageName());
            msg.getData().putString("signature", mRpkInfo.getSignature());
            msg.getData().putString("instanceId", getInstanceId());
            try {
                // If delivery fails, the handler thread is stopped, so no reply could be processed
                // anyway.
                mMessenger.send(msg);
            } catch (RemoteException e) {
                FastLogUtils.eF(TAG, "send message error");
                closeChannel();
            }
            msg.recycle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Status goes to CLOSED, and onClose fires only if the channel was OPENED; the error
            // callback fires in every case.
            changeStatus(STATUS_CLOSED, buildReasonMap(2, "app close error"));
            notifyError(buildDataMap(CODE_APP_EXIT, "native app exit abnormal"));
        }
    };


    public MessageChannel(Context context, PackageVerifier appInfo, RpkInfo rpkInfo,
            ChannelEventListener listener, boolean iScreated, String instanceId) {
        // With no context the object stays uninitialised: status remains 0, and no thread or
        // binding is created.
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            return;
        }
        mContext = context;
        mListener = listener;

        // checkSign reports its own error to the listener, which is why mListener is set before
        // this check.
        if (!checkSign(appInfo)) {
            FastLogUtils.eF(TAG, "check sign fail");
            return;
        }
        if (rpkInfo == null) {
            notifyError(buildDataMap(CODE_INVALID_RPK, "get rpk info fail"));
            return;
        }

        mAppInfo = appInfo;
        mRpkInfo = rpkInfo;
        // mStatus is already 0 here, so this INIT-to-INIT change fires no callback.
        changeStatus(STATUS_INIT, null);
        initIdAtClient();
        mInstanceId = instanceId;
        createHandlerThread();
        // When iScreated is true, the native app is started first and binding waits for the launch
        // delay; otherwise the channel binds at once.
        if (iScreated) {
            launchApp();
        } else {
            bindService();
        }
    }

    /**
     * setIdAtServer
     *
     * @param serverId server id
     */
    private void setIdAtServer(String serverId) {
        this.mIdAtServer = serverId;
    }

    /**
     * 修改连接状态
     *
     * @param changeStatus changeStatus
     * @param data         data
     */
    private void changeStatus(int changeStatus, HashMap<String, Object> data) {
        // Callbacks depend on the old and new status together: only INIT to OPENED calls onOpen,
        // and only OPENED to CLOSED calls onClose; e.g. close() before the handshake succeeds
        // moves INIT to CLOSED with no callback.
        int oldStatus = mStatus;
        mStatus = changeStatus;

        FastLogUtils.i(TAG, "closeMessageChannel i " + oldStatus);
        FastLogUtils.i(TAG, "closeMessageChannel mStatus " + changeStatus);
        if (oldStatus == STATUS_INIT && changeStatus == STATUS_OPENED) {
            notifyOpen();
        }
        if (oldStatus == STATUS_OPENED && changeStatus == STATUS_CLOSED) {
            notifyClose(data);
        }
    }

    /**
     * 绑定到原生应用service
     */
    private void bindService() {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("org.hapjs.features.channel.action.BIND");
        try {
            // If setPackage throws, the intent stays implicit and binding is still attempted.
            serviceIntent.setPackage(mAppInfo.getPackageName());
        } catch (IllegalArgumentException exception) {
            FastLogUtils.eF(TAG,"setPackage exception");
        }
        int flags = Context.BIND_AUTO_CREATE;
        // BIND_AUTO_CREATE starts the service if it is not running; a false result means the
        // system could not bind, so the handler thread is stopped.
        boolean bindResult = mContext.bindService(serviceIntent, mServiceConnection, flags);
        if (!bindResult) {
            FastLogUtils.eF(TAG, "bindservice error");
            closeChannel();
        }
    }

    /**
     * 启动原生应用
     */
    private void launchApp() {
        Intent intent = new Intent("org.hapjs.features.channel.action.LAUNCH_APP");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setPackage(mAppInfo.getPackageName());
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "start activity throw");
        }
        // The bind is scheduled 200 ms later whether or not starting the activity succeeded.
        mHandler.sendEmptyMessageDelayed(MSG_LAUNCH_TIMEOUT, 200);
    }

    /**
     * 通道关闭事件
     *
     * @param data data
     */
    private void notifyClose(HashMap<String, Object> data) {
        FastLogUtils.iF(TAG, "notifyClose");
        // Stops the handler thread before the listener hears of the close, then drops the binding.
        closeChannel();
        if (mListener != null) {
            mListener.onClose(data);
        }
        unbindService();
    }

    /**
     * 应用异常事件
     *
     * @param data data
     */
    private void notifyError(HashMap<String, Object> data) {
        FastLogUtils.eF(TAG, "notifyError");
        if (mListener != null) {
            mListener.onError(data);
        }
        // An error only stops the handler thread; the binding and the status are left as they
        // were.
        closeChannel();
    }

    /**
     * 通道打开事件
     */
    private void notifyOpen() {
        if (mListener != null) {
            mListener.onOpen();
        }
    }

    /**
     * 快应用消息事件
     *
     * @param message message
     */
    private void notifyMessage(HashMap<String, HashMap<String, Object>> message) {
        if (mListener != null) {
            mListener.onMessage(message);
        }
    }

    /**
     * 解除快应用和原生应用绑定
     */
    private void unbindService() {
        // unbindService throws IllegalArgumentException when the connection is not bound, e.g. on
        // a second unbind; that is logged and ignored.
        try {
            if (mContext != null) {
                mContext.unbindService(mServiceConnection);
            }
        } catch (IllegalArgumentException exception) {
            FastLogUtils.e(TAG, "onServiceDisconnected exception: " + exception.getMessage());
        }
    }

    /**
     * 验证是否符合规范，若不符合通知应用异常
     *
     * @param appInfo APP info
     * @return true or false
     */
    private boolean checkSign(final PackageVerifier appInfo) {

        // A missing or uninstalled package is checked before the signature, so an absent app is
        // reported as CODE_NO_APP rather than CODE_SIGN_MISMATCH.
        HashMap<String, Object> data = null;
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())
                || !appInfo.isInstalled()) {
            data = buildDataMap(CODE_NO_APP, "there is no such app, please check packagename");
        } else if (!appInfo.verifySignature()) {
            data = buildDataMap(CODE_SIGN_MISMATCH, "packagename is not match signature");
        } else {
            return true;
        }
        notifyError(data);
        return false;
    }

    /**
     * 创建异常原因类型数据
     *
     * @param closeReason closeReason
     * @param reason      reason
     * @return map
     */
    private HashMap<String, Object> buildReasonMap(int closeReason, String reason) {
        // Close reasons use a "reason" key, while buildDataMap uses "data"; onClose receives the
        // former and onError the latter.
        HashMap<String, Object> cls = new HashMap<String, Object>(2);
        cls.put("code", closeReason);
        cls.put("reason", reason);
        return cls;
    }

    /**
     * 创建异常code类型数据
     *
     * @param code code
     * @param data 数据
     * @return map
     */
    private HashMap<String, Object> buildDataMap(int code, String data) {
        HashMap<String, Object> cls = new HashMap<String, Object>(2);
        cls.put("code", code);
        cls.put("data", data);
        return cls;
    }

    /**
     * 创建handler dispatch线程
     */
    private void createHandlerThread() {
        FastLogUtils.iF(TAG, "createHandlerThread");
        mHandlerThread = new HandlerThread("ChannelClient");
        mHandlerThread.start();
    }

    /**
     * 初始化id at client
     */
    private void initIdAtClient() {
        // Each channel takes the next value of the shared counter, stored as a decimal string.
        mIdAtClient = String.valueOf(IdGenerator.getInstance().nextId());
    }

    /**
     * 创建数据类型
     *
     * @param message message
     * @return map
     */
    private HashMap<String, HashMap<String, Object>> buildMessageMap(ChannelMessage message) {
        // A null message yields an empty map with no "message" key; otherwise the shape is
        // {message: {code, data}}, and any streams are dropped.
        HashMap<String, HashMap<String, Object>> event = null;
        if (message == null) {
            event = new HashMap<>(0);
            return event;
        }

        HashMap<String, Object> payload = new HashMap<String, Object>(2);
        payload.put("code", message.getCode());
        payload.put("data", message.getData());

        event = new HashMap<String, HashMap<String, Object>>(1);
        event.put("message", payload);
        return event;
    }

    /**
     * @return HandlerThread
     */
    private HandlerThread getHandlerThread() {
        // Creates the thread only when none exists; a thread that has quit is not replaced, so its
        // looper can be null.
        if (mHandlerThread == null) {
            createHandlerThread();
        }
        return mHandlerThread;
    }

    private String getIdAtClient() {
        return mIdAtClient;
    }

    private String getIdAtServer() {
        return mIdAtServer;
    }

    private String getInstanceId() {
        return mInstanceId;
    }

    /**
     * dispatchMessage
     *
     * @param msg msg
     */
    private void dispatchMessage(Message msg) {
        if (msg == null) {
            return;
        }

        HashMap<String, Object> closeReason;
        // Only a successful connect reply clears needClose, which moves the status to OPENED; a
        // close request addressed to this client moves it to CLOSED.
        boolean needClose = true;
        switch (msg.what) {
            // Connect reply: the server id is stored even on failure; a refusal reports the
            // service's message as CODE_REMOTE_ERROR and unbinds without changing the status.
            case 1:
                boolean connected = msg.getData().getBoolean("result");
                String errMsg = msg.getData().getString("message");
                setIdAtServer(msg.getData().getString("idAtServer"));
                closeReason = null;
                if (connected == true) {
                    needClose = false;
                } else {
                    notifyError(buildDataMap(CODE_REMOTE_ERROR, errMsg));
                    unbindService();
                    return;
                }
                break;
            // Data message: delivered only when addressed to this client's id, and it never
            // changes the status.
            case 2:
                String receiver = msg.getData().getString("idAtReceiver");
                if (!TextUtils.isEmpty(receiver) && receiver.equals(getIdAtClient())) {
                    Bundle messageBundle = msg.getData().getBundle("content");
                    ChannelMessage message = ChannelMessage.fromBundle(messageBundle);
                    notifyMessage(buildMessageMap(message));
                }
                return;
            case 3:
                String receiverssk = msg.getData().getString("idAtReceiver");
                if (!TextUtils.isEmpty(receiverssk) && receiverssk.equals(getIdAtClient())) {
                    closeReason = buildReasonMap(1, msg.getData().getString("reason"));
                } else {
                    return;
                }
                break;
            // The service marks the message as bad: this is reported as an error, with no status
            // change.
            case -1:
                closeReason = buildDataMap(CODE_INVALID_RPK, "message is error");
                notifyError(closeReason);
                FastLogUtils.eF(TAG, "unknow message type");
                FastLogUtils.print2Ide(Log.ERROR,"unknow message type");
                return;
            // Any other code is ignored.
            default:
                return;
        }
        // E.g. a successful connect from INIT gives OPENED and fires onOpen; a close from OPENED
        // gives CLOSED and fires onClose with code 1 and the remote reason.
        int status = (needClose ? STATUS_CLOSED : STATUS_OPENED);
        changeStatus(status, closeReason);
    }

    /**
     * send message
     *
     * @param message contents
     */
    public void sendMessage(Bundle message) {

        // Without a connection the message is dropped silently; otherwise the bundle is wrapped
        // under "content" and addressed to the server id from the handshake.
        if (mMessenger != null) {
            Message msg = new Message();
            msg.what = 2;

            Bundle bundle = new Bundle();
            bundle.putString("idAtReceiver", getIdAtServer());
            bundle.putBundle("content", message);
            msg.setData(bundle);

            try {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                FastLogUtils.eF(TAG, "send message fail for remote exception");
            }

            msg.recycle();
        }
    }

    /**
     * close message channel
     */
    public void closeChannel() {
        // Only stops the dispatch thread; the service binding and the status are unchanged.
        if (mHandlerThread != null) {
            FastLogUtils.iF(TAG, "closeMessageChannel mHandlerThread.quit");
            mHandlerThread.quit();
        }
    }

    /**
     * 关闭service
     *
     * @param reason reason
     */
    public void close(String reason) {
        FastLogUtils.i(TAG, "closeMessageChannel");
        // Nothing happens before the service connects; after the service is told, the status
        // becomes CLOSED, and onClose fires with code 0 only if the channel was OPENED, in which
        // case notifyClose also unbinds.
        if (mMessenger != null) {
            Message msg = Message.obtain();
            msg.what = 3;

            Bundle bundle = new Bundle();
            bundle.putString("idAtReceiver", getIdAtServer());
            bundle.putString("reason", reason);
            msg.setData(bundle);

            try {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                FastLogUtils.e("send close message fail");
            }

            msg.recycle();
            closeChannel();
            changeStatus(STATUS_CLOSED, buildReasonMap(0, "rpk close channel"));
        }
    }

    /**
     * 返回状态：0初始化 1就绪 2打开 3关闭
     *
     * @return 消息状态码
     */
    public int getStatus() {
        return mStatus;
    }
}
