/*
 * Keeps one process-wide record of the app whose page last bound the play service: its package
 * name, version and an AudioInfo filled from the page's JS adapter. AudioModule calls
 * parseLoaderInfo just before starting the service, and the getters expose the stored values.
 */
package com.huawei.fastapp.api.module.audio;

import android.content.Context;

import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;

public class AudioSession {

    /**
     * Shares the module's log tag, so session errors appear with the module's logs.
     */
    private static final String TAG = "AudioModule";

    private static AudioSession instance;
    private String packageName;
    private String appId;
    private String versionName;
    private AudioInfo info;

    private AudioSession() {
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls still get
     * one object.
     */
    public static synchronized AudioSession getInstance() {
        if (instance == null) {
            instance = new AudioSession();
        }
        return instance;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersionName() {
        return versionName;
    }

    public AudioInfo getInfo() {
        return info;
    }

    /**
     * Each call overwrites the previous app's values; appId and the item id are both taken from
     * the package name.
     */
    public void parseLoaderInfo(FastSdkInstance instance) {
        if (instance == null) {
            FastLogUtils.e(TAG, "parseLoaderInfo: param is null");
            return;
        }
        // Created once and reused, so fields set by an earlier app stay until they are
        // overwritten.
        if (info == null) {
            info = new AudioInfo();
        }
        packageName = instance.getPageConfig().getPackageName();
        versionName = instance.getPageConfig().getVersionName();
        appId = instance.getPageConfig().getPackageName();
        String id = instance.getPageConfig().getPackageName();
        PackageInfoAdapter jsAdapter = instance.getJsAdapter();
        // Without an adapter or a context, only the package fields are updated and info keeps its
        // old contents; the logged message tells the two cases apart.
        String msg = "card not support this function";
        if (jsAdapter != null) {
            Context context = instance.getContext();
            if (context != null) {
                info.setPath(jsAdapter.getLoadPath(context, id));
                info.setId(id);
                info.setTitle(jsAdapter.getAppName(context, id));
                // The artist field receives the value from getAppIconUrl.
                info.setArtist(jsAdapter.getAppIconUrl(context, id));
                return;
            }
            msg = "parseLoaderInfo: context is null";
        }
        FastLogUtils.e(TAG, msg);
    }
}
