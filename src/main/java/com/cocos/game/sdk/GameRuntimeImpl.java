/*
 * Runs one game with per-app storage paths and relays its lifecycle. CocosGame.initRuntime
 * supplies the directory roots and game id. runGame derives cache, user and local-database paths
 * from them and the app id, stores them in extra, creates a GameHandle and opens its view,
 * forwarding layout results to the caller. The handle sits in two static weak references, so
 * release, exitGame and onPath act on the most recent runGame of any instance. switchGameId
 * rebuilds the paths for a new game id and re-points local storage.
 */
package com.cocos.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cocos.game.GameBridge;
import com.cocos.game.GameHandle;
import com.cocos.game.GameHost;
import com.cocos.game.GameRuntimeConfig;
import com.cocos.loopj.android.http.StringUtils;
import com.huawei.fastapp.FastFileUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

public final class GameRuntimeImpl implements GameRuntimeConfig, GameBridge.PathCallback {

    /**
     * Both point to the same GameHandle, seen as GameBridge for control and as GameHost for app
     * info; they stay null until runGame.
     */
    private static WeakReference<GameBridge> gameHandleRef;
    private static WeakReference<GameHost> gameInfoRef;

    /**
     * Set directly by CocosGame.initRuntime before the runtime is handed out; the build methods
     * below read them.
     */
    Context context;
    File appDir;
    File userDir;
    File cacheDir;
    File localDir;

    String gameId;
    private String appId;
    private PairCallback exitListener;

    /**
     * Yields userDir/games/gameId.appId, e.g. /u/games/g1.a1 for gameId g1 and appId a1, or /u/a1
     * when gameId is empty, and passes it to ensureDirPath.
     */
    private String buildUserPath(String appId) {
        StringBuffer buff = new StringBuffer();
        try {
            buff.append(userDir.getCanonicalPath());
        } catch (IOException e) {
            FastLogUtils.e("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
        }

        buff.append(File.separator);
        if (!StringUtils.isEmpty(gameId)) {
            buff.append("games").append(File.separator);
            buff.append(gameId).append(".");
        }
        buff.append(appId);

        FastFileUtils.ensureDirPath(buff.toString());
        return buff.toString();
    }

    /**
     * Yields cacheDir/appId, e.g. /c/a1; unlike the other two paths it does not depend on gameId.
     */
    private String buildCachePath(String appId) {
        StringBuffer buff = new StringBuffer();
        try {
            buff.append(cacheDir.getCanonicalPath());
        } catch (IOException e) {
            FastLogUtils.e("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
        }

        buff.append(File.separator).append(appId);
        FastFileUtils.ensureDirPath(buff.toString());
        return buff.toString();
    }

    /**
     * Yields a database file path, not a directory, so nothing is created here:
     * /l/games/app.g1.a1.db with gameId g1, or /l/app.a1.db without one.
     */
    private String buildLocalDbPath(String appId) {
        StringBuffer buff = new StringBuffer();
        try {
            buff.append(localDir.getCanonicalPath());
        } catch (IOException e) {
            FastLogUtils.e("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
        }
        buff.append(File.separator);
        if (!StringUtils.isEmpty(gameId)) {
            buff.append("games").append(File.separator);
        }
        buff.append("app.");
        if (!StringUtils.isEmpty(gameId)) {
            buff.append(gameId).append(".");
        }
        buff.append(appId).append(".db");
        return buff.toString();
    }

    /**
     * Does nothing before the first runGame or after the handle has been collected.
     */
    @Override
    public final void release() {
        if (gameHandleRef == null) {
            return;
        }
        GameBridge handle = gameHandleRef.get();
        if (handle != null) {
            handle.release();
        }
    }

    @Override
    public final void exitGame(@NonNull String gameId, @NonNull final ExitGameCallback callback) {
        if (gameHandleRef == null) {
            FastLogUtils.e("GameRuntime", "exitGame sGameHandleInternal is null");
            callback.onFailure(new IllegalStateException("exitGame sGameHandleInternal is null"));
            return;
        }
        GameBridge handle = gameHandleRef.get();
        if (handle == null) {
            callback.onFailure(new IllegalStateException("no game running"));
            return;
        }
        handle.requestUserInfo(gameId, new GameBridge.CompletionCallback() {
            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public final void runGame(@NonNull Activity activity, @NonNull String appId, Bundle extra,
            @NonNull GameRuntimeConfig.ViewLoadCallback viewCallback) {
        this.appId = appId;
        // Only IOException is caught, so extra must not be null; a failed canonical path leaves
        // the package path out.
        try {
            extra.putString("_rt_file_app_package_path", appDir.getCanonicalPath());
        } catch (IOException e) {
            FastLogUtils.e("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
        }
        String cacheDir = buildCachePath(appId);
        String saveDir = buildUserPath(appId);
        // The build methods already call ensureDirPath. This second check decides whether to stop,
        // and names the directory that could not be ensured in the FileNotFoundException.
        if (!FastFileUtils.ensureDirPath(cacheDir)) {
            viewCallback.onFailure(new FileNotFoundException(cacheDir));
            return;
        }
        if (!FastFileUtils.ensureDirPath(saveDir)) {
            viewCallback.onFailure(new FileNotFoundException(saveDir));
            return;
        }
        extra.putString("_rt_file_user_temp_path", cacheDir);
        extra.putString("_rt_file_user_data_path", saveDir);
        extra.putString("_rt_local_storage_path", buildLocalDbPath(appId));

        // The new handle replaces any earlier one in both static references before the view opens,
        // so later release or exitGame calls target this game.
        GameHandle handle = new GameHandle();
        gameHandleRef = new WeakReference<>(handle);
        gameInfoRef = new WeakReference<>(handle);
        GameBridge handleInternal = gameHandleRef.get();
        if (handleInternal == null) {
            return;
        }
        // Registering here is what makes the bridge call onPath.
        handleInternal.setPathListener(this);
        handleInternal.openAppView(activity, appId, extra, new GameBridge.LayoutCallback() {

            @Override
            public void onLayoutReady(RelativeLayout layout) {
                FastLogUtils.d("GameRuntime", "onGameViewCreated");
                viewCallback.onPageReady(layout, gameInfoRef.get());
            }

            @Override
            public void onFailure(Throwable error) {
                FastLogUtils.e("GameRuntime", "onFailure" + error.getMessage());
                viewCallback.onFailure(error);
            }

            @Override
            public void onSuccess() {
                FastLogUtils.d("GameRuntime", "onSuccess");
                viewCallback.onSuccess();
            }
        });
    }

    @Override
    public void onPath(String path) {
        // Does nothing when no handle is reachable.
        GameHost info = gameInfoRef.get();
        if (info == null) {
            return;
        }
        String appID = info.getAppID();
        // An exception thrown by the listener is only logged. Without a listener, an Activity
        // context is finished and any other context ends the whole process.
        if (exitListener != null) {
            try {
                exitListener.onPair(appID, path);
            } catch (Exception e) {
                FastLogUtils.w("GameRuntime", "on query exit failed.", e);
            }
        } else {
            if (context instanceof Activity) {
                Activity ext = (Activity) context;
                ext.finish();
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    @Override
    public void switchGameId(String gameId, PermissionResultCallback listener) {
        // An unchanged, non-empty id returns at once without calling the listener.
        if (!TextUtils.isEmpty(this.gameId) && this.gameId.equals(gameId)) {
            return;
        }
        this.gameId = gameId;
        // With a null listener the new id is still stored, but paths and local storage are not
        // updated.
        if (listener == null) {
            FastLogUtils.e("GameRuntime", "listener is null");
            return;
        }
        // The result alternates key and path: temp key, cache path, data key, user path, matching
        // the extra keys set in runGame.
        List<String> ext = new ArrayList<>();
        ext.add("_rt_file_user_temp_path");
        ext.add(buildCachePath(this.appId));
        ext.add("_rt_file_user_data_path");
        ext.add(buildUserPath(this.appId));

        // Local storage is pointed at the database for the new id and initialised again with the
        // current table name.
        Cocos2dxLocalStorage.setDatabaseName(buildLocalDbPath(this.appId));
        Cocos2dxLocalStorage.init("", Cocos2dxLocalStorage.getTableName());
        String[] result = new String[ext.size()];
        ext.toArray(result);
        listener.onResult(result);
    }

    @Override
    public void setExitListener(PairCallback callback) {
        exitListener = callback;
    }

}
