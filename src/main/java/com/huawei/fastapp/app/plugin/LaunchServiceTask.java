/*
 * Launches a plugin service and then relays messages with it. The task runs in this order:
 * doInBackground turns the launch intent into an intent for the process's service class,
 * onPostExecute binds to it, and onServiceConnected sends a handshake carrying replyMessenger.
 * messageHandler then handles what comes back: launch results go to LaunchCallback, replies go to
 * the ReplyCallback registered by message ID, and wifi or location requests go to RequestListener.
 * sendPlatformMessage2, ReplyTimeoutRunnable and PermissionConfirmReceiver share the three
 * message-ID maps, which track callbacks and timers. release ends the session.
 */
package com.huawei.fastapp.app.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.processManager.RpkIntentKeys;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.PluginMessage;
import com.huawei.fastapp.ReplyPlatformMessage;
import com.huawei.fastapp.utils.CollectionHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件服务启动任务
 */
public class LaunchServiceTask extends AsyncTask<Intent, Void, Intent> implements RpkIntentKeys {
    /**
     * Read in doInBackground to choose the plugin process; the same value is the key that
     * PluginProcessManager, ProcessUtils and the preferences entry use.
     */
    public static final String EXTRA_PROCESS_NAME = "rpk_load_process_name";
    public static final String EXTRA_APP_CERT = "rpk_load_app_cer";
    /**
     * 权限弹窗显示的广播
     */
    public static final String ACTION_PERMISSION_CONFIRM_START = "com.huawei.fastapp.app.plugin.permission.confirm.start";

    /**
     * 权限弹窗消失的广播
     */
    public static final String ACTION_PERMISSION_CONFIRM_END = "com.huawei.fastapp.app.plugin.permission.confirm.end";

    /**
     * 启动query超时时间 ms
     */
    private static final int QUERY_TIMEOUT_MS = 3 * 1000;

    /**
     * 非启动query超时时间 ms
     */
    private static final int REPLY_TIMEOUT_MS = 3 * 1000;

    private static final String TAG = "LaunchServiceTask";

    /**
     * 目标插件进程
     */
    private String processName;

    /**
     * Resolved on the background thread in doInBackground; afterwards it is only logged.
     */
    private Class<?> serviceClass;

    /**
     * Holds the result of the first bindService call; release unbinds only when it is true.
     */
    boolean bound = false;

    private final Context context;
    private PermissionConfirmReceiver permissionReceiver =  null;

    /**
     * Non-null only between onServiceConnected and disconnect or release; every send method
     * dereferences it, so they need a live connection.
     */
    private Messenger serviceMessenger;

    /**
     * Set in doInBackground; PermissionConfirmReceiver matches broadcasts against it, and failure
     * and timeout reports carry it.
     */
    private String packageName;

    private LaunchCallback launchCallback;

    /**
     * When it is set, wifi and location requests from the service go to it; when it is null, the
     * handler answers the check actions itself.
     */
    private RequestListener eventListener;

    /**
     * Kept after a successful bind so that sendPlatformMessage2 can rebind if the service drops.
     */
    private Intent lastIntent;

    /**
     * True until the first "query_service" timeout has been armed; the permission-start broadcast
     * sets it again so the next query is treated as a first query once more.
     */
    private volatile boolean firstQueryPending = true;

    /**
     * Maps message ID to the callback waiting for its reply; the handler, the timeout runnable and
     * release all remove entries.
     */
    private ConcurrentHashMap<String, ReplyCallback> replyCallbacks = new ConcurrentHashMap<>();
    /**
     * Maps message ID to its pending timeout runnable so that a reply or a permission broadcast
     * can cancel or re-post it.
     */
    private ConcurrentHashMap<String, Runnable> timeoutTasks = new ConcurrentHashMap<>();
    /**
     * Maps message ID to method name, so re-armed timers can recompute the timeout for that
     * action.
     */
    private ConcurrentHashMap<String, String> messageActions = new ConcurrentHashMap<>();

    /**
     * Returns QUERY_TIMEOUT_MS only for a "query_service" action while firstQueryPending is true,
     * and clears the flag as it does so; every other call gets REPLY_TIMEOUT_MS. With both
     * constants at 3000, either path gives 3000 ms.
     */
    private int getTimeoutFor(String action) {
        int timeoutMs = REPLY_TIMEOUT_MS;
        if (firstQueryPending && "query_service".equals(action)) {
            timeoutMs = QUERY_TIMEOUT_MS;
            FastLogUtils.d(TAG, hashCode() + "|" + action + "|" + firstQueryPending + "|" + timeoutMs);
            firstQueryPending = false;
        }

        return timeoutMs;
    }

    /**
     * 服务链接
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            FastLogUtils.iF(TAG, "[KPI]onServiceConnected()," + "name = " + name + "  packageName: " + packageName);
            // Wraps the binder so that later sends reach the service's handler.
            serviceMessenger = new Messenger(service);
            Message msg = Message.obtain();
            msg.replyTo = replyMessenger;
            // Handshake: replyTo hands the service replyMessenger, through which launch results
            // and replies come back as codes 2, 3, 5, 7 and 9.
            msg.what = 1;
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                FastLogUtils.e(TAG, "RemoteException ");
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            FastLogUtils.iF(TAG, "onServiceDisconnected :  packageName: " + packageName + "   name:" + name);
            // Nulling the messenger makes sendPlatformMessage2 reply "service disconnect" and try
            // a rebind instead of sending.
            serviceMessenger = null;
        }
    };

    /**
     * No Looper is passed, so the handler uses the Looper of the thread that builds the task; that
     * thread must have one. All callbacks below therefore run on that thread.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                FastLogUtils.d(TAG, "handleMessage(),msg.what = " + msg.what);
                switch (msg.what) {
                    // Code 2 is treated as launch success.
                    case 2:
                        if (launchCallback != null) {
                            FastLogUtils.iF(TAG, "[KPI]onLaunchSuccess");
                            launchCallback.onLaunchSuccess();
                        } else {
                            FastLogUtils.e(TAG, "callback is null");
                        }
                        break;
                    // Code 3 is treated as launch failure; arg1 is passed on as the error code and
                    // is also sent to BiReport as the reported value.
                    case 3:
                        if (launchCallback != null) {
                            launchCallback.onLaunchFailed(msg.arg1);
                        } else {
                            FastLogUtils.eF(TAG, "callback is null");
                        }
                        SceneInfo sceneInfo = new SceneInfo();
                        sceneInfo.setDpPackageName(packageName);
                        com.huawei.fastapp.app.bi.BiReport.getInstance().reportCardException(context,
                                sceneInfo, 12,
                                String.valueOf(msg.arg1));
                        break;
                    // Code 5 carries a ReplyPlatformMessage under "msg"; a missing bundle, a
                    // failed read or a value of another type is dropped without any callback.
                    case 5:
                        Bundle resultBundle = msg.getData();
                        if (null == resultBundle) {
                            break;
                        }

                        Serializable serializable = null;
                        try {
                            serializable = resultBundle.getSerializable("msg");
                        } catch (Exception e) {
                            FastLogUtils.eF(TAG, "get value from intent exception");
                        }
                        if (serializable == null || !(serializable instanceof ReplyPlatformMessage)) {
                            break;
                        }

                        ReplyPlatformMessage replyMessage = (ReplyPlatformMessage) serializable;
                        // The reply is matched to its sender only by message ID; if no callback is
                        // registered, the cleanup below still runs.
                        ReplyCallback callback = replyCallbacks.get(replyMessage.getMessageID());
                        if (callback != null) {
                            callback.onReply(replyMessage);
                        }
                        // A reply with isReplied() true keeps its callback registered, so later
                        // replies for the same ID can still reach it; any other reply unregisters
                        // it.
                        if (!replyMessage.isReplied()) {
                            FastLogUtils.d(TAG, "remove:" + replyMessage.getMessageID());
                            replyCallbacks.remove(replyMessage.getMessageID());
                        }
                        // Any reply for the ID cancels its pending timeout and drops its
                        // bookkeeping, whether or not the callback stays registered.
                        if (timeoutTasks.containsKey(replyMessage.getMessageID())) {
                            messageHandler.removeCallbacks(timeoutTasks.get(replyMessage.getMessageID()));
                            timeoutTasks.remove(replyMessage.getMessageID());
                            messageActions.remove(replyMessage.getMessageID());
                        }
                        break;
                    // Code 7 is a wifi request; with no listener, only "checkWifiScan" is
                    // answered, by sending the same JSON back with code 10000 through
                    // sendWifiRequest.
                    case 7:
                        Bundle wifiBundle = msg.getData();
                        if (null == wifiBundle) {
                            break;
                        }
                        JSONObject wifiJSON = JSON.parseObject(wifiBundle.getString("wifiParam"));
                        String action = wifiJSON.getString("action");

                        if (null != eventListener) {
                            eventListener.onWifiRequest(wifiJSON);
                        } else if ("checkWifiScan".equals(action)) {
                            wifiJSON.put("code", 10000);
                            sendWifiRequest(wifiJSON);
                        } else {
                            FastLogUtils.d(TAG, "Other cases.");
                        }
                        break;
                    // Code 9 mirrors the wifi case for location: "checkLocation" is echoed back
                    // with code 10000 through sendLocationRequest.
                    case 9:
                        Bundle locationBundle = msg.getData();
                        if (null == locationBundle) {
                            break;
                        }
                        JSONObject locationJSON = JSON.parseObject(locationBundle.getString("locationParam"));
                        String locationAction = locationJSON.getString("action");

                        if (null != eventListener) {
                            eventListener.onLocationRequest(locationJSON);
                        } else if ("checkLocation".equals(locationAction)) {
                            locationJSON.put("code", 10000);
                            sendLocationRequest(locationJSON);
                        } else {
                            FastLogUtils.d(TAG, "Other cases.");
                        }
                        break;
                    default:
                        //do nothing
                }
                return true;
            }
        });

    /**
     * The endpoint the service replies to; it feeds messageHandler.
     */
    private Messenger replyMessenger = new Messenger(messageHandler);

    public LaunchServiceTask(final Context context) {
        // The application context is kept so that the task does not hold a shorter-lived context
        // through binding and the receiver.
        this.context = context.getApplicationContext();
        registerPermissionReceiver();
    }

    private void registerPermissionReceiver() {
        if (null != context) {
            FastLogUtils.d(TAG, "registerPermissionConfirmReceiver()");
            permissionReceiver = new PermissionConfirmReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_PERMISSION_CONFIRM_START);
            filter.addAction(ACTION_PERMISSION_CONFIRM_END);
            // Registered with the local helper in the constructor and unregistered only by
            // release, so each task listens for permission broadcasts during its whole life.
            LocalBroadcastHelper.getInstance(context).registerReceiver(permissionReceiver, filter);
        }
    }

    private void unregisterPermissionReceiver() {
        if (null != context && null != permissionReceiver) {
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
    }
    /**
     * Runs off the main thread: it copies path, hash, app ID, package and source into an intent
     * for the process's service class. It also records the package under the process name in
     * provider-backed preferences. Only the first intent in the array is read.
     */
    @Override
    protected Intent doInBackground(final Intent... intents) {
        SafeIntent in = new SafeIntent(intents[0]);
        String path;
        String appId;
        String hash;
        String source = in.getStringExtra("rpk_load_source");
        processName = in.getStringExtra(EXTRA_PROCESS_NAME);
        // A missing source is passed on as an empty string rather than null.
        if (source == null) {
            source = "";
        }
        serviceClass = PluginProcessManager.getInstance().getServiceClass(processName);
        if (serviceClass == null) {
            FastLogUtils.eF(TAG, "get target activity class failed.");
            // A null result makes onPostExecute report onLaunchFailed(0).
            return null;
        }
        Intent pluginIntent;
        path = in.getStringExtra("rpk_load_path");
        appId = in.getStringExtra("rpk_load_app_id");
        packageName = in.getStringExtra("rpk_load_package");
        hash = in.getStringExtra("rpk_load_hash");
        pluginIntent = new Intent(context, serviceClass);
        pluginIntent.putExtra("rpk_load_path", path);
        pluginIntent.putExtra("rpk_load_hash", hash);
        pluginIntent.putExtra("rpk_load_app_id", appId);
        pluginIntent.putExtra("rpk_load_package", packageName);
        pluginIntent.putExtra("rpk_load_source", source);
        Log.d("FastAPP", "Start rpk: " + packageName);
        FastAppPreferences.getInstance(context).putStringByProvider(processName, packageName);
        return pluginIntent;
    }

    /**
     * Runs on the main thread after doInBackground; it either reports failure or binds. The launch
     * callback must therefore be set before execute to see a failure from this path.
     */
    @Override
    protected void onPostExecute(final Intent intent) {
        FastLogUtils.d(TAG, "onPostExecute ");
        if (null == intent) {
            FastLogUtils.eF(TAG, "launch failed intent is null.");
            if (launchCallback != null) {
                launchCallback.onLaunchFailed(0);
            }
            return;
        }
        FastLogUtils.iF(TAG, "start bind service:   packageName: " + packageName
                + "  processName: " + processName + "  serviceClazz: " + serviceClass);
        // BIND_AUTO_CREATE creates the service if needed; the handshake follows in
        // onServiceConnected.
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        lastIntent = intent;
    }

    /**
     * Sends message code 10 with the location JSON as a string under "locationParam"; it requires
     * a connected service.
     */
    public void sendLocationRequest(JSONObject locationJSON) {
        Message msg = Message.obtain();
        msg.replyTo = replyMessenger;
        msg.what = 10;
        Bundle resultBundle = new Bundle();
        resultBundle.putString("locationParam", locationJSON.toJSONString());
        msg.setData(resultBundle);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            FastLogUtils.e(TAG, "RemoteException ");
        }
    }

    /**
     * Sends message code 8 with the wifi JSON under "wifiParam", in the same way as
     * sendLocationRequest.
     */
    public void sendWifiRequest(JSONObject wifiJSON) {
        Message msg = Message.obtain();
        msg.replyTo = replyMessenger;
        msg.what = 8;
        Bundle resultBundle = new Bundle();
        resultBundle.putString("wifiParam", wifiJSON.toJSONString());
        msg.setData(resultBundle);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            FastLogUtils.e(TAG, "RemoteException ");
        }
    }

    /**
     * Sends a PluginMessage as code 4. The reply reaches callback through the code-5 handler or
     * through a timeout, both matched by message ID.
     */
    public void sendPlatformMessage2(final PluginMessage message, final ReplyCallback callback) {
        FastLogUtils.d(TAG, "sendPlatformMessage()," + "message = " + PluginMessage.toSafeString(message));
        boolean isAlive = ProcessUtils.isProcessAlive2(context, processName);
        // A missing messenger or a dead plugin process answers the callback at once with code
        // "-80000" and "service disconnect". The message is not queued; the only recovery step is
        // a rebind with the last intent.
        if (serviceMessenger == null || !isAlive) {
            if (callback != null) {
                JSONObject object = new JSONObject();
                object.put("code", "-80000");
                object.put("desc", "service disconnect");
                callback.onReply(new ReplyPlatformMessage(message.getMessageID(), object));
            }
            if (lastIntent != null) {
                FastLogUtils.d(TAG, "bind Service with last Intent");
                context.bindService(lastIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            return;
        }

        // The callback must be registered before the send so that a fast reply can find it.
        if (callback != null) {
            replyCallbacks.put(message.getMessageID(), callback);
        }
        // A timeout is armed only when isReplyRequired() is false; its runnable, ID and method
        // name are stored so that replies and permission broadcasts can cancel or re-post it.
        if (message != null && !message.isReplyRequired()) {
            ReplyTimeoutRunnable messageTask = new ReplyTimeoutRunnable(this, message);
            messageHandler.postDelayed(messageTask, getTimeoutFor(message.getMethodName()));
            timeoutTasks.put(message.getMessageID(), messageTask);
            messageActions.put(message.getMessageID(), message.getMethodName());
        }

        Message msg = Message.obtain();
        msg.replyTo = replyMessenger;
        msg.what = 4;
        Bundle resultBundle = new Bundle();
        resultBundle.putSerializable("msg", message);
        msg.setData(resultBundle);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            FastLogUtils.eF(TAG, "RemoteException ");
        }
    }

    /**
     * 消息回复超时回调
     */
    static class ReplyTimeoutRunnable implements Runnable {
        /**
         * A weak reference, so a runnable still queued in the handler does not keep a released
         * task alive.
         */
        private WeakReference<LaunchServiceTask> hostRef;

        private String messageId;

        private PluginMessage message;

        public ReplyTimeoutRunnable(LaunchServiceTask host, PluginMessage message) {
            this.hostRef = new WeakReference<>(host);
            this.messageId = message.getMessageID();
            this.message = message;
        }

        @Override
        public void run() {
            // If the task has already been collected, the timeout does nothing.
            LaunchServiceTask host = CollectionUtils.getReferent(hostRef);
            if (host == null) {
                return;
            }
            host.timeoutTasks.remove(messageId);
            host.messageActions.remove(messageId);
            // Removing the callback makes the timeout and a late reply mutually exclusive for
            // callbacks whose reply does not keep them registered: whichever runs second finds
            // nothing.
            ReplyCallback callback = host.replyCallbacks.remove(messageId);
            if (callback != null) {
                FastLogUtils.wF(TAG, "ReplyTimeOutRunnable--run()," + "messageId = " + messageId + "," + message.getMethodName() + ",host.packageName:"+host.packageName);
                JSONObject result = new JSONObject();
                result.put("code", "-80000");
                // QUERY_TIMEOUT_MS / 1000 gives 3, so the description reads "cannot receive reply
                // message in second: 3".
                String timeOutSecond = String.valueOf(QUERY_TIMEOUT_MS / 1000);
                String desc = "cannot receive reply message in second: " + timeOutSecond;
                result.put("desc", desc);
                callback.onReply(new ReplyPlatformMessage(messageId, result));
                SceneInfo sceneInfo = new SceneInfo();
                sceneInfo.setDpPackageName(host.packageName);
                com.huawei.fastapp.app.bi.BiReport.getInstance().reportCardException(host.context,
                        sceneInfo, 11, "plugin not reply scene in " + timeOutSecond + " second");
            }
        }
    }

    /**
     * Receives wifi and location requests from the plugin service on the handler thread; an
     * implementation answers through sendWifiRequest or sendLocationRequest.
     */
    public interface RequestListener {
        void onLocationRequest(JSONObject request);

        void onWifiRequest(JSONObject request);
    }

    /**
     * 调起回调
     */
    public interface LaunchCallback {
        /**
         * 调起成功
         */
        void onLaunchSuccess();

        /**
         * 调起失败
         *
         * @param errorCode 错误码
         */
        void onLaunchFailed(int errorCode);
    }

    /**
     * 消息回调
     */
    public interface ReplyCallback {
        /**
         * 消息回调
         *
         * @param replyMessage 回调消息
         */
        void onReply(ReplyPlatformMessage replyMessage);
    }

    /**
     * Must be set before execute to receive a failure reported from onPostExecute.
     */
    public void setLaunchCallback(LaunchCallback launchCallback) {
        this.launchCallback = launchCallback;
    }

    public void setEventListener(RequestListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Ends the session: it unbinds if the first bind succeeded, drops the messenger, launch
     * callback, last intent and pending reply callbacks, unregisters the receiver and kills the
     * plugin process. Timeout runnables still queued will run, but they find no callback and only
     * clear their map entries.
     */
    public void release() {
        if (null != context && bound) {
            FastLogUtils.iF(TAG, "unbind service:   packageName: " + packageName
                    + "  processName: " + processName + "  serviceClazz: " + serviceClass);
            context.unbindService(serviceConnection);
        }
        serviceMessenger = null;
        launchCallback = null;
        lastIntent = null;
        replyCallbacks.clear();

        unregisterPermissionReceiver();

        ProcessUtils.killProcessByNameAndPid(context, processName);
    }

    /**
     * Pauses reply timers while a permission dialog is shown for this task's package and restarts
     * them when it closes.
     */
    private class PermissionConfirmReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            FastLogUtils.d(TAG, "PermissionConfirmReceiver.onReceive(),action=" + safeIntent.getAction());
            String pkgName = intent.getStringExtra("packageName");
            // Broadcasts for other packages, or any broadcast before doInBackground has set
            // packageName, are ignored.
            if (TextUtils.isEmpty(packageName) || !packageName.equals(pkgName)) {
                FastLogUtils.d(TAG, "onReceive():unMatch" + packageName + " | " + pkgName);
                return;
            }

            if (ACTION_PERMISSION_CONFIRM_START.equals(safeIntent.getAction())) {
                // Removing the runnables from the handler keeps them in timeoutTasks, which is
                // what allows the end broadcast to re-post them.
                Collection<Runnable> values = timeoutTasks.values();
                if (CollectionHelper.isNullOrEmpty(values)) {
                    return;
                }
                // remove all timer , cause popup permission dialog now
                for (Runnable value : values) {
                    messageHandler.removeCallbacks(value);
                }
                // This lets a pending "query_service" pick up the first-query timeout again when
                // timers are re-armed.
                firstQueryPending = true;
            } else if (ACTION_PERMISSION_CONFIRM_END.equals(safeIntent.getAction())) {
                Set<Map.Entry<String, Runnable>> entries = timeoutTasks.entrySet();
                if (CollectionHelper.isNullOrEmpty(entries)) {
                    return;
                }
                // new timer
                int timeoutMs = QUERY_TIMEOUT_MS;
                for (Map.Entry<String, Runnable> entry : entries) {
                    // Each surviving timer restarts from a full timeout for its action; a
                    // "query_service" entry consumes firstQueryPending again.
                    timeoutMs = getTimeoutFor(messageActions.get(entry.getKey()));
                    messageHandler.postDelayed(entry.getValue(), timeoutMs);
                }
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    }
}
