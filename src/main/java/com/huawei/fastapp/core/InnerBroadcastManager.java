package com.huawei.fastapp.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends and receives messages inside the application through a permission-protected broadcast.
 */
public final class InnerBroadcastManager {

    public static final String TAG = "InnerMessage";

    public static final String ACTION = "fast_app_inner_broadcast_action";

    private static final String EXTRA_PKG_NAME = "pkg_name";

    private static final String EXTRA_PROCESS_ID = "process_id";

    private static final String EXTRA_BUNDLE_NAME = "bundle_name";

    private static final String EXTRA_MESSAGE_ID = "messageid_name";

    /**
     * Appended to the app's own package name. It is passed when registering, so senders must hold
     * it, and when sending, so receivers must hold it.
     */
    private static final String PERMISSION_SUFFIX = ".permissions.APP_INNER_BROADCAST";

    public static final InnerBroadcastManager INSTANCE = new InnerBroadcastManager();

    private static final Object LOCK = new Object();

    /**
     * Message listener interface class.
     */
    public interface MessageListener {
        /**
         * Called when a message is received.
         *
         * @param msgId  message ID.
         * @param bundle Extended data.
         */
        void onMessage(String msgId, Bundle bundle);
    }

    /**
     * The application instance.
     */
    private Application application;

    /**
     * Listener mapping table.
     */
    private Map<String, List<MessageListener>> listeners = new HashMap<>();

    /**
     * Broadcast receiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents for which CommonUtils.hasParseException is true are dropped before any
            // extra is read.
            if (intent == null || CommonUtils.hasParseException(intent)) {
                return;
            }
            // -1 means no process target, which sendToPackage produces, so every process accepts
            // it. Otherwise only the process with that pid handles it.
            int expectPid = intent.getIntExtra(EXTRA_PROCESS_ID, -1);
            int realPid = Process.myPid();
            if (expectPid != -1 && expectPid != realPid) {
                FastLogUtils.d(TAG, "dest:" + expectPid + " cur:" + realPid);
                return;
            }
            String pkgName = intent.getStringExtra(EXTRA_PKG_NAME);
            RuntimeAppInfo appInfo2 = AppRuntime.INSTANCE.getTopPage();
            String curPkg = appInfo2 == null ? null : appInfo2.getPackageName();
            // A missing or empty package name matches any app. Otherwise the name must equal the
            // current app's package, and with no app info the message is dropped.
            if (!TextUtils.isEmpty(pkgName) && !pkgName.equals(curPkg)) {
                FastLogUtils.d(TAG, "dest:" + pkgName + " cur:" + curPkg);
                return;
            }
            String msgId = intent.getStringExtra(EXTRA_MESSAGE_ID);
            if (TextUtils.isEmpty(msgId)) {
                FastLogUtils.e(TAG, "msgid is empty");
                return;
            }
            Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE_NAME);
            // registerReceiver was given no handler, so listeners run on the main thread, in
            // insertion order.
            List<MessageListener> ms = listeners.get(msgId);
            if (ms != null) {
                for (int i = 0; i < ms.size(); i++) {
                    MessageListener l = ms.get(i);
                    if (l != null) {
                        l.onMessage(msgId, bundle);
                    }
                }
            }
        }
    };

    private InnerBroadcastManager() {
    }

    /**
     * Initialize the messaging service.
     *
     * @param app The current application instance.
     */
    public void register(Application app) {
        // Only the first non-null application is registered. Later calls are logged and ignored,
        // so the receiver is never registered twice.
        if (app == null || application != null) {
            FastLogUtils.e(TAG, "init fail");
            return;
        }
        application = app;
        synchronized (LOCK) {
            IntentFilter filter = new IntentFilter(ACTION);
            app.registerReceiver(receiver, filter, app.getPackageName() + PERMISSION_SUFFIX, null);
        }
    }

    /**
     * Stops receiving messages.
     */
    public void unregister() {
        // application is kept after unregistering, so a later register call is still refused.
        if (application != null) {
            application.unregisterReceiver(receiver);
        }
    }

    /**
     * Add a registered message listener.
     *
     * @param msgId    message ID.
     * @param listener Listener.
     */
    public void addListener(String msgId, MessageListener listener) {
        // Duplicates are not checked. Adding the same listener twice makes it fire twice per
        // message.
        List<MessageListener> list = listeners.get(msgId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(msgId, list);
        }
        list.add(listener);
    }

    /**
     * Send a message to the specified process.
     *
     * @param processId Destination process ID.
     * @param msgId     message ID.
     * @param bundle    Extended data.
     * @return Send a result, true: successful, false: failed.
     */
    public boolean sendToProcess(int processId, String msgId, Bundle bundle) {
        // Returns false for a null msgId or before register has run. True only means the broadcast
        // was handed to the system, not that anyone received it.
        if (msgId == null) {
            return false;
        }
        if (application != null) {
            synchronized (LOCK) {
                Intent intent = new Intent(ACTION);
                intent.putExtra(EXTRA_PROCESS_ID, processId);
                intent.putExtra(EXTRA_MESSAGE_ID, msgId);
                if (bundle != null) {
                    intent.putExtra(EXTRA_BUNDLE_NAME, bundle);
                }
                FastLogUtils.d(TAG, "sendInnerMessage:" + msgId + " TO:" + processId);
                application.sendBroadcast(intent, application.getPackageName() + PERMISSION_SUFFIX);
                return true;
            }
        }
        return false;
    }

    /**
     * Send a message to the specified package.
     *
     * @param pkgName Destination app package name.
     * @param msgId   message ID.
     * @param bundle  Extended data.
     * @return Send a result, true: successful, false: failed.
     */
    public boolean sendToPackage(String pkgName, String msgId, Bundle bundle) {
        if (msgId == null) {
            return false;
        }
        if (application != null) {
            synchronized (LOCK) {
                Intent intent = new Intent(ACTION);
                // No process id is set, so every process of the matching package handles it. A
                // null or empty pkgName is accepted by all receivers.
                intent.putExtra(EXTRA_PKG_NAME, pkgName);
                intent.putExtra(EXTRA_MESSAGE_ID, msgId);
                if (bundle != null) {
                    intent.putExtra(EXTRA_BUNDLE_NAME, bundle);
                }
                FastLogUtils.d(TAG, "sendInnerMessage:" + msgId + " TO:" + pkgName);
                application.sendBroadcast(intent, application.getPackageName() + PERMISSION_SUFFIX);
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a registered message listener.
     *
     * @param msgId    message ID.
     * @param listener Listener.
     */
    public void removeListener(String msgId, MessageListener listener) {
        // An emptied list stays in the map.
        List<MessageListener> list = listeners.get(msgId);
        if (list != null) {
            list.remove(listener);
        }
    }
}
