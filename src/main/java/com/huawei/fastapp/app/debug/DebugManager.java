/*
 * Keeps one process-wide debug session that links the app to a debug controller over a WebSocket
 * and launches rpk packages into a fixed set of five loader activities, each in its own process.
 * start() registers a local broadcast receiver and opens the socket. Once connected, it sends a
 * device registration message. Run broadcasts map a package to a slot index in mRecentPackages.
 * That index picks both the activity class and the process named by processNameFor, whose process
 * is passed to ProcessUtil.killProcessAsync before the activity starts in the callback, and the
 * chosen process name is reported to the controller. stop() tears all of this down and drops the
 * singleton, so the next getInstance builds a fresh session.
 */
package com.huawei.fastapp.app.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.processManager.RpkLoaderActivity1;
import com.huawei.fastapp.app.processManager.RpkLoaderActivity2;
import com.huawei.fastapp.app.processManager.RpkLoaderActivity3;
import com.huawei.fastapp.app.processManager.RpkLoaderActivity4;
import com.huawei.fastapp.app.processManager.RpkLoaderActivity5;
import com.huawei.fastapp.ProcessUtil;
import com.huawei.fastapp.app.util.DeviceInfo;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DebugManager {

    private static final String TAG = "DebugManager";

    /**
     * Both action strings are added to the filter in registerActions and matched in the receiver's
     * onReceive.
     */
    private static final String ACTION_RUN_RPK = "action.run.rpk";

    private static final String ACTION_CLOSE_RPK_DEBUG = "action.close.rpk.debug";

    /**
     * Position i here pairs with slot i of mRecentPackages and with the process name from
     * processNameFor(i), so valid slot indices are 0 to 4.
     */
    private static ArrayList<Class> RPK_ACTIVITIES = new ArrayList<Class>();

    /**
     * volatile so the unlocked first null check in getInstance sees a fully constructed instance.
     */
    private static volatile DebugManager INSTANCE = null;

    private Context mContext;

    private String mDebugUrl;

    private DebugSocketManager mSocketManager;

    private BroadcastReceiver mReceiver = null;

    /**
     * Ordered list of packages, where a package's position is its slot; launchPackage keeps it at
     * five entries or fewer.
     */
    private ArrayList<String> mRecentPackages;

    /**
     * Set by start(), cleared by stop(), and read by isRunning() under the class lock.
     */
    private boolean mRunning = false;

    static {
        RPK_ACTIVITIES.add(RpkLoaderActivity1.class);
        RPK_ACTIVITIES.add(RpkLoaderActivity2.class);
        RPK_ACTIVITIES.add(RpkLoaderActivity3.class);
        RPK_ACTIVITIES.add(RpkLoaderActivity4.class);
        RPK_ACTIVITIES.add(RpkLoaderActivity5.class);
    }

    public static boolean isRunning() {
        synchronized (DebugManager.class){
            if (INSTANCE != null && INSTANCE.mRunning){
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to "0*0" when no resolution was saved; the value is sent as "resolution" at
     * registration.
     */
    private String getCustomResolution(Context context){
        return FastAppPreferences.getInstance(context.getApplicationContext()).getString("custom_resolution_settings", "0*0");
    }

    private DebugManager(Context context) {
        mContext = context;
        mSocketManager = new DebugSocketManager();

        String ip = FastAppPreferences.getInstance(context).getString("debug_ip", "127.0.0.1");
        int port = FastAppPreferences.getInstance(context).getInt("debug_port", 8088);
        String token = FastAppPreferences.getInstance(context).getString("debug_token", "");
        mDebugUrl = String.format(Locale.ROOT, "ws://%s:%d/debugProxy/controller?token=%s", ip, port, token);
        createReceiver();
        mRecentPackages = new ArrayList<String>(5);
    }

    private void createReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                final String packageName = intent.getStringExtra("packageName");
                if (ACTION_RUN_RPK.equals(action)) {
                    // A package currently hosted by the launcher0 process has that process passed
                    // to killProcessAsync first, and the launch waits for its success callback;
                    // any other package launches at once.
                    final String processName = AppLifetimeManager.getInstance().getProcess(packageName);
                    if ("com.huawei.fastapp.app.launcher0".equals(processName)) {
                        ProcessUtil.killProcessAsync(mContext, processName, new ProcessUtil.KillCallback() {
                            @Override
                            public void onSuccess(String processName) {
                                launchPackage(packageName, intent);
                            }
                        });
                    } else {
                        launchPackage(packageName, intent);
                    }
                } else if (ACTION_CLOSE_RPK_DEBUG.equals(action)) {
                    handleCloseRequest(intent);
                }
            }
        };
    }

    /**
     * The context passed on the first call is kept for the life of the instance; later calls
     * ignore their argument.
     */
    public static DebugManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (DebugManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DebugManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private static void clearInstance() {
        synchronized (DebugManager.class) {
            INSTANCE = null;
        }
    }

    /**
     * Stops only a session created with an equal context, so one component cannot end a session
     * owned by another.
     */
    public static void stopForContext(Context context) {
        synchronized (DebugManager.class) {
            if (INSTANCE != null && INSTANCE.getContext().equals(context)) {
                INSTANCE.stop();
            }
        }
    }

    /**
     * The receiver is registered before connecting, so run and close broadcasts are handled even
     * while the socket is still connecting or retrying.
     */
    public void start() {
        FastAppLog.info(TAG, "DebugManager start");
        mRunning = true;
        registerActions();
        mSocketManager.startConnection(mDebugUrl, new DebugSocketManager.StatusListener() {
            @Override
            public void onStateChanged(int state) {
                // Only the connected state acts: the message dispatcher is set up before
                // registration is sent, and other states are ignored.
                if (state == DebugSocketManager.STATE_CONNECTED) {
                    if (null != mSocketManager) {
                        mSocketManager.initialize(mContext);
                    }
                    //register
                    sendRegistration();
                }
            }
        });
    }

    public void stop() {
        FastAppLog.info(TAG, "DebugManager stop");
        if (null != mSocketManager) {
            mSocketManager.stop();
        }
        if (null != mReceiver) {
            LocalBroadcastHelper.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        // Clearing the slots means the next session assigns slots again from index 0.
        mRecentPackages.clear();

        mRunning = false;
        // Dropping the singleton last lets getInstance build a new session with a fresh URL and
        // receiver.
        clearInstance();
    }

    /**
     * Slot choice, traced: with [a, b], package c is appended at index 2 and uses
     * RpkLoaderActivity3 and "launcher3". With five entries, package f overwrites index 0 and uses
     * "launcher1". A known package b reuses index 1. An empty name uses index 0 without being
     * recorded.
     */
    private void launchPackage(String packageName, final Intent originalIntent) {
        String processName = null;
        final int pendingIndex;
        if (!TextUtils.isEmpty(packageName)) {
            int size = mRecentPackages.size();
            int index = mRecentPackages.indexOf(packageName);
            if (index == -1) {
                if (size < 5) {
                    pendingIndex = size;
                    mRecentPackages.add(pendingIndex, packageName);
                    processName = processNameFor(pendingIndex);
                    // A fresh slot's process may still run a package that shifted out of it, so it
                    // is launched first, and its activity starts only on success.
                    ProcessUtil.killProcessAsync(mContext, processName, new ProcessUtil.KillCallback() {
                        @Override
                        public void onSuccess(String processName) {
                            launchActivity(pendingIndex, originalIntent);
                        }
                    });
                } else {
                    // all slots are taken: reuse the first slot
                    pendingIndex = 0;
                    mRecentPackages.set(pendingIndex, packageName);
                    processName = processNameFor(pendingIndex);
                    ProcessUtil.killProcessAsync(mContext, processName, new ProcessUtil.KillCallback() {
                        @Override
                        public void onSuccess(String processName) {
                            launchActivity(pendingIndex, originalIntent);
                        }
                    });
                }
            } else {
                processName = processNameFor(index);
                // A final copy of the found index is captured by the callback below.
                final int finalIndex = index;
                ProcessUtil.killProcessAsync(mContext, processName, new ProcessUtil.KillCallback() {
                    @Override
                    public void onSuccess(String processName) {
                        launchActivity(finalIndex, originalIntent);
                    }
                });
            }
        } else {
            // An empty package name is not stored, so slot 0 keeps whatever package it had.
            pendingIndex = 0;
            processName = processNameFor(pendingIndex);
            ProcessUtil.killProcessAsync(mContext, processName, new ProcessUtil.KillCallback() {
                @Override
                public void onSuccess(String processName) {
                    launchActivity(pendingIndex, originalIntent);
                }
            });
        }

        // Sent right away, before the kill callback runs, so the controller learns the process
        // name even before the activity starts.
        if (null != mSocketManager){
            mSocketManager.sendMessage(buildProcessInfoMessage(processName, packageName));
        }

    }

    private void sendRegistration() {
        if (null != mSocketManager){
            mSocketManager.sendMessage(buildRegisterMessage());
        }
    }

    /**
     * Produces JSON of the form
     * {"method":"Loader.pushAppProcessInfo","params":{"packageName":...,"processName":...}}.
     */
    private String buildProcessInfoMessage(String processName, String packageName) {
        Map<String, Object> params = new HashMap<String, Object>(2);
        params.put("packageName", packageName);
        params.put("processName", processName);

        Map<String, Object> method = new HashMap<String, Object>(2);
        method.put("method", "Loader.pushAppProcessInfo");
        method.put("params", params);

        String message = JSON.toJSONString(method);
        FastAppLog.debug(TAG, message);
        return message;
    }

    private void launchActivity(int index, Intent originalIntent) {
        Class clazz = RPK_ACTIVITIES.get(index);
        Intent i = new Intent(mContext, clazz);
        // maxwidth is forwarded only when positive, so a missing or zero value leaves the extra
        // unset in the new intent.
        int maxWidth = originalIntent.getIntExtra("maxwidth", 0);
        if (maxWidth > 0) {
            i.putExtra("maxwidth", maxWidth);
        }
        String rpkPath = originalIntent.getStringExtra("rpkpath");
        // A missing debugmode extra is forwarded as 1.
        int appType = originalIntent.getIntExtra("debugmode", 1);
        String params = originalIntent.getStringExtra("params");
        i.putExtra("uri", originalIntent.getStringExtra("uri"));
        i.putExtra("rpkpath", rpkPath);
        i.putExtra("debugmode", appType);
        i.putExtra("params", params);
        // Needed because mContext may be a non-Activity context, from which an activity can only
        // start in a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Slot index 0 gives "launcher1" and index 4 gives "launcher5"; "launcher0" never comes from
     * here.
     */
    private String processNameFor(int index) {
        return "com.huawei.fastapp.app.launcher" + (index + 1);
    }

    /**
     * Unknown packages are ignored. With source "ide", the slot's process is passed to
     * killProcessAsync but the slot stays reserved. With any other source, the entry is removed
     * and later entries shift down one index, so those packages take lower slots on their next
     * run.
     */
    private void handleCloseRequest(Intent intent) {
        String packageName = intent.getStringExtra("packageName");
        String closeMode = intent.getStringExtra("source");
        int index = mRecentPackages.indexOf(packageName);
        if (index != -1) {
            if ("ide".equals(closeMode)) {
                String processName = processNameFor(index);
                ProcessUtil.killProcessAsync(mContext, processName, null);
            } else {
                mRecentPackages.remove(index);
            }
        }
    }

    /**
     * 注册需要传递的参数
     */
    private String buildRegisterMessage() {
        Map<String, Object> params = new HashMap<String, Object>(7);
        params.put("name", DeviceInfo.getManufacturer() + "-" + DeviceInfo.getModel());
        params.put("model", DeviceInfo.getProductModel());

        // If the lookup fails, loaderVersion is sent as an empty string and registration still
        // goes out.
        String appVersion = "";
        try {
            appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FastAppLog.error(TAG, "app name not found");
        }
        params.put("loaderVersion", appVersion);
        params.put("platform", DeviceInfo.getPlatform());
        params.put("deviceId", DeviceInfo.getDeviceId(mContext));
        params.put("resolution", getCustomResolution(mContext));

        // The saved region, 0 when unset, is sent as "zone".
        int version = FastAppPreferences.getInstance(mContext).getInt("key_loader_region", 0);
        params.put("zone", version);

        // method等于 Loader.registerDevice 注册
        Map<String, Object> method = new HashMap<String, Object>(2);
        method.put("method", "Loader.registerDevice");
        method.put("params", params);

        return JSON.toJSONString(method);
    }

    /**
     * Registered through LocalBroadcastHelper, the same helper stop() unregisters from.
     */
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RUN_RPK);
        filter.addAction(ACTION_CLOSE_RPK_DEBUG);
        LocalBroadcastHelper.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    /**
     * Used by stopForContext to compare the owning context.
     */
    public Context getContext() {
        return mContext;
    }
}
