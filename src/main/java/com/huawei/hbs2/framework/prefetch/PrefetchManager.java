/*
 * Process-wide singleton that owns one PrefetchCache, records whether the current process is the
 * service process, and starts prefetch downloads. init must run before setClient, which rejects
 * registration until init has run and also outside the service process. fetch wraps the cache,
 * url, app identifier and request in an AlbumPicker and hands it to DownloadManager.
 */
package com.huawei.hbs2.framework.prefetch;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.hbs2.framework.download.DownloadManager;
import com.huawei.hbs2.framework.utils.Logger;

import okhttp3.Request;

public class PrefetchManager {
    private static final Object INSTANCE_LOCK = new Object();
    private static volatile PrefetchManager instance = null;

    private boolean initialized = false;
    private boolean inServiceProcess = false;
    private static final boolean ENABLED = true;

    private PrefetchClient client = null;
    private PrefetchCache cache;

    /**
     * Set by PrefetchRenderTask to the package name before a prefetch render, and passed on to
     * each fetch.
     */
    private String appIdentifier;

    /**
     * Finds the running process whose pid matches this one; gives an empty string when the manager
     * or its process list is unavailable or no process matches.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    private PrefetchManager() {
        cache = new PrefetchCache();
    }

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static PrefetchManager getInstance() {
        if (null == instance) {
            synchronized (INSTANCE_LOCK) {
                if (null == instance) {
                    instance = new PrefetchManager();
                }
            }
        }
        return instance;
    }

    /**
     * initialized becomes true whatever process this is; only inServiceProcess depends on the name
     * match.
     */
    public void init(Context context) {
        String processName = getCurrentProcessName(context);
        if(processName.equals("com.huawei.fastapp.hbs2.framework.service")) {
            //是service进程，完成初始化
            inServiceProcess = true;
        }
        initialized = true;
    }

    public boolean isServiceProcess() {
        return inServiceProcess;
    }

    public void setClient(PrefetchClient client) {
        if (!initialized) {
            Logger.error("Prefetch: Not initialized.");
            return;
        }
        if (!inServiceProcess) {
            Logger.error("Register PrefetchClient not in a service process!");
            return;
        }
        this.client = client;
    }

    public PrefetchCache getCache() {
        return cache;
    }

    /**
     * Does nothing when no client has been registered.
     */
    public void dispatchStartCommand(String apkHash, String packageName) {
        if (null != client) {
            Logger.info("Prefetch: onStartCommand with prefetch client");
            client.onStartCommand(apkHash, packageName);
        }
    }

    /**
     * Only null is rejected; an empty url still starts a download. The app identifier is read at
     * this moment, so a later setAppIdentifier does not affect this fetch.
     */
    public void fetch(String url, Request request) {
        if (url == null) {
            Logger.error("Prefetch: url is empty.");
            return;
        }
        Logger.debug("Prefetch: doFetch");
        AlbumPicker albumPicker = new AlbumPicker(cache, url);
        albumPicker.setAppIdentifier(appIdentifier);
        albumPicker.setRequest(request);
        DownloadManager.getInstance().downloadByUrl(url,albumPicker);
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }
}
