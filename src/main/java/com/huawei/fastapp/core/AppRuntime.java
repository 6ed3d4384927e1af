package com.huawei.fastapp.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.MenuBarOptions;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App Runtime.
 *
 */
public class AppRuntime {
    /**
     * Base class for lifecycle listeners.
     */
    public static abstract class LifecycleListener {
        /**
         * Callback when the activity is notified of visibility change.
         *
         * @param activity The activity receiving visibility updates.
         */
        public void onVisibility(FastAppBaseActivity activity) {
        }

        /**
         * Invoked when the activity receives a bundle.
         *
         * @param activity The activity receiving the bundle.
         * @param bundle The bundle received.
         */
        public void onBundle(FastAppBaseActivity activity, final Bundle bundle) {

        }

        /**
         * Interceptor.
         *
         * @param activity the activity.
         * @return intercepted or not.
         */
        public boolean intercept(FastAppBaseActivity activity) {
            return false;
        }
    }

    /**
     * 退出广播的action
     */
    public static final String EXIT_ACTION = "fast_app_exit_broadcast_action";

    /**
     * quick app进程名
     */
    public static final String PROCESS_NAME_EXTRA = "process_name";

    private static final String EXIT_PERMISSION_SUFFIX = ".permissions.EXIT_PERMISSION";

    private static final String TAG = "QuickAppCommon";
    /**
     * The constant Instance.
     */
    public static final AppRuntime INSTANCE = new AppRuntime();

    /**
     * Each listener list has its own lock, so notifying one kind does not block changes to
     * another.
     */
    private static final Object pageLock = new Object();

    private static final Object interceptorLock = new Object();

    private static final Object visibilityListenerLock = new Object();

    private static final Object bundleListenerLock = new Object();

    private static final Object receiverLock = new Object();

    /**
     * Keyed by pid and filled only by setProcessName, so getProcessName returns null in a process
     * that never set it.
     */
    private final Map<Integer, String> processNames = new LinkedHashMap<>();

    private Object hostContext;

    private Application application;

    /**
     * bridge Manager
     */
    private MenuBarOptions bridgeManager;

    /**
     * Ordered oldest to newest; the last live reference is the top page.
     */
    private List<WeakReference<RuntimeAppInfo>> pageRefs = new ArrayList<>();

    /**
     * True unless setExitOnLastActivity(false) is called.
     */
    private boolean exitOnLastActivity = true;

    private final List<LifecycleListener> interceptors = new ArrayList<>();

    private final List<LifecycleListener> bundleListeners = new ArrayList<>();

    private final List<LifecycleListener> visibilityListeners = new ArrayList<>();

    private final Map<String, Boolean> featureFlags = new HashMap<>();

    private CommonConfigStore commonConfig = null;

    private boolean foreground;

    private String state = "none";

    /**
     * Started-activity count per package. Going from 0 to 1 calls callAppShow, and going from 1 to
     * 0 calls callAppHide.
     */
    private final Map<String, Integer> activityCounts = new HashMap<>();

    private BroadcastReceiver exitReceiver;

    /**
     * Set the host context.
     *
     * @param context host context.
     */
    public void setHostContext(Object context) {
        this.hostContext = context;
    }

    /**
     * Set whether to exit the app when the last activity is finished.
     *
     * @param allow Allow the runtime to exit the app when the last activity is closed.
     */
    public void setExitOnLastActivity(boolean allow) {
        this.exitOnLastActivity = allow;
    }

    /**
     * Set bridgeManager.
     *
     * @param bridgeManager
     */
    public void setBridgeManager(MenuBarOptions bridgeManager) {
        this.bridgeManager = bridgeManager;
    }

    /**
     * Set the top page.
     *
     * @param pageInfo Target page.
     */
    public void setTopPage(RuntimeAppInfo pageInfo) {
        // Drops references that are cleared or that already point to pageInfo, then appends
        // pageInfo, so a page appears at most once and always as the top. Null entries are kept.
        // With a null pageInfo the method only prunes.
        synchronized (pageLock) {
            Iterator<WeakReference<RuntimeAppInfo>> iterator = pageRefs.iterator();
            while (iterator.hasNext()) {
                WeakReference<RuntimeAppInfo> pageRef = iterator.next();
                if (pageRef == null) {
                    continue;
                }
                RuntimeAppInfo page = pageRef.get();
                if (page != null && pageInfo != page) {
                    continue;
                }
                iterator.remove();
            }
            if (pageInfo != null) {
                pageRefs.add(new WeakReference<>(pageInfo));
            }
        }
    }

    /**
     * Sets foreground.
     *
     * @param foreground is foreground.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Mark the current state of the rpk.
     *
     * @param state Current rpk state.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * 把key和isEnable放入FeatureMap中，如果有key相同，则替换原有的
     *
     * @param key      the feature key
     * @param isEnable the enable flag
     */
    public void setFeatureFlag(String key, boolean isEnable) {
        featureFlags.put(key, isEnable);
    }

    /**
     * Remove the bundle listener.
     *
     * @param listener The listener to remove.
     */
    public void removeBundleListener(LifecycleListener listener) {
        synchronized (bundleListenerLock) {
            this.bundleListeners.remove(listener);
        }
    }

    /**
     * Remove the visibility listener.
     *
     * @param listener The listener to remove.
     */
    public void removeVisibilityListener(LifecycleListener listener) {
        synchronized (visibilityListenerLock) {
            this.visibilityListeners.remove(listener);
        }
    }

    /**
     * Remove the interceptor.
     *
     * @param interceptor The interceptor to remove.
     */
    public void removeInterceptor(LifecycleListener interceptor) {
        synchronized (interceptorLock) {
            this.interceptors.remove(interceptor);
        }
    }

    /**
     * unregister exit receiver.
     *
     * @param receiver exit receiver.
     */
    public void unregisterExitReceiver(BroadcastReceiver receiver) {
        // Unregisters only if the given receiver is the one currently held; any other receiver is
        // ignored.
        Application context = this.application;
        synchronized (receiverLock) {
            if (context != null && exitReceiver != null) {
                if (receiver == exitReceiver) {
                    FastLogUtils.i(TAG, "unregisterReceiver");
                    context.unregisterReceiver(exitReceiver);
                    exitReceiver = null;
                }
            }
        }
    }

    /**
     * Get common config.
     *
     * @param key key of the config.
     * @return value of common config.
     */
    public String getCommonConfig(String key) {
        if (commonConfig != null) {
            return commonConfig.getDefaultValue(key);
        }
        return null;
    }

    /**
     * getApplication
     *
     * @return Application
     */
    @SuppressWarnings("PMD.LongVariable")
    public Application getApplication() {
        return application;
    }

    /**
     * Get host context.
     *
     * @return host context.
     */
    public Object getHostContext() {
        return this.hostContext;
    }

    /**
     * get reference of bridge manager.
     *
     * @return BridgeManager
     */
    public MenuBarOptions getBridgeManager() {
        return bridgeManager;
    }

    /**
     * get the top page.
     *
     * @return AppInfo
     */
    public RuntimeAppInfo getTopPage() {
        synchronized (pageLock) {
            // Walks from the end so the newest live page wins. Cleared references are skipped but
            // not removed.
            for (int i = pageRefs.size() - 1; i >= 0; i--) {
                WeakReference<RuntimeAppInfo> pageRef = pageRefs.get(i);
                if (pageRef != null) {
                    RuntimeAppInfo pageInfo = pageRef.get();
                    if (pageInfo != null) {
                        return pageInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The app whose page is on top in this process (the name its callers use for getTopPage).
     *
     * @return AppInfo, null when no page is open.
     */
    public RuntimeAppInfo getCurrentAppInfo() {
        return getTopPage();
    }

    /**
     * Get the current process name.
     *
     * @return process name.
     */
    public String getProcessName() {
        int pid = android.os.Process.myPid();
        return processNames.get(pid);
    }

    /**
     * Get value from config.
     *
     * @param pkg pkg invoker.
     * @param key key of config.
     * @return value of config.
     */
    public String getConfig(String pkg, String key) {
        if (commonConfig != null) {
            return commonConfig.getPackageValue(pkg, key);
        }
        return null;
    }

    /**
     * Get the current mark of the rpk.
     *
     * @return rpk state.
     */
    public String getState() {
        return state;
    }

    /**
     * Initialize the runtime.
     *
     * @param application The application instance.
     */
    public void init(Application application) {
        // Must run before any config or exit-broadcast call. Until then, config getters return
        // null, saves return false, and register/send exit return immediately.
        this.application = application;
        InnerBroadcastManager.INSTANCE.register(application);
        commonConfig = new CommonConfigStore(application);
    }

    /**
     * Check if the runtime exits upon the last activity ends.
     *
     * @return true if the runtime will exit upon the last activity quits.
     */
    public boolean isExitOnLastActivity() {
        return exitOnLastActivity;
    }

    /**
     * Check whether rpk is in the foreground.
     *
     * @return True for rpk in the foreground.
     */
    public boolean isForeground() {
        return foreground;
    }

    /**
     * 返回一个feature的值，true or false
     *
     * @param key featuremap中的key
     * @return 如果featuremap中包含key，返回feature值；如果featuremap不包含key，则返回false
     */
    public boolean isFeatureEnabled(String key) {
        // A missing key reads as false.
        Boolean value = featureFlags.get(key);
        return null == value ? false : value;
    }

    /**
     * Notify the bundle listeners.
     *
     * @param activity The activity receiving the bundle.
     * @param bundle The bundle received.
     */
    void notifyBundleListeners(FastAppBaseActivity activity, final Bundle bundle) {
        synchronized (bundleListenerLock) {
            // Callbacks run while the lock is held and the list is being iterated, so a callback
            // must not add or remove bundle listeners.
            for (LifecycleListener listener : bundleListeners) {
                listener.onBundle(activity, bundle);
            }
        }
    }

    /**
     * Notify the visibility listeners.
     *
     * @param activity The page manager activity.
     */
    void notifyVisibilityListeners(FastAppBaseActivity activity) {
        synchronized (visibilityListenerLock) {
            // Callbacks run while the lock is held and the list is being iterated, so a callback
            // must not add or remove visibility listeners.
            for (LifecycleListener listener : visibilityListeners) {
                listener.onVisibility(activity);
            }
        }
    }

    /**
     * Process the interceptors.
     *
     * @param activity The page manager activity.
     * @return true if any interceptor intercepted.
     */
    boolean shouldIntercept(FastAppBaseActivity activity) {
        synchronized (interceptorLock) {
            for (LifecycleListener interceptor : interceptors) {
                // Interceptors are asked in registration order. The first one that returns true
                // stops the loop, and later ones are not consulted.
                if (interceptor.intercept(activity)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Set current rpk process name.
     *
     * @param currentProcessName Current process name.
     */
    public void setProcessName(String currentProcessName) {
        int pid = android.os.Process.myPid();
        processNames.put(pid, currentProcessName);
    }

    /**
     * Save common common config.
     *
     * @param key key of the config.
     * @param value value of the config.
     * @return save result.
     */
    public boolean saveCommonConfig(String key, String value) {
        if (commonConfig != null) {
            return commonConfig.saveDefaultValue(key, value);
        }
        return false;
    }

    /**
     * save package config.
     *
     * @param pkg pkg invoker.
     * @param key key of config.
     * @param value value of config.
     * @return save result.
     */
    public boolean saveConfig(String pkg, String key, String value) {
        if (commonConfig != null) {
            return commonConfig.savePackageValue(pkg, key, value);
        }
        return false;
    }

    /**
     * Record start activity count.
     *
     * @param pkg current rpk package.
     * @param isAllowPreloading is allow preloading.
     */
    @SuppressWarnings("PMD.GuardLogStatement")
    public void recordActivityStart(String pkg, boolean isAllowPreloading) {
        if (TextUtils.isEmpty(pkg)) {
            FastLogUtils.w(TAG, "recordActivityStart, packageName is empty.");
            return;
        }
        if (isAllowPreloading) {
            // Preloading sets the count to 1 only if it is absent or zero, never raises an
            // existing count, and never calls callAppShow. Example: preload then a normal start
            // gives count 2 and no show call.
            if (null == activityCounts.get(pkg) || activityCounts.get(pkg) == 0) {
                activityCounts.put(pkg, 1);
            }
            return;
        }
        // Example: an absent entry becomes 1 and calls callAppShow; a second start makes it 2 with
        // no call.
        int preStartingActivity = activityCounts.get(pkg) != null ? activityCounts.get(pkg) + 1 : 1;
        activityCounts.put(pkg, preStartingActivity);
        if (activityCounts.get(pkg) == 1) {
            FastBridgeManager.getInstance().callAppShow(pkg);
        }
    }

    /**
     * Record stop activity count.
     *
     * @param pkg current rpk package.
     */
    @SuppressWarnings("PMD.GuardLogStatement")
    public void recordActivityStop(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            FastLogUtils.w(TAG, "recordActivityStop, packageName is empty.");
            return;
        }
        Integer currentStartingActivity = activityCounts.get(pkg);
        // A stop for a package that was never started still calls callAppHide, and the entry stays
        // absent.
        if (null == currentStartingActivity) {
            FastBridgeManager.getInstance().callAppHide(pkg);
            FastLogUtils.w(TAG, "recordActivityStop, current rpk not has starting activity.");
            return;
        }
        // The count never goes negative; an extra stop at zero is logged and no second hide is
        // sent.
        if (currentStartingActivity == 0) {
            FastLogUtils.w(TAG, "recordActivityStop, current starting activity record is 0, but called stop.");
            return;
        }
        // Example: 2 becomes 1 with no hide; 1 becomes 0 and calls callAppHide.
        activityCounts.put(pkg, activityCounts.get(pkg) - 1);
        if (activityCounts.get(pkg) == 0) {
            FastBridgeManager.getInstance().callAppHide(pkg);
        }
    }

    /**
     * Is global enabled.
     *
     * @return global enabled.
     */
    public boolean isGlobalEnabled() {
        RuntimeAppInfo appInfo = getTopPage();
        if (appInfo != null) {
            // Only the exact string "false" disables this. Null or any other value counts as
            // enabled, and so does having no top page.
            return !"false".equals(appInfo.getRecreateOnFolding());
        } else {
            return true;
        }
    }

    /**
     * Add a bundle listener.
     *
     * @param listener new bundle listener.
     */
    public void addBundleListener(LifecycleListener listener) {
        synchronized (bundleListenerLock) {
            this.bundleListeners.add(listener);
        }
    }

    /**
     * Called by FastAppBaseActivity.onCreate: the bundle listeners get the activity and its saved state.
     *
     * @param activity the created activity.
     * @param savedInstanceState its saved state, null on a fresh start.
     */
    public void onActivityCreate(FastAppBaseActivity activity, Bundle savedInstanceState) {
        List<LifecycleListener> listeners;
        synchronized (bundleListenerLock) {
            listeners = new ArrayList<>(bundleListeners);
        }
        for (LifecycleListener listener : listeners) {
            listener.onBundle(activity, savedInstanceState);
        }
    }

    /**
     * Called by FastAppBaseActivity.onDestroy: the visibility listeners get the activity that goes away.
     *
     * @param activity the destroyed activity.
     */
    public void onActivityDestroy(FastAppBaseActivity activity) {
        List<LifecycleListener> listeners;
        synchronized (visibilityListenerLock) {
            listeners = new ArrayList<>(visibilityListeners);
        }
        for (LifecycleListener listener : listeners) {
            listener.onVisibility(activity);
        }
    }

    /**
     * Add a visibility listener.
     *
     * @param listener new visibility listener.
     */
    public void addVisibilityListener(LifecycleListener listener) {
        synchronized (visibilityListenerLock) {
            this.visibilityListeners.add(listener);
        }
    }

    /**
     * Register a broadcast receiver to deal with exit broadcast.
     *
     * @param receiver a broadcast receiver which is used to deal with exit broadcast.
     */
    public void registerExitReceiver(BroadcastReceiver receiver) {
        Application context = this.application;
        if (context == null) {
            return;
        }
        synchronized (receiverLock) {
            // Only one exit receiver is held at a time; the previous one is unregistered before
            // the new one is registered.
            if (exitReceiver != null) {
                context.unregisterReceiver(exitReceiver);
            }
            exitReceiver = receiver;
            FastLogUtils.i(TAG, "handleExitBroadcast");
            IntentFilter filter = new IntentFilter(EXIT_ACTION);
            // Only senders holding this permission can deliver to the receiver. Example: package
            // "a.b" gives "a.b.permissions.EXIT_PERMISSION".
            String permission = context.getPackageName() + EXIT_PERMISSION_SUFFIX;
            context.registerReceiver(exitReceiver, filter, permission, null);
        }
    }

    /**
     * Add an interceptor.
     *
     * @param interceptor new interceptor.
     */
    public void addInterceptor(LifecycleListener interceptor) {
        synchronized (interceptorLock) {
            this.interceptors.add(interceptor);
        }
    }

    /**
     * send a broadcast to exit a process.
     *
     * @param processName to be exited.
     */
    public void sendExitBroadcast(String processName) {
        Application context = this.application;
        if (context == null) {
            return;
        }
        synchronized (receiverLock) {
            Intent intent = new Intent(AppRuntime.EXIT_ACTION);
            intent.putExtra(AppRuntime.PROCESS_NAME_EXTRA, processName);
            FastLogUtils.i(TAG, "sendExitBroadcast:" + processName);
            // The same permission limits which receivers get the broadcast. Every permitted
            // receiver gets it, and the extra names the target process.
            context.sendBroadcast(intent, context.getPackageName() + AppRuntime.EXIT_PERMISSION_SUFFIX);
        }
    }
}
