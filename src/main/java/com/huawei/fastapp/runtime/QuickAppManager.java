/*
 * Holds one process-wide instance that keeps shared quick app runtime state: the application, a
 * stack of weakly held callbacks whose newest live entry is the active one, per-package flags, and
 * per-rpk counts of started activities that report the first start and the last stop to
 * AppDestroyManager. setApplication must run first, because it creates the config bridge and sets
 * the application. Until then, config lookups return false or null and exit broadcasts are
 * skipped. Start, background and intercept listeners each sit in their own list with their own
 * lock. The dispatch methods call them in the order they were added.
 */
package com.huawei.fastapp.runtime;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.fastapp.app.bean.ActionBarInfo;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.utils.FastAppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * QuickAppManager holds the shared quick app state, lifecycle listeners and the common config access.
 */
public class QuickAppManager {
    public static final String EXIT_BROADCAST_ACTION = "fast_app_exit_broadcast_action";

    public static final String PROCESS_NAME_EXTRA = "process_name";

    public static final QuickAppManager INSTANCE = new QuickAppManager();

    private static final String EXIT_PERMISSION_SUFFIX = ".permissions.EXIT_PERMISSION";

    private static final String LOG_TAG = "QuickAppCommon";

    private static final Object CALLBACK_LOCK = new Object();

    private static final Object LISTENER_LOCK = new Object();

    private static final Object BACKGROUND_LOCK = new Object();

    private static final Object START_LOCK = new Object();

    private static final Object RECEIVER_LOCK = new Object();

    /**
     * Keyed by Process.myPid(), so each process reads only the name it set itself, and a later
     * setPidName call overwrites it.
     */
    private final Map<Integer, String> pidNames = new LinkedHashMap();

    private Application application;

    private boolean enabled = true;

    private ActionBarInfo rpk;

    /**
     * Ordered oldest to newest. Weak references let a registered AppInfo be collected, and cleared
     * entries are pruned on the next setActiveCallback.
     */
    private List<WeakReference<AppInfo>> callbacks = new ArrayList();

    private final List<LifecycleListener> listeners = new ArrayList<>();

    private final List<LifecycleListener> startListeners = new ArrayList<>();

    private final List<LifecycleListener> backgroundListeners = new ArrayList<>();

    private final Map<String, Boolean> flags = new HashMap<>();

    /**
     * Null until setApplication, so every bridge-backed method has a fallback result.
     */
    private CommonConfigSqlite bridge = null;

    private boolean foreground;

    private Object host;

    private BroadcastReceiver exitReceiver;

    private String mode = "none";

    /**
     * Number of started activities per rpk, kept by recordActivityStart and recordActivityStop.
     */
    private final Map<String, Integer> startingCounts = new HashMap<>();

    public Application getApplication() {
        return application;
    }

    public Object getHost() {
        return host;
    }

    public void setPidName(String pidName) {
        pidNames.put(Process.myPid(), pidName);
    }

    /**
     * Returns the most recently registered callback that is still alive.
     *
     * @return the active callback, or null if there is none
     */
    public AppInfo getActiveCallback() {
        synchronized (CALLBACK_LOCK) {
            AppInfo front = null;
            // Scans from the end, so the newest live callback wins and cleared references are
            // skipped. For example, [A, B with B collected] returns A, and an empty list returns
            // null.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                WeakReference<AppInfo> reference = callbacks.get(i);
                if (reference != null) {
                    front = reference.get();
                    if (front != null) {
                        break;
                    }
                }
            }
            return front;
        }
    }

    public String getPidName() {
        return pidNames.get(Process.myPid());
    }

    public String getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isAllowed() {
        AppInfo appInfo = getActiveCallback();
        // With no active callback, everything is allowed.
        if (appInfo == null) {
            return true;
        }
        String active = appInfo.getAllowedFlag();
        // Only the exact string "false" denies. A null or any other value allows.
        return !"false".equals(active);
    }

    public void setHost(Object host) {
        this.host = host;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public ActionBarInfo getRpk() {
        return rpk;
    }

    public void removeBackgroundListener(LifecycleListener listener) {
        synchronized (BACKGROUND_LOCK) {
            backgroundListeners.remove(listener);
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Registers the callback as the active one, dropping cleared references and earlier entries of it.
     *
     * @param callback the callback to register
     */
    public void setActiveCallback(AppInfo callback) {
        synchronized (CALLBACK_LOCK) {
            Iterator<WeakReference<AppInfo>> iterator = callbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<AppInfo> reference = iterator.next();
                if (reference != null) {
                    AppInfo app = reference.get();
                    // Removes cleared entries and any earlier entry of the same callback, so the
                    // callback appears once, at the end. A null callback only prunes the list.
                    if (app == null || callback == app) {
                        iterator.remove();
                    }
                }
            }
            if (callback != null) {
                callbacks.add(new WeakReference<>(callback));
            }
        }
    }

    public boolean getFlag(String packageName) {
        Boolean flag = flags.get(packageName);
        // A package with no stored flag reads as false.
        return flag != null ? flag.booleanValue() : false;
    }

    /**
     * Adds a listener that may intercept app events.
     *
     * @param listener the listener to add
     */
    public void addListener(LifecycleListener listener) {
        synchronized (LISTENER_LOCK) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        synchronized (LISTENER_LOCK) {
            listeners.remove(listener);
        }
    }

    public void setFlag(String packageName, boolean state) {
        flags.put(packageName, state);
    }

    /**
     * send exit broadcast.
     *
     * @param packageName broadcast value.
     */

    public void sendExitBroadcast(String packageName) {
        Application app = application;
        // Before setApplication, no broadcast is sent.
        if (app != null) {
            synchronized (RECEIVER_LOCK) {
                Intent intent = new Intent(EXIT_BROADCAST_ACTION);
                intent.putExtra(PROCESS_NAME_EXTRA, packageName);
                FastAppLog.info(LOG_TAG, "sendExitBroadcast:" + packageName);
                // Only receivers holding the host package name plus the exit permission suffix get
                // the broadcast.
                app.sendBroadcast(intent, app.getPackageName() + EXIT_PERMISSION_SUFFIX);
            }
        }
    }

    public boolean isApiAllowed(String packageName, String api) {
        if (bridge != null) {
            // Delegates to the config bridge. It is false before setApplication.
            return bridge.saveDefaultValue(packageName, api);
        } else {
            return false;
        }
    }

    public void removeStartListener(LifecycleListener listener) {
        synchronized (START_LOCK) {
            startListeners.remove(listener);
        }
    }

    public void addBackgroundListener(LifecycleListener listener) {
        synchronized (BACKGROUND_LOCK) {
            backgroundListeners.add(listener);
        }
    }

    /**
     * Decreases the started activity count of the rpk and notifies when it reaches zero.
     *
     * @param rpk rpk name
     */
    public void recordActivityStop(String rpk) {
        if (TextUtils.isEmpty(rpk)) {
            FastAppLog.warn(LOG_TAG, "recordActivityStop, packageName is empty.");
            return;
        }

        Integer startingCount = startingCounts.get(rpk);

        if (startingCount != null) {
            // A count already at zero is left alone and not reported again, so an extra stop
            // cannot repeat the all-stopped notification.
            if (startingCount == 0) {
                FastAppLog.warn(LOG_TAG,
                        "recordActivityStop, current starting activity record is 0, but called stop.");
                return;
            }

            // For example, a count of 2 becomes 1 with no notification, and a count of 1 becomes
            // 0, which calls onAllActivitiesStopped.
            startingCounts.put(rpk, startingCounts.get(rpk) - 1);

            if ((startingCounts.get(rpk)) == 0) {
                AppDestroyManager.getInstance().onAllActivitiesStopped(rpk);
            }
        } else {
            // A stop for an rpk with no record still reports all activities stopped, and no count
            // entry is created.
            AppDestroyManager.getInstance().onAllActivitiesStopped(rpk);
            FastAppLog.warn(LOG_TAG, "recordActivityStop, current rpk not has starting activity.");
        }
    }

    public boolean checkPermission(String packageName, String api, String permissionType) {
        if (null != bridge) {
            return bridge.saveValue(packageName, api, permissionType);
        } else {
            return false;
        }
    }

    public void unregisterExitReceiver(BroadcastReceiver receiver) {
        Application app = application;
        synchronized (RECEIVER_LOCK) {
            // Unregisters only when the given receiver is the one currently registered; any other
            // receiver is ignored.
            if (app != null && exitReceiver != null && receiver == exitReceiver) {
                FastAppLog.info(LOG_TAG, "unregisterReceiver");
                app.unregisterReceiver(exitReceiver);
                exitReceiver = null;
            }
        }
    }

    public String invokeBridge(String provider, String uri) {
        if (bridge != null) {
            // Returns null before setApplication.
            return bridge.getValue(provider, uri);
        } else {
            return null;
        }
    }

    public String invokeBridge(String uri) {
        if (bridge != null) {
            // Returns null before setApplication.
            return bridge.getDefaultValue(uri);
        } else {
            return null;
        }
    }

    public void setRpk(ActionBarInfo info) {
        rpk = info;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isIntercepted(AppEvent event) {
        synchronized (LISTENER_LOCK) {
            for (LifecycleListener listener : listeners) {
                // The first listener that returns true ends the check, and the listeners after it
                // are not asked.
                if (listener.onIntercept(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addStartListener(LifecycleListener listener) {
        synchronized (START_LOCK) {
            startListeners.add(listener);
        }
    }

    /**
     * Increases the started activity count of the rpk and notifies when the first one starts.
     *
     * @param rpk rpk name
     * @param isReLaunch if relaunch, the count is reset to 1 when absent or zero
     */

    public void recordActivityStart(String rpk, boolean isReLaunch) {
        if (TextUtils.isEmpty(rpk)) {
            FastAppLog.warn(LOG_TAG, "recordActivityStart, packageName is empty.");
            return;
        }

        if (isReLaunch) {
            // On relaunch, the count is set to 1 only when it is absent or zero, and a positive
            // count stays as it is.
            if ((startingCounts.get(rpk) == null) || (startingCounts.get(rpk)) == 0) {
                startingCounts.put(rpk, 1);
            }
            // A relaunch never calls onFirstActivityStarted, even when it sets the count to 1.
            return;
        }

        if (startingCounts.get(rpk) != null) {
            startingCounts.put(rpk, startingCounts.get(rpk) + 1);
        } else {
            startingCounts.put(rpk, 1);
        }

        // Notifies only when the count reaches 1. An absent record becomes 1 and notifies, while
        // going from 1 to 2 does not.
        if ((startingCounts.get(rpk)) == 1) {
            AppDestroyManager.getInstance().onFirstActivityStarted(rpk);
        }
    }

    public void setApplication(Application application) {
        this.application = application;
        // Also registers the application with InnerBroadcastManager and builds the config bridge
        // that the lookup and permission methods depend on.
        InnerBroadcastManager.INSTANCE.register(application);
        bridge = new CommonConfigSqlite(application);
    }

    public void registerExitReceiver(BroadcastReceiver receiver) {
        Application app = application;
        if (app != null) {
            synchronized (RECEIVER_LOCK) {
                if (exitReceiver != null) {
                    // Only one exit receiver stays registered, so the previous one is unregistered
                    // before it is replaced.
                    app.unregisterReceiver(exitReceiver);
                }
                exitReceiver = receiver;
                FastAppLog.info(LOG_TAG, "handleExitBroadcast");
                IntentFilter exitIntent = new IntentFilter(QuickAppManager.EXIT_BROADCAST_ACTION);
                // Listens only for the exit action, and senders must hold the same permission the
                // exit broadcast uses.
                app.registerReceiver(exitReceiver, exitIntent,
                        app.getPackageName() + EXIT_PERMISSION_SUFFIX, null);
            }
        }
    }

    void dispatchStart(AppEvent event, Bundle bundle) {
        synchronized (START_LOCK) {
            // Listeners run while START_LOCK is held and the list is being iterated, so a listener
            // must not add or remove start listeners from inside onStart.
            for (LifecycleListener listener : startListeners) {
                listener.onStart(event, bundle);
            }
        }
    }

    void dispatchBackground(AppEvent event) {
        synchronized (BACKGROUND_LOCK) {
            for (LifecycleListener listener : backgroundListeners) {
                // Listeners run while BACKGROUND_LOCK is held, so a listener must not change the
                // background list from inside onBackground.
                listener.onBackground(event);
            }
        }
    }

    /**
     * Listener for quick app lifecycle events.
     */
    public abstract static class LifecycleListener {
        /**
         * user could decide if intercept which uri invoke.
         *
         * @return true, uri not invoke. false uri invoked.
         */
        public boolean onIntercept(AppEvent uri) {
            // By default a listener does not intercept, so only overriding listeners can block an
            // event.
            return false;
        }

        /**
         * when enter the rpk, this will be invoked.
         *
         * @param event data from fast app.
         */
        public void onStart(AppEvent event, Bundle extra) {

        }

        /**
         * when leave rpk, this will be invoked.
         *
         * @param event data from fast app.
         */
        public void onBackground(AppEvent event) {

        }
    }
}
