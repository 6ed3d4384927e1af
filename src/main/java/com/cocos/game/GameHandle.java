/*
 * Runs one game session inside a host Android activity. openAppView checks the launch Bundle,
 * loads the native libraries, and builds a flat key/value environment array. That array is pushed
 * to native code when the renderer's ready hook fires, and success is reported when a second hook
 * fires. requestUserInfo starts shutdown by storing a completion callback and queuing a native
 * exit; c() later completes that callback, or else finishes the activity and ends the process.
 * Host listeners come in through setters, some held weakly and some strongly, and the lifecycle
 * overrides route pause, resume, focus, permission and activity results to sensors, receivers, the
 * run queue and the permission helpers.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AccelerometerUtil;
import com.huawei.fastapp.CompassUtil;
import com.huawei.fastapp.GameBroadcastReceiver;
import com.huawei.fastapp.GameChooseImageUtil;
import com.huawei.fastapp.PreviewImageCallback;
import com.huawei.fastapp.RunQueue;
import com.huawei.fastapp.SceneManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxAudioFocusManager;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class GameHandle extends Cocos2dxActivity implements b, GameHost, GameBridge, Cocos2dxHelper.O00000000 {

    /**
     * Substrings matched against file names in the core so directory, where openAppView needs
     * exactly one match per entry. Without a directory, these entries are passed straight to
     * System.loadLibrary.
     */
    private static final String[] soLibNames = {"cocos2djs"};
    private static final String[] jsScriptNames = {"_jsb-builtin.js", "_jsb-runtime.js"};

    /**
     * Static, so the record outlives any one instance within a process. Keys are whatever
     * openAppView put in its path list: canonical file paths or bare names. A library whose load
     * threw is never recorded here, so the next openAppView tries it again.
     */
    private static HashMap<String, Boolean> loadedLibraries = new HashMap<>();
    /**
     * Every constructor call overwrites this, so getInstance reaches the newest instance. The weak
     * reference lets that instance be collected once nothing else holds it.
     */
    private static WeakReference<GameHandle> instance = null;

    /**
     * Set by openAppView and cleared by onDestroy; getActivity is the only reader.
     */
    private WeakReference<Activity> activityRef;

    private GameBroadcastReceiver networkReceiver;
    private NetworkStatusReceiver connectivityReceiver;

    String appId;
    /**
     * Checked and cleared in onRequestPermissionsResult when a result covers
     * WRITE_EXTERNAL_STORAGE; the grant then decides whether pendingBundle is dispatched or the
     * chooser is cancelled.
     */
    boolean needWritePermission = false;
    Bundle pendingBundle;

    WeakReference<GameBridge.PermissionManager> gameViewListenerRef = new WeakReference<>(null);
    /**
     * Strong copy of the listener stored weakly in gameViewListenerRef, so setShareHandler keeps
     * it reachable for as long as this object is.
     */
    GameBridge.PermissionManager gameViewListener = null;
    private GameHost.ErrorCallback eventListener = null;
    WeakReference<GameBridge.PathCallback> loadListenerRef = new WeakReference<>(null);
    GameHost.AuthCallback hostCallback = null;
    GameHost.RequestHandler imageHandler = null;
    /**
     * Filled instead of imageHandler only when setRequestHandler finds both the class lookup and
     * the ExtendedRequest type; dispatchResult prefers this slot whenever it is set.
     */
    GameHost.ExtendedRequest imageHandlerV2 = null;
    GameHost.ListRequest frameListener = null;
    private WeakReference<GameHost.PermissionRequestHandler> statusListenerRef = new WeakReference<>(null);
    WeakReference<GameHost.PermissionCheckHandler> permissionListenerRef = new WeakReference<>(null);
    private WeakReference<GameHost.DownloadRequest> debugListenerRef = new WeakReference<>(null);

    GameLauncher gameLauncher;
    private SceneManager sceneManager;
    /**
     * Non-null from an accepted exit request until c() consumes it. While set, isExiting is true
     * and both openAppView and a second exit request fail.
     */
    private GameBridge.CompletionCallback exitCallback;
    WeakReference<GameHost.DataRequest> callbackListenerRef = new WeakReference<>(null);
    GameHost.GameLoginListener gameLoginListener = null;
    WeakReference<GameHost.GameLoginListener> gameLoginListenerRef = null;

    /**
     * True from the renderer ready hook until the success hook, and only when
     * debuggerWaitingEnabled was set at launch; exit requests are refused while it holds.
     */
    private boolean waitingDebuggerConnect;
    private boolean debuggerWaitingEnabled;

    PreviewImageCallback pluginManager;
    PermissionAuthorizer permissionManager;
    PermissionHandler activityResultHelper;
    private GameChooseImageUtil resultHandler;

    public GameHandle() {
        instance = new WeakReference<>(this);
    }

    /**
     * Throws only if no instance was ever constructed. It can still return null once the referent
     * is collected, which is why callers such as onRequestPermissionsResult check the result.
     */
    static GameHandle getInstance() {
        if (instance == null) {
            throw new IllegalStateException("uninitialized GameHandle");
        }
        return instance.get();
    }

    /**
     * A session counts as running whenever r is non-null; openAppView refuses to start a second
     * one, and an exit request on a non-running game succeeds at once.
     */
    private boolean isRunning() {
        return r != null;
    }

    private boolean isExiting() {
        return exitCallback != null;
    }

    @Override
    public void release() {
        JNI.done();
    }

    /**
     * Delegates to the stored host activity, not to this object; without one, getActivity logs an
     * error and the action is dropped.
     */
    @Override
    public final void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void setAuthHandler(GameHost.AuthCallback q) {
        hostCallback = q;
    }

    /**
     * Called back through the end-application listener registered in openAppView. With an exit
     * pending, exitCallback is cleared before onSuccess runs, so isExiting is already false inside
     * the callback and a repeated call cannot complete the same request twice. Only when no exit
     * is pending does it finish the activity and terminate the process.
     */
    @Override
    public final void c() {
        if (exitCallback != null) {
            GameBridge.CompletionCallback onSuccess = exitCallback;
            exitCallback = null;
            onSuccess.onSuccess();
            return;
        }
        Activity act = getActivity();
        if (act != null) {
            act.finish();
        }
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    public void setPathListener(GameBridge.PathCallback g) {
        loadListenerRef = new WeakReference<>(g);
    }

    /**
     * Each check reports through callback.onFailure and returns. The success callback does not
     * come from this method; it arrives later, from the renderer hook set in v.f. A failure after
     * the running and exiting checks leaves appId and activityRef already assigned.
     */
    @Override
    public void openAppView(@NonNull Activity activity, @NonNull String appId, @NonNull Bundle param, @NonNull GameBridge.LayoutCallback callback) {
        FastLogUtils.i("GameHandle", "run game for:" + appId);

        if (isRunning()) {
            callback.onFailure(new IllegalStateException("runGame.isRunning"));
            return;
        }
        if (isExiting()) {
            callback.onFailure(new IllegalStateException("runGame.isExiting"));
            return;
        }
        this.appId = appId;
        this.activityRef = new WeakReference<>(activity);

        // Passed on even when the key is missing, since getString then yields null.
        String databaseName = param.getString("_rt_local_storage_path");
        Cocos2dxLocalStorage.setDatabaseName(databaseName);

        // check existence of so lib
        List<String> paths = new ArrayList<>();
        // When this key is given, the directory must exist and contain one matching file per
        // soLibNames entry; those canonical paths are then loaded with System.load.
        String coreSoDirPath = param.getString("_rt_core_so_dir_path");
        if (coreSoDirPath != null) {
            File dir = new File(coreSoDirPath);
            if (!dir.exists()) {
                String msg = String.format("invalid so dir: %s", coreSoDirPath);
                callback.onFailure(new FileNotFoundException(msg));
                return;
            }

            // listFiles returns null when the path is not a directory or cannot be read; paths
            // then stays empty and the count check below fails.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        continue;
                    }
                    String name = file.getName();
                    for (String coreName : soLibNames) {
                        // A substring test, so "libcocos2djs.so" matches the entry "cocos2djs".
                        if (name.contains(coreName)) {
                            try {
                                paths.add(file.getCanonicalPath());
                            } catch (IOException e) {
                                FastLogUtils.e("GameHandle", "getAbsoluteBackupDir---getCanonicalPath IOException");
                            }
                        }
                    }
                }
            }

            // Counts must match exactly. With the single entry, finding no file fails, and so do
            // two files that both contain "cocos2djs", since 2 ≠ 1.
            if (paths.size() != soLibNames.length) {
                // Stays empty if the canonical path lookup throws, so the exception then carries
                // an empty message.
                String msg = "";
                try {
                    msg = String.format("missing so lib under: %s", dir.getCanonicalPath());
                } catch (IOException e) {
                    FastLogUtils.e("GameHandle", "getAbsoluteBackupDir---getCanonicalPath IOException");
                }
                callback.onFailure(new FileNotFoundException(msg));
                return;
            }
        } else {
            paths.addAll(Arrays.asList(soLibNames));
        }

        // load so lib
        for (int i = 0; i < paths.size(); ++i) {
            String path = paths.get(i);
            try {
                if (!loadedLibraries.containsKey(path) ||
                        !loadedLibraries.get(path)) {
                    FastLogUtils.d("GameHandle", "Start loading shared library ( " + path + " )...");
                    // The extension starts at the last dot, and a dot at index 0 counts as no
                    // extension. "/data/x/libcocos2djs.so" gives ".so" and a System.load of the
                    // full path; the bare name "cocos2djs" has no dot, gives null, and takes the
                    // loadLibrary branch.
                    int extensionIndex = path.lastIndexOf(".");
                    String extension = extensionIndex > 0 ? path.substring(extensionIndex) : null;
                    if (".so".equalsIgnoreCase(extension)) {
                        System.load(path);
                    } else {
                        // replace removes every "lib" in the file name, so "libcocos2djs" becomes
                        // "cocos2djs".
                        String name = new File(path).getName().replace("lib", "");
                        FastLogUtils.d("GameHandle", "libName: " + name);
                        System.loadLibrary(name);
                    }
                    loadedLibraries.put(path, true);
                } else {
                    FastLogUtils.d("GameHandle", "Runtime shared library ( " + path + " ) has been loaded!");
                }
            } catch (Exception exc) {
                // Load failures are only logged: startup goes on, and the path stays unrecorded in
                // loadedLibraries.
                FastLogUtils.w("GameHandle", "load library failed.", exc);
            }
        }

        // screen orientation
        int screenMode = param.getInt("rt_run_opt_screen_mode");
        // Only values equal to t or u pass. Anything else, including a missing key that reads as 0
        // when that matches neither, fails before Cocos2dxActivity.w is assigned.
        if (screenMode != t && screenMode != u) {
            String err = screenMode + "(invalid KEY_RUN_OPT_SCREEN_MODE option: should 0 or 1)";
            callback.onFailure(new InvalidParameterException(err));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(s, screenMode);
        // The permission dialog in onRequestPermissionsResult is later built on this same static
        // activity.
        Cocos2dxActivity.w = activity;
        b(bundle);

        JNI.nativeSetClassLoaderFrom(GameHandle.class.getClassLoader());

        // logger
        int loglevel = param.getInt("_rt_js_console_log_level", 4);
        JNI.setConsoleLogLevel(loglevel);

        // render view
        Cocos2dxRenderer v = this.v;
        // Reads 0 when the key is absent.
        int skipFrame = param.getInt("rt_run_debug_skipped_frame_warning_limit");
        v.e = skipFrame;

        // environment args
        List<String> envArgs = new ArrayList<>();
        String encodedString = param.getString("rt_run_opt_app_launch_options");
        // TextUtils.isEmpty already returns true for null, so the option is added only when the
        // string is non-empty.
        if (!TextUtils.isEmpty(encodedString) && encodedString != null) {
            envArgs.add("_rt_app_launch_options");
            envArgs.add(encodedString);
        }


        // js path
        List<String> jsPaths = new ArrayList<>();
        String coreJsDirPath = param.getString("_rt_file_core_package_path");
        // Stays "" without a core path, and that empty value is still sent under
        // "_rt_file_core_package_path".
        String defaultJsDir = "";
        if (coreJsDirPath != null) {
            // With "/data/core" and "/" as the separator this gives "/data/core/script".
            defaultJsDir = String.format("%s%s%s", coreJsDirPath, File.separator, "script");
            File jsDir = new File(defaultJsDir);
            if (!jsDir.exists()) {
                String msg = String.format("invalid js dir: %s", coreJsDirPath);
                callback.onFailure(new FileNotFoundException(msg));
                return;
            }

            File[] files = jsDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        continue;
                    }
                    String name = file.getName();
                    for (String jsName : jsScriptNames) {
                        if (name.contains(jsName)) {
                            try {
                                jsPaths.add(file.getCanonicalPath());
                            } catch (IOException e) {
                                FastLogUtils.e("GameHandle", "getAbsoluteBackupDir---getCanonicalPath IOException");
                            }
                        }
                    }
                }
            }

            if (jsPaths.size() != jsScriptNames.length) {
                String msg = "";
                try {
                    msg = String.format("missing js script under: %s", jsDir.getCanonicalPath());
                } catch (IOException e) {
                    FastLogUtils.e("GameHandle", "getAbsoluteBackupDir---getCanonicalPath IOException");
                }
                callback.onFailure(new FileNotFoundException(msg));
                return;
            }
        } else {
            for (String name : jsScriptNames) {
                // Produces "@assets/default/_jsb-builtin.js" and
                // "@assets/default/_jsb-runtime.js".
                jsPaths.add(String.format("%sdefault/%s", "@assets/", name));
            }
        }

        // cert path
        String certPath = param.getString("rt_run_opt_default_cert_path");
        if (!TextUtils.isEmpty(certPath)) {
            envArgs.add("_rt_core_cert_path");
            envArgs.add(certPath);
        }

        for (int i = 0; i < jsPaths.size(); ++i) {
            String path = jsPaths.get(i);
            envArgs.add("_rt_core_js_path_array");
            envArgs.add(path);
        }

        // debugger
        if (param.getBoolean("rt_run_debug_enable_debugger")) {
            envArgs.add("_rt_enable_debugger");
            envArgs.add("true");

            // Read only when the debugger is enabled. debuggerWaitingEnabled is what later lets
            // the ready hook set waitingDebuggerConnect.
            if (param.getBoolean("rt_run_debug_enable_debugger_waiting")) {
                envArgs.add("rt_run_debug_enable_debugger_waiting");
                envArgs.add("true");

                debuggerWaitingEnabled = true;
            }
        }

        // package path \ user temp path \ user data path
        envArgs.add("_rt_file_core_package_path");
        envArgs.add(defaultJsDir);

        envArgs.add("_rt_file_app_package_path");
        // These three values are added even if their keys are missing, in which case the value is
        // null.
        envArgs.add(param.getString("_rt_file_app_package_path"));

        envArgs.add("_rt_file_user_temp_path");
        envArgs.add(param.getString("_rt_file_user_temp_path"));

        envArgs.add("_rt_file_user_data_path");
        envArgs.add(param.getString("_rt_file_user_data_path"));

        // debug view
        if (param.getBoolean("rt_run_debug_show_debug_view")) {
            envArgs.add("_rt_show_debug_view");
            envArgs.add("true");
        }

        // show game loading time log
        if (param.getBoolean("rt_run_debug_show_game_loading_time_log")) {
            envArgs.add("_rt_enable_game_loading_time_log");
            envArgs.add("true");
        }

        // pixel ratio
        int ratio = param.getInt("rt_run_opt_pixel_ratio");
        // A missing key reads as 0, so both that and negative values leave the ratio out.
        if (ratio > 0) {
            envArgs.add("rt_run_opt_pixel_ratio");
            envArgs.add(String.valueOf(ratio));
        }

        // custom js entry
        String js = param.getString("rt_run_opt_custom_js_entry");
        if (js != null && js.length() > 0) {
            envArgs.add("_rt_core_js_path_array");
            envArgs.add(js);
        }

        // game loading start time
        envArgs.add("_rt_game_loading_start_time");
        envArgs.add(param.getString("_rt_game_loading_start_time"));

        // env passed to native once the engine is initialized
        final String[] envArray = new String[envArgs.size()];
        envArgs.toArray(envArray);

        {// run init
            // Helpers are recreated on every run. activityResultHelper is the exception: it is
            // kept if setPermissionFlow already created it, so a stateListener set before the run
            // survives.
            resultHandler = new GameChooseImageUtil();
            pluginManager = new PreviewImageCallback();

            gameLauncher = new GameLauncher();
            networkReceiver = new GameBroadcastReceiver(activity);
            connectivityReceiver = new NetworkStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context; onDestroy unregisters it from that same
            // context.
            activity.getApplicationContext().registerReceiver(connectivityReceiver, filter);
            permissionManager = new PermissionAuthorizer();
            if (activityResultHelper == null) {
                activityResultHelper = new PermissionHandler();
            }
            sceneManager = new SceneManager();
        }


        // Ready hook: marks native as ready, hands over the environment, and turns debugger
        // waiting on only if the launch options asked for it.
        v.g = new Cocos2dxRenderer.O0000000000() {
            @Override
            public final void a() {
                JNI.nativeReady = true;
                JNI.nativeSetAppEnv(envArray);
                if (debuggerWaitingEnabled) {
                    waitingDebuggerConnect = true;
                }
            }
        };
        // Success hook: ends any debugger wait and only then reports success to the caller.
        v.f = new Cocos2dxRenderer.O000000000() {
            @Override
            public final void a() {
                waitingDebuggerConnect = false;
                callback.onSuccess();
            }
        };

        // Makes c() the target for the engine's end-of-application call.
        Cocos2dxHelper.setEndApplicationListener(this);

        r.setCocos2dxRenderer(v);

        // game view
        callback.onLayoutReady(q);

        // init orientation
        boolean isHasFocus = activity.hasWindowFocus();
        // Only replayed when the activity already holds focus, since a later gain of focus reaches
        // onWindowFocusChanged on its own.
        if (isHasFocus) {
            activity.onWindowFocusChanged(isHasFocus);
        }
        FastLogUtils.i("GameHandle", "run game end.");
    }

    /**
     * Acts as the exit request. The checks run in a fixed order: an app ID mismatch fails, which
     * also happens when appId is null before a run or after onDestroy; a game not running succeeds
     * at once; a debugger wait or an exit already in progress fails. Otherwise the callback is
     * stored and native exit is queued through b, and c() completes the callback later.
     */
    @Override
    public void requestUserInfo(@NonNull String appID, @NonNull GameBridge.CompletionCallback callback) {
        FastLogUtils.i("GameHandle", "exit game:" + appID);
        if (!appID.equals(appId)) {
            callback.onFailure(new IllegalArgumentException("exitGame.invalidAppID"));
            return;
        }

        if (!isRunning()) {
            callback.onSuccess();
            return;
        }

        if (waitingDebuggerConnect) {
            callback.onFailure(new IllegalStateException("exitGame.waitingDebuggerConnect"));
            return;
        }

        if (isExiting()) {
            callback.onFailure(new IllegalStateException("exitGame.isExiting"));
            return;
        }
        exitCallback = callback;
        b(new Runnable() {
            @Override
            public final void run() {
                // nativeReady is cleared before nativeExit runs.
                JNI.nativeReady = false;
                JNI.nativeExit();
            }
        });
    }

    @Override
    public View getView() {
        return q;
    }

    @Override
    public String getAppID() {
        return appId;
    }

    @Override
    public String getVersionInfo() {
        // Locale.US keeps the digits ASCII whatever the device locale, giving "1.1.0".
        return String.format(Locale.US, "%d.%d.%d", 1, 1, 0);
    }

    @Override
    public void setAudioCallback(GameHost.DataRequest audioManager) {
        callbackListenerRef = new WeakReference<>(audioManager);
    }

    @Override
    public void requestPermissions(String[] perms) {
        // Forwards the array unchanged to the native user environment.
        JNI.nativeSetUserEnv(perms);
    }

    @Override
    public void setListHandler(GameHost.ListRequest listHandler) {
        this.frameListener = listHandler;
    }

    @Override
    public void setPermissionRequest(GameHost.PermissionRequestHandler statusListener) {
        this.statusListenerRef = new WeakReference<>(statusListener);
    }

    @Override
    public void setShareHandler(GameBridge.PermissionManager gameViewListener) {
        this.gameViewListenerRef = new WeakReference<>(gameViewListener);
        this.gameViewListener = gameViewListener;
    }

    /**
     * Creates the helper lazily, so the listener can be set before openAppView runs.
     */
    @Override
    public void setPermissionFlow(GameHost.PermissionFlowCallback stateListener) {
        if (activityResultHelper == null) {
            activityResultHelper = new PermissionHandler();
        }
        activityResultHelper.stateListener = stateListener;
    }

    @Override
    public void setDownloadRequest(GameHost.DownloadRequest debugListener) {
        this.debugListenerRef = new WeakReference<>(debugListener);
    }

    @Override
    public String getPlatformName() {
        return "release";
    }

    /**
     * Every result goes to onSettingsResult; request code 65003 also finishes
     * activityResultHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastLogUtils.i("GameHandle", "onActivityResult:" + requestCode + ", ret:" + resultCode);
        permissionManager.onSettingsResult(requestCode);
        if (requestCode == 65003) {
            activityResultHelper.finish();
        }
    }

    /**
     * Receivers are unregistered before super.onDestroy while the activity is still reachable. The
     * fields are cleared afterwards, so a later exit request fails its app ID check. The static
     * instance and loadedLibraries are untouched, so libraries already loaded stay recorded.
     */
    @Override
    public void onDestroy() {
        if (null != networkReceiver && null != getActivity()) {
            // Audio focus handling gets the receiver's context before the receiver is
            // unregistered.
            Cocos2dxAudioFocusManager.b(networkReceiver.context);
            getActivity().unregisterReceiver(networkReceiver);
        }

        if (null != connectivityReceiver && null != getActivity()) {
            getActivity().getApplicationContext().unregisterReceiver(connectivityReceiver);
        }

        super.onDestroy();

        appId = null;
        debuggerWaitingEnabled = false;
        waitingDebuggerConnect = false;

        activityRef = null;

        networkReceiver = null;
        connectivityReceiver = null;

        gameViewListenerRef = null;
        loadListenerRef = null;
        gameLauncher = null;
        hostCallback = null;

        resultHandler = null;

        imageHandler = null;
        imageHandlerV2 = null;
        frameListener = null;
        permissionManager = null;
        statusListenerRef = null;
        permissionListenerRef = null;
        activityResultHelper = null;
        debugListenerRef = null;
        sceneManager = null;

    }

    /**
     * Marks the receiver and the run queue paused and stops any active compass or accelerometer.
     * onResume restarts those sensors, but the run queue is only unpaused again when the window
     * regains focus.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (networkReceiver != null) {
            networkReceiver.paused = true;
        }

        if (CompassUtil.isCompassActive()) {
            CompassUtil.stopCompass(getActivity(), true);
        }

        if (AccelerometerUtil.isSensorActive()) {
            AccelerometerUtil.stop(getActivity(), true);
        }

        RunQueue.getInstance().paused = true;
    }

    /**
     * For request code 65001, results are split by grant state. [CAMERA, RECORD_AUDIO] with
     * [GRANTED, DENIED] gives granted [CAMERA] and rejected [RECORD_AUDIO]. Then, in order: if
     * nothing was rejected, the grants are notified; if no rejected permission needs a rationale,
     * both lists are notified; otherwise a registered check handler decides; otherwise a dialog is
     * shown. Every code is then passed on to activityResultHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionAuthorizer permissionAuthorizer = permissionManager;
        switch (requestCode) {
            case 65001:
                final List<String> granted = new ArrayList<>();
                final List<String> rejected = new ArrayList<>();
                for (int i = 0; i < permissions.length; ++i) {
                    final String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permission);
                    } else {
                        rejected.add(permission);
                    }
                }
                final String[] grantedPermissions = granted.toArray(new String[0]);
                final String[] grantedAuthNames = PermissionAuthorizer.toAuthNames(grantedPermissions);

                if (rejected.isEmpty()) {
                    // A zero-length result, with nothing granted and nothing rejected, notifies
                    // nothing.
                    if (!granted.isEmpty()) {
                        permissionAuthorizer.notifyAuthorize(null, grantedAuthNames, null);
                    }
                    break;
                }

                final String[] rejectedPermissions = rejected.toArray(new String[0]);
                final String[] rejectedAuthNames = PermissionAuthorizer.toAuthNames(rejectedPermissions);

                if (!PermissionAuthorizer.anyNeedsRationale(rejected)) {
                    permissionAuthorizer.notifyAuthorize(null, grantedAuthNames, rejectedAuthNames);
                    break;
                }

                // Copies the check handler registered through setPermissionCheck into the
                // authorizer, so the branch below can use it.
                GameHandle app = GameHandle.getInstance();
                if (app != null && app.permissionListenerRef != null) {
                    GameHost.PermissionCheckHandler listener = app.permissionListenerRef.get();
                    if (listener != null &&
                            app.permissionManager != null) {
                        app.permissionManager.listener = listener;
                    }
                }

                if (permissionAuthorizer.listener != null) {
                    // The type passed comes from the first requested permission, not from the
                    // first rejected one.
                    GameHost.PermissionType authState = PermissionAuthorizer.toPermissionType(permissions[0]);
                    permissionAuthorizer.listener.check(permissionAuthorizer, authState);
                    break;
                }

                final Integer hintText = PermissionAuthorizer.getPermissionTipId(rejectedPermissions);
                // Without a tip resource nothing is shown and nothing is notified.
                if (hintText == null) {
                    break;
                }

                // The dialog cannot be cancelled, so the user must pick the settings button
                // (PermissionConfirmListener) or the cancel button (PermissionCancelListener).
                final AlertDialog dialog = new AlertDialog.Builder(Cocos2dxActivity.w)
                        .setIcon(null).setCancelable(false)
                        .setMessage(hintText)
                        .setPositiveButton(
                                PermissionAuthorizer.getTrimmedUpperString(ResourceLookup.getInstance().getStringRes("cocos2_to_set_up")),
                                new PermissionConfirmListener(permissionAuthorizer, rejectedAuthNames, permissions)
                        )
                        .setNegativeButton(
                                PermissionAuthorizer.getTrimmedUpperString(ResourceLookup.getInstance().getStringRes("cocos2_cancel")),
                                new PermissionCancelListener(permissionAuthorizer, permissions)
                        ).show();
                // Dialog buttons only exist after show(), so setAllCaps comes after it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                break;
        }
        activityResultHelper.onRequestPermissionsResult2(requestCode, permissions, grantResults);

        if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && needWritePermission) {
            // The flag is cleared first, so a later result cannot dispatch the same pendingBundle
            // again; only the first grant result is checked.
            needWritePermission = false;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchResult(pendingBundle);
            } else {
                resultHandler.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (networkReceiver != null) {
            networkReceiver.paused = false;
        }
        if (CompassUtil.isCompassActive() && getActivity() != null) {
            CompassUtil.startCompass(getActivity());
        }

        if (AccelerometerUtil.isSensorActive() && getActivity() != null) {
            int state = AccelerometerUtil.getSensorState();
            AccelerometerUtil.start(getActivity(), state);
        }
    }

    /**
     * Gaining focus unpauses the run queue and reposts each pending runnable, wrapped in
     * QueuedRunnable, through the engine activity's b. The queue is cleared only when such an
     * activity exists; otherwise the runnables wait for the next focus gain. Losing focus does
     * nothing here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            RunQueue runQueue = RunQueue.getInstance();
            runQueue.paused = false;
            Cocos2dxActivity activity = Cocos2dxHelper.getCocos2dxActivity();
            if (activity != null) {
                for (Runnable r : runQueue.pending) {
                    Runnable another = new RunQueue.QueuedRunnable(runQueue, r);
                    activity.b(another);
                }
                runQueue.pending.clear();
            }
        }
    }

    @Override
    public void setErrorHandler(GameHost.ErrorCallback eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setPermissionCheck(GameHost.PermissionCheckHandler permissionListener) {
        this.permissionListenerRef = new WeakReference<>(permissionListener);
    }

    /**
     * The V2 slot is used only if the class lookup succeeds and the handler implements
     * ExtendedRequest; for example, an ExtendedRequest goes to imageHandler when the lookup fails.
     * Neither slot is cleared, so after both kinds are set dispatchResult keeps using
     * imageHandlerV2.
     */
    @Override
    public void setRequestHandler(GameHost.RequestHandler imageHandler) {
        boolean isExistV2 = true;
        try {
            Class.forName("com.cocos.game.b$e");
        } catch (ClassNotFoundException e) {
            FastLogUtils.w("GameHandle", "choose image v2 not exist.");
            isExistV2 = false;
        }
        if (isExistV2 && imageHandler instanceof GameHost.ExtendedRequest) {
            this.imageHandlerV2 = (GameHost.ExtendedRequest) imageHandler;
        } else {
            this.imageHandler = imageHandler;
        }
    }

    /**
     * Returns null, with an error log, before openAppView, after onDestroy, or once the activity
     * has been collected.
     */
    final Activity getActivity() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                return activity;
            }
        }
        FastLogUtils.e("GameHandle", "Can't get Activity in GameHandle");
        return null;
    }

    /**
     * Does nothing without resultHandler, which exists only between openAppView and onDestroy. The
     * V2 handler receives the whole bundle, the plain handler only its "count" int (0 when
     * absent), and with neither set the chooser is cancelled.
     */
    final void dispatchResult(Bundle bundle) {
        if (resultHandler == null) {
            return;
        }

        if (imageHandlerV2 != null) {
            if (imageHandlerV2 != null) {
                imageHandlerV2.handle(resultHandler, bundle);
            }
        } else if (imageHandler != null) {
            int count = bundle.getInt("count");
            if (imageHandler != null) {
                imageHandler.onResult(resultHandler, count);
            }
        } else {
            resultHandler.cancel();
        }
    }
}
