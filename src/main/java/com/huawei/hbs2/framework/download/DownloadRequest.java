/*
 * Carries everything one download needs; DownloadTask, DownloadCallback and DownloadHelper read it
 * through its public fields. The package name can only be set through its setter, which stores it
 * lowercased, and it decides the cache limit.
 */
package com.huawei.hbs2.framework.download;

import android.content.Context;

import com.huawei.hbs2.framework.downloadinservice.streamdownload.PackageEntry;

import java.util.Locale;

/**
 * download task info
 *
 */
public class DownloadRequest {
    public Context context;

    public String url;

    public String name;

    public String certPath;

    public String appVersion;

    public String requestId;

    public boolean useCache = true;

    public boolean forceDownload = false;

    private String packageName;

    public PackageEntry streamTask;

    /**
     * set package name
     *
     * @param packageName app name
     */
    public void setPackageName(String packageName) {
        // A null name is ignored and the previous value is kept. That value starts null, which
        // gives the 100 MiB limit.
        if (packageName != null) {
            this.packageName = packageName.toLowerCase(Locale.US);
        }
    }

    /**
     * Returns 500 MiB (524288000 bytes) for the one development package name and 100 MiB
     * (104857600 bytes) for any other name, comparing against the lowercased name.
     */
    public int getCacheLimit() {
        if ("com.huawei.fastapp.dev".equals(packageName)) {
            return 500 * 1024 * 1024;
        }
        return 100 * 1024 * 1024;
    }
    
}
