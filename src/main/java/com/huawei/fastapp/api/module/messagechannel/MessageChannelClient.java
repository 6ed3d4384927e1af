/*
 * Opens a message channel from an rpk to a native app's bound service and reports its progress to
 * a ChannelCallback. The constructor checks the target app and the rpk info, then either launches
 * the app and binds 200 ms later through the client's handler, or binds at once. Once bound, a
 * handshake goes to the service with a reply Messenger whose handler runs on a private
 * HandlerThread, and every reply is routed through dispatchMessage. The state field, changed only
 * by changeState, decides when onConnected and onClosed fire. sendMessage and closeChannel do
 * nothing until the service is bound.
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

import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;

public class MessageChannelClient {
    /**
     * These values follow the channel's life. The state field starts at 0 (STATE_INIT) by default,
     * so a constructor that returns early still leaves getState at STATE_INIT.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_BINDING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CLOSED = 3;
    private static final String TAG = "MessageChannel";
    /**
     * Error codes are sent as "code" in onError maps, paired with a text under "data".
     */
    private static final int ERR_APP_NOT_FOUND = 1000;
    private static final int ERR_SIGNATURE_MISMATCH = 1001;
    private static final int ERR_HANDSHAKE_FAILED = 1003;
    private static final int ERR_NATIVE_EXIT = 1004;
    private static final int ERR_RPK_INFO = 1005;
    /**
     * This is the what-code the client's handler uses to run bindService after launchApp's delay.
     */
    private static final int MSG_BIND = 11;
    private String serverId;
    private String clientId;
    private String instanceId;
    private ChannelCallback callback;
    private int state;
    private Messenger serviceMessenger;
    private HandlerThread handlerThread;
    private Context context;
    private AppInfo appInfo;
    private RpkInfo rpkInfo;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_BIND) {
                bindService();
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The messenger is stored before the rpkInfo check, so sendMessage and closeChannel
            // can use the binder even when no handshake is sent.
            serviceMessenger = new Messenger(service);

            if (rpkInfo == null) {
                return;
            }
            Message msg = Message.obtain();

            // getLooper returns null once the thread has quit, for example after closeChannel. In
            // that case no reply handler can be built, so no handshake is sent.
            Looper looper = getHandlerThread().getLooper();
            if (looper == null) {
                msg.recycle();
                return;
            }

            // Replies from the service arrive on the HandlerThread, not on the caller's thread,
            // and all of them go through dispatchMessage.
            msg.replyTo = new Messenger(new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    dispatchMessage(msg);
                }
            });

            // handshake request
            msg.what = 0;
            // dispatchMessage expects the answer to this handshake as what 1, carrying "result",
            // "message" and "idAtServer".
            msg.getData().putString("idAtClient", getClientId());
            msg.getData().putString("pkgName", rpkInfo.getPackageName());
            msg.getData().putString("signature", rpkInfo.getSignature());
            msg.getData().putString("instanceId", getInstanceId());

            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FastAppLog.error("send message error");
            }
            msg.recycle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reason code 2 marks a lost connection. onClosed fires only if the channel was
            // CONNECTED, while the error below is reported in every case.
            changeState(STATE_CLOSED, buildReasonMap(2, "app close error"));
            notifyError(buildDataMap(ERR_NATIVE_EXIT, "native app exit abnormal"));
        }
    };

    /**
     * Each failed check returns early and leaves appInfo, rpkInfo and the handler thread unset.
     * Because callback is assigned only after the context check, a null context is logged but
     * reported to no one.
     */
    public MessageChannelClient(Context context, AppInfo appInfo, RpkInfo rpkInfo, ChannelCallback callback,
                                boolean launch, String instanceId) {
        if (context == null) {
            FastAppLog.error("context is null");
            return;
        }
        this.context = context;
        this.callback = callback;

        if (!validateApp(appInfo)) {
            FastAppLog.error("check sign fail");
            return;
        }

        if (rpkInfo == null) {
            notifyError(buildDataMap(ERR_RPK_INFO, "get rpk info fail"));
            return;
        }

        this.appInfo = appInfo;
        this.rpkInfo = rpkInfo;
        // The state is already 0 here, so this call fires no callback.
        changeState(MessageChannelClient.STATE_INIT, null);

        initClientId();
        this.instanceId = instanceId;

        createHandlerThread();

        // Launching starts the app's activity and then binds through a delayed MSG_BIND; otherwise
        // the service is bound directly.
        if (launch) {
            launchApp();
        } else {
            bindService();
        }
    }

    private String getServerId() {
        return serverId;
    }

    private String getInstanceId() {
        return instanceId;
    }

    private void notifyConnected() {
        if (callback != null) {
            callback.onConnected();
        }
    }

    private void bindService() {
        Intent intent = new Intent();
        intent.setAction("org.hapjs.features.channel.action.BIND");
        intent.setPackage(appInfo.getPackageName());
        // BIND_AUTO_CREATE starts the target service if it is not already running; the connection
        // callbacks then drive the handshake.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void launchApp() {
        Intent intent = new Intent("org.hapjs.features.channel.action.LAUNCH_APP");
        intent.setPackage(appInfo.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "start activity throw");
        }
        // The bind is posted 200 ms later even when the activity could not be started.
        handler.sendEmptyMessageDelayed(MSG_BIND, 200);
    }

    private void unbindService() {
        // Context.unbindService throws IllegalArgumentException for a connection that is not
        // registered, such as a second unbind; here it is only logged.
        try {
            if (context != null) {
                context.unbindService(serviceConnection);
            }
        } catch (IllegalArgumentException e) {
            FastAppLog.error(TAG, "onServiceDisconnected exception: " + e.getMessage());
        }
    }

    private void createHandlerThread() {
        FastAppLog.debug(TAG, "createHandlerThread");
        handlerThread = new HandlerThread("ChannelClient");
        handlerThread.start();
    }

    private void initClientId() {
        clientId = String.valueOf(IdGenerator.getInstance().nextId());
    }

    /**
     * Creates the thread if none was ever made. A thread that has quit is not replaced, so its
     * Looper can be null.
     */
    private HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            createHandlerThread();
        }
        return handlerThread;
    }

    private String getClientId() {
        return clientId;
    }

    private void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Builds the payload for onError: the code plus a text under "data".
     */
    private HashMap<String, Object> buildDataMap(int code, String data) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("code", code);
        map.put("data", data);
        return map;
    }


    private void notifyMessage(HashMap<String, HashMap<String, Object>> msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
    }

    private void dispatchMessage(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            // Handshake reply. idAtServer is stored even when the handshake fails. Success moves
            // INIT to CONNECTED and fires onConnected; failure reports ERR_HANDSHAKE_FAILED and
            // unbinds.
            case 1:
                boolean result = message.getData().getBoolean("result");
                String infoMsg = message.getData().getString("message");
                setServerId(message.getData().getString("idAtServer"));
                if (result) {
                    // 改状态
                    changeState(MessageChannelClient.STATE_CONNECTED, null);
                } else {
                    // 失败
                    notifyError(buildDataMap(ERR_HANDSHAKE_FAILED, infoMsg));
                    unbindService();
                }
                break;
            // Data message, delivered only when idAtReceiver equals this client's id, so messages
            // meant for other clients of the same service are dropped. If fromBundle yields null,
            // onMessage receives an empty map.
            case 2:
                String data_receiver = message.getData().getString("idAtReceiver");
                if (!TextUtils.isEmpty(data_receiver) && data_receiver.equals(getClientId())) {
                    Bundle content = message.getData().getBundle("content");
                    ChannelResponse response = ChannelResponse.fromBundle(content);
                    notifyMessage(buildResponse(response));
                }
                break;
            // Close request from the service, reported with reason code 1. As with data, it is
            // acted on only when addressed to this client.
            case 3:
                String close_receiver = message.getData().getString("idAtReceiver");
                if (!TextUtils.isEmpty(close_receiver) && close_receiver.equals(getClientId())) {
                    String reason = message.getData().getString("reason");
                    changeState(STATE_CLOSED, buildReasonMap(1, reason));
                }
                break;
            // What -1 is reported as ERR_RPK_INFO; other unknown codes are ignored.
            case -1:
                notifyError(buildDataMap(ERR_RPK_INFO, "message is error"));
                FastAppLog.error("unknow message type");
                FastAppLog.logJs(Log.ERROR, "unknow message type");
                break;
            default:
                break;

        }
    }

    private void notifyError(HashMap<String, Object> error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Checks in order that the package name is present, the app is installed and the signature
     * matches. The first failure sends exactly one onError and returns false.
     */
    private boolean validateApp(AppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            notifyError(buildDataMap(ERR_APP_NOT_FOUND, "there is no such app, please check packagename"));
            return false;
        }

        if (!appInfo.isInstalled()) {
            notifyError(buildDataMap(ERR_APP_NOT_FOUND, "there is no such app, please check packagename"));
            return false;
        }

        if (!appInfo.isSignatureMatched()) {
            notifyError(buildDataMap(ERR_SIGNATURE_MISMATCH, "packagename is not match signature"));
            return false;
        }

        return true;
    }

    /**
     * Wraps the response as {"message": {"code", "data"}} for onMessage; a null response gives an
     * empty map.
     */
    private HashMap<String, HashMap<String, Object>> buildResponse(ChannelResponse response) {
        if (response == null) {
            return new HashMap<>(0);
        }

        HashMap<String, Object> dataMap = new HashMap<>(2);
        dataMap.put("code", response.getCode());
        dataMap.put("data", response.getData());

        HashMap<String, HashMap<String, Object>> message = new HashMap<>(1);
        message.put("message", dataMap);
        return message;
    }

    /**
     * Builds the close reason for onClosed. The codes used are 0 for a close from this side, 1 for
     * a close from the service and 2 for a lost connection.
     */
    private HashMap<String, Object> buildReasonMap(int code, String reason) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("code", code);
        map.put("reason", reason);
        return map;
    }

    /**
     * Unbinding happens here after onClosed, so it runs only on the CONNECTED to CLOSED change.
     */
    private void notifyClosed(HashMap<String, Object> reason) {
        if (callback != null) {
            callback.onClosed(reason);
        }
        unbindService();
    }

    /**
     * Only two transitions fire callbacks: INIT to CONNECTED calls onConnected, and CONNECTED to
     * CLOSED calls onClosed and unbinds. For example, moving from INIT to CLOSED just stores
     * CLOSED.
     */
    private void changeState(int state, HashMap<String, Object> reason) {
        int oldState = this.state;
        this.state = state;

        if (oldState == STATE_INIT && this.state == STATE_CONNECTED) {
            notifyConnected();
        }

        if (oldState == STATE_CONNECTED && this.state == STATE_CLOSED) {
            notifyClosed(reason);
        }
    }

    /**
     * Sends what 2 addressed to the server id learned in the handshake. Only the binder is
     * checked, not the state, so before a handshake reply idAtReceiver is null. Nothing is sent
     * while unbound.
     */
    public void sendMessage(Bundle bundle) {
        if (serviceMessenger != null) {
            Message message = new Message();
            message.what = 2;

            Bundle sendBundle = new Bundle();
            sendBundle.putString("idAtReceiver", getServerId());
            sendBundle.putBundle("content", bundle);
            message.setData(sendBundle);
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                FastAppLog.error("send message fail for remote exception");
            }
            message.recycle();
        }
    }

    /**
     * Sends what 3 with the reason, stops the reply thread so later replies are no longer handled,
     * then moves to CLOSED with code 0. It does nothing if the service was never bound.
     */
    public void closeChannel(String reason) {
        FastAppLog.error(TAG, "closeMessageChannel");
        if (serviceMessenger != null) {
            Message msg = Message.obtain();
            msg.what = 3;

            Bundle bundle = new Bundle();
            bundle.putString("idAtReceiver", getServerId());
            bundle.putString("reason", reason);
            msg.setData(bundle);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FastAppLog.error("send close message fail");
            }
            msg.recycle();

            quitHandlerThread();
            changeState(STATE_CLOSED, buildReasonMap(0, "rpk close channel"));
        }
    }

    /**
     * HandlerThread.quit drops pending messages on the reply thread. The method is public, so
     * callers can stop the thread without closing the channel.
     */
    public void quitHandlerThread() {
        if (handlerThread != null) {
            FastAppLog.error(TAG, "closeMessageChannel mHandlerThread.quit");
            handlerThread.quit();
        }
    }
}
