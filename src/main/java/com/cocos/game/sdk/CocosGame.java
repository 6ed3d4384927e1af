/*
 * Sets up and hands out the current game runtime. initRuntime releases any earlier runtime and
 * creates a GameRuntimeImpl, which it stores in a static weak reference that getRuntime reads. It
 * then fills in the runtime's context, game id and four storage roots (app, user, cache, local),
 * taking each from a path key in extra or from a default under the context. Finally it reports the
 * runtime to onLoaded, or any exception to onFailure.
 */
package com.cocos.game.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cocos.game.GameRuntimeConfig;
import com.huawei.fastapp.FastFileUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class CocosGame {

    /**
     * Held weakly, so getRuntime returns null once no caller keeps a strong reference to the
     * runtime passed to onLoaded.
     */
    private static WeakReference<GameRuntimeConfig> runtimeRef;

    public static GameRuntimeConfig getRuntime() {
        WXLogUtils.w("DDD", "FEATURE 0626 CocosGame::getRuntime.......................................................");
        return runtimeRef != null ? runtimeRef.get() : null;
    }

    public static void initRuntime(@NonNull Context context, @NonNull String gameId, Bundle extra,
            @NonNull GameRuntimeConfig.ConfigCallback callback) {
        WXLogUtils.w("DDD", "FEATURE 0626 CocosGame::initRuntime.......................................................");
        // An earlier runtime that is still reachable is released first, which in turn releases the
        // current game handle.
        if (runtimeRef != null) {
            GameRuntimeConfig config = runtimeRef.get();
            if (config != null) {
                config.release();
            }
        }
        GameRuntimeImpl __r = new GameRuntimeImpl();
        // Published before the directories are set, so getRuntime already returns this instance
        // during setup and also after a failure.
        runtimeRef = new WeakReference<>(__r);
        try {
            __r.context = context;
            __r.gameId = gameId;

            // 游戏包目录
            {
                __r.appDir = null;
                // A null extra throws here, and the catch below reports it through onFailure.
                String path = extra.getString("rt_storage_path_app");
                if (path != null) {
                    __r.appDir = new File(path);
                } else {
                    __r.appDir = new File(__r.context.getFilesDir(), "app");
                }
                FastFileUtils.ensureDir(__r.appDir);
            }

            // 用户数据目录
            {
                __r.userDir = null;
                String path = extra.getString("rt_storage_path_user");
                if (path != null) {
                    __r.userDir = new File(path);
                } else {
                    __r.userDir = new File(__r.context.getFilesDir(), "user");
                }
                FastFileUtils.ensureDir(__r.userDir);
            }

            // 缓存目录
            {
                __r.cacheDir = null;
                String path = extra.getString("rt_storage_path_cache");
                if (path != null) {
                    __r.cacheDir = new File(path);
                } else {
                    __r.cacheDir = __r.context.getCacheDir();
                }
                FastFileUtils.ensureDir(__r.cacheDir);
            }

            // 本地存储目录，未指定时使用数据库所在目录
            {
                __r.localDir = null;
                String path = extra.getString("rt_storage_path_local");
                if (path != null) {
                    __r.localDir = new File(path);
                } else {
                    String ext = "";
                    try {
                        ext = context.getDatabasePath(".").getCanonicalPath();
                    } catch (IOException e) {
                        FastLogUtils.e("GameRuntime", "getAbsoluteBackupDir---getCanonicalPath IOException");
                    }
                    // Drops the last segment of the canonical path and keeps the trailing
                    // separator, e.g. /x/y/databases becomes /x/y/. If getCanonicalPath failed,
                    // ext is empty, lastIndexOf gives -1 and substring throws, which reaches
                    // onFailure.
                    ext = ext.substring(0, ext.lastIndexOf(File.separator)) + File.separator;
                    __r.localDir = new File(ext);
                }
                FastFileUtils.ensureDir(__r.localDir);
            }

            // Exceptions thrown by onLoaded itself are also caught and passed to onFailure.
            callback.onLoaded(__r);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
