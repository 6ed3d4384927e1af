/*
 * Handles completed rpk package downloads and installs them into the app's resource directory.
 * onDownloadCallback is the entry point: it passes live resources to processDownloadResult. For
 * other resources, source id 0 is unpacked and installed by preloadRpk, and source id 12 only has
 * its LoaderInfo recorded. processDownloadResult checks each download against a per-package JSON
 * entry in the preloadPackageInfo preference: stream downloads compare a certificate string,
 * normal downloads check file size and certificate. Both paths then move the unpacked directory
 * into place through renameToResourceFile. In every install path, an app found running by both
 * AppLifetimeManager and a pid match in isAppRunning is left untouched. Package info is handed to
 * PreloadInstaller.savePackageInfo.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.RpkParser;
import com.huawei.fastapp.app.processManager.ProcessManager;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * rpk 预加载
 *
 */
public class PreloadManager {

    private static final String TAG = "PreloadManagement";

    /**
     * Key inside each package's entry of the preloadPackageInfo JSON; getCertificate reads it to
     * compare against downloaded certificates.
     */
    public static final String CERTIFICATE_KEY = "certificate";

    public static final String SIGNATURE_KEY = "signature";

    public static final String CERTIFICATE_TIME_KEY = "certificate_time";

    public static final String IS_STREAM_LOAD_KEY = "is_stream_load";

    public static final String ICON_URL_KEY = "iconUrl";

    public static final String IS_GAME_KEY = "isgame";

    /**
     * Read by processDownloadResult as the expected byte length of a normal download.
     */
    public static final String PACKAGE_SIZE_KEY = "packageSize";
    // 已预安装
    public static final String PRELOAD_DONE_KEY = "preloadDone";

    /**
     * Eager singleton returned by getInstance; processDownloadResult synchronises on it.
     */
    private static PreloadManager INSTANCE = new PreloadManager();

    /**
     * Persists package info through PreloadInstaller.savePackageInfo.
     */
    private void dispatchLoaderInfo(Context context, LoaderInfo loaderInfo) {
        PreloadInstaller.savePackageInfo(context, loaderInfo);
    }

    /**
     * 创建临时文件名
     */
    private String createTmpFileName(Context context) {
        // The directory name is the current time in milliseconds, so two calls within the same
        // millisecond get the same name.
        return FileUriUtils.getCanonicalPathOrNull(AppFileUtils.getResourceDir(context, "" + System.currentTimeMillis(), true));
    }

    /**
     * 创建临时安装目录
     */
    private String createTmpResourceFile(Context context, String tmpName) {
        // Stays empty when the canonical path cannot be resolved.
        String tmpPath = "";
        File tmpDir = AppFileUtils.getResourceTmpDir(context, tmpName, true, true);
        try {
            tmpPath = tmpDir.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "createTmpResourceFile IOException");
        }
        return tmpPath;
    }

    /**
     * 处理下载RPK文件的回调
     *
     * @param context HwFastApp's context
     */
    private synchronized void processDownloadResult(
            MediaResource mediaResource, Context context) {
        // Stream resources point at an already unpacked directory holding manifest.json; normal
        // resources point at a zip file.
        String rpkFilePath;
        if (mediaResource.isStream()) {
            rpkFilePath = mediaResource.getStreamUrl();
        } else {
            rpkFilePath = mediaResource.getUrl();
        }
        if (TextUtils.isEmpty(rpkFilePath)) {
            FastLogUtils.e(TAG, "rpkFilePath is empty");
            return;
        }
        RpkAppInfo appConfig = null;
        // Stream manifests are read from the directory and normal ones from the zip; any other
        // type leaves appConfig null and returns at the next check.
        if (mediaResource.isStream()) {
            String manifest =
                    WXFileUtils.loadFileOrAsset(rpkFilePath + File.separator + "manifest.json", context);
            appConfig = RpkParser.parseAppConfig(context, manifest);
        } else if (mediaResource.isNormal()) {
            String manifest = ZipUtils.readManifest(rpkFilePath);
            appConfig = RpkParser.parseAppConfig(context, manifest);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        if (appConfig == null) {
            FastLogUtils.e(TAG, "manifest is null or download not already");
            return;
        }

        // The manifest's app path is the key for the stored package info and the name of the
        // target resource directory.
        String appPkgName = appConfig.getAppPath();
        boolean isDownloadSuccess = false;
        // Source ids 0 and 12 count as success; 11 logs and continues without success; any other
        // id deletes rpkFilePath recursively and returns, for example id 5.
        switch (mediaResource.getSourceId()) {
            case 0:
                isDownloadSuccess = true;
                break;
            case 11:
                if (TextUtils.isEmpty(mediaResource.getTag())) {
                    FastLogUtils.w(TAG, "failed to read subpackage name, may be something wrong with download task");
                }
                break;
            case 12:
                isDownloadSuccess = true;
                break;
            default:
                FastLogUtils.i(TAG,
                        "background update failed, errorCode = " + mediaResource.getSourceId() + " rpkFilePath = "
                                + rpkFilePath);
                ZipUtils.deleteRecursively(new File(rpkFilePath));
                return;
        }
        if (mediaResource.isStream()) {
            if (isDownloadSuccess) {
                File appResourceZipTmp = new File(rpkFilePath);
                String mediaCertificate = mediaResource.getTitle();
                String hailCertificate = getCertificate(context, appPkgName);
                // getCertificate returns null when no entry or key exists, so an unknown package
                // fails the equals test and the downloaded directory is deleted.
                if (TextUtils.isEmpty(mediaCertificate) || !mediaCertificate.equals(hailCertificate)) {
                    FastLogUtils.e(TAG, "certificate Check fail!");
                    ZipUtils.deleteRecursively(appResourceZipTmp);
                } else {
                    if (mediaCertificate.equals(getCertificate(context, appPkgName))) {
                        FastLogUtils.i(TAG, "certificate check success!");
                        // On a match the stream directory itself is moved into the resource
                        // directory.
                        renameToResourceFile(context, appResourceZipTmp, appPkgName);
                    } else {
                        FastLogUtils.e(TAG, "signCheck false!");
                    }
                }
            }
        } else if (mediaResource.isNormal()) {
            // Normal downloads are only installed for source id 0.
            if (mediaResource.getSourceId() == 0) {
                // 文件大小校验
                File downloadFile = new File(rpkFilePath);
                String preloadPackageInfo =
                        FastAppPreferences.getInstance(context).getStringByProvider("preloadPackageInfo", "");
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(preloadPackageInfo)) {
                    jsonObject = JSON.parseObject(preloadPackageInfo);
                }
                // No stored entry yields an empty object, so packageSize is null, parseLong
                // throws, and sizeLong stays -1.
                JSONObject pkgInfo = jsonObject.getJSONObject(appPkgName);
                if (pkgInfo == null) {
                    pkgInfo = new JSONObject();
                }
                String packageSize = pkgInfo.getString(PACKAGE_SIZE_KEY);
                long sizeLong = -1;
                try {
                    sizeLong = Long.parseLong(packageSize);
                } catch (NumberFormatException e) {
                    FastLogUtils.e(TAG, "packageSize parse error");
                }
                FastLogUtils.d(TAG, "packageSize : " + sizeLong + "downloadFile size:" + downloadFile.length());
                // A file length is never -1, so a missing size always deletes the download; a
                // stored "1048576" passes only for a 1048576-byte file.
                if (downloadFile.length() != sizeLong) {
                    ZipUtils.deleteRecursively(downloadFile);
                    FastLogUtils.e(TAG, "ensizeCheck false!");
                    return;
                }
                String filePath = Uri.fromFile(downloadFile).toString();
                String origpath = Uri.parse(filePath).getPath();
                FastLogUtils.i(TAG, " filePath " + origpath);
                if (checkSignature(origpath, context, appPkgName)) {
                    String appTmpResourcePath = createTmpResourceFile(context, appPkgName);
                    FastLogUtils.i(TAG, " appTmpPath " + appTmpResourcePath);
                    File appResourceZipTmp = ZipUtils.unzipAsset(filePath, appTmpResourcePath, context);
                    renameToResourceFile(context, appResourceZipTmp, appPkgName);
                } else {
                    FastLogUtils.e(TAG, "signCheck false!");
                }
                // The downloaded zip is deleted after unzipping or after a failed signature check.
                ZipUtils.deleteRecursively(downloadFile);
            } else {
                FastLogUtils.e(TAG, "downLoadResponse exception!");
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * 下载任务需要处理Rpk更新时处理下载结果
     *
     * @param mediaResource download task object
     * @param context HwFastApp's context
     * @return 是否已处理
     */
    private boolean tryHandleRpkUpdate(MediaResource mediaResource, Context context) {
        boolean handleUpdate = false;
        // Only live resources are handled here; returning true stops onDownloadCallback from also
        // running its source-id switch.
        if (mediaResource.isLive()) {
            processDownloadResult(mediaResource, context);
            handleUpdate = true;
        }
        return handleUpdate;
    }

    // 解压下载的rpk并安装到应用目录
    private void preloadRpk(Context context, MediaResource mediaResource) {
        if (!mediaResource.isNormal()) {
            return;
        }
        String rpkFilePath = mediaResource.getUrl();
        if (TextUtils.isEmpty(rpkFilePath)) {
            FastLogUtils.e(TAG, "rpkFilePath is empty");
            return;
        }
        // Certificate content, path and expiry are read before the downloaded file is deleted
        // further down.
        String certificate = CertUtils.getCertContent(mediaResource);
        String signature = CertUtils.getCertPath(mediaResource);
        long certTime = -1;
        if (mediaResource.isNormal()) {
            certTime = CertUtils.getCertExpiryTime(mediaResource.getUrl());
        }
        String manifest = ZipUtils.readManifest(rpkFilePath);
        // The package name used for the running check comes from the downloaded manifest, while
        // the install target below uses the unpacked manifest's app path.
        String pkgName = RpkParser.parsePackageName(manifest);
        // 解压rpk到临时目录
        String appTmpPath = createTmpFileName(context);
        String filePath = Uri.fromFile(new File(rpkFilePath)).toString();
        File unzipFile = ZipUtils.unzipAsset(filePath, appTmpPath, context);
        // No manifest.json at the top level means the archive holds nested packages: each inner
        // .rpk is unzipped into the same temporary directory.
        if (!new File(appTmpPath + File.separator + "manifest.json").exists()) {
            List<File> list = FileListUtils.listFiles(appTmpPath, false);
            if (list.size() > 0) {
                for (File f : list) {
                    if (f.getName().endsWith(".rpk")) {
                        ZipUtils.unzipAsset(Uri.fromFile(f).toString(), appTmpPath, context);
                        if (!FileListUtils.deleteFile(rpkFilePath)) {
                            FastLogUtils.e(TAG, "rpks -----> file delete fail");
                        }
                    }
                }
            }
        }

        // The downloaded file is deleted whether or not unpacking succeeded.
        if (!FileListUtils.deleteFile(rpkFilePath)) {
            FastLogUtils.e(TAG, "rpks -----> file delete fail");
        }

        String appManifest =
                WXFileUtils.loadFileOrAsset(appTmpPath + File.separator + "manifest.json", context);
        RpkAppInfo appInfo = RpkParser.parseAppConfig(context, appManifest);

        if (appInfo == null) {
            Trace.endSection();
            FastLogUtils.e(TAG, "appInfo -----> return null");
            return;
        }

        List<AppProcessRecord> appList = new FastAppDBManager(context).getHistoryList();
        List<ActivityManager.RunningAppProcessInfo> runningProcess = ProcessManager.getRunningFastAppProcesses(context);
        // Installation is skipped only when both checks report the app running; the unpacked
        // temporary directory is then left as is.
        if (AppLifetimeManager.getInstance().isAppRunning(pkgName) && isAppRunning(pkgName, appList, runningProcess)) {
            FastLogUtils.e(TAG, "package :" + pkgName + "is running");
        } else {
            // Moves the File returned by the first unzipAsset call, not the nested-package
            // contents by path.
            moveFileToAppPath(context, mediaResource, appInfo.getAppPath(), unzipFile);
            LoaderInfo loaderInfo =
                    buildLoaderInfo(certificate, signature, appInfo, certTime, mediaResource.isStream());
            dispatchLoaderInfo(context, loaderInfo);
        }
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The package name is taken from appInfo.getAppPath, matching the directory the files were
     * moved into.
     */
    private LoaderInfo buildLoaderInfo(
            String certificate, String signature, RpkAppInfo appInfo, long certTime, boolean isStream) {
        LoaderInfo loaderInfo = new LoaderInfo();
        loaderInfo.setCertificate(certificate);
        loaderInfo.setCertificateValidityTime(certTime);
        loaderInfo.setPkgName(appInfo.getAppPath());
        loaderInfo.setSignature(signature);
        loaderInfo.setStreamLoad(isStream);
        return loaderInfo;
    }

    /**
     * 传递参数
     */
    public static class LoaderInfo {

        private String certificate;

        private String signature;

        /**
         * Set to -1 when the resource is not a normal download.
         */
        private long certificateValidityTime;

        private String pkgName;

        private boolean isStreamLoad;

        public String getCertificate() {
            return certificate;
        }

        public long getCertificateValidityTime() {
            return certificateValidityTime;
        }

        public String getPkgName() {
            return pkgName;
        }

        public String getSignature() {
            return signature;
        }

        public boolean isStreamLoad() {
            return isStreamLoad;
        }

        public void setCertificate(String certificate) {
            this.certificate = certificate;
        }

        public void setCertificateValidityTime(long certificateValidityTime) {
            this.certificateValidityTime = certificateValidityTime;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setStreamLoad(boolean streamLoad) {
            isStreamLoad = streamLoad;
        }

        @Override
        public String toString() {
            // Includes certificate and signature values in the logged text.
            return "LoaderInfo{" + "pkgName='" + pkgName + '\'' + ", certificate='" + certificate + '\''
                    + ", signature='" + signature + '\'' + ", certificateValidityTime=" + certificateValidityTime
                    + ", isStreamLoad=" + isStreamLoad + '}';
        }
    }

    /**
     * Scans the whole history list, so the last fastapp or webapp record for the package supplies
     * the process name and pid. It returns true only if a running process has that same name and
     * pid; a pid of 0 or no matching record counts as not running.
     */
    private boolean isAppRunning(String appPath, List<AppProcessRecord> appList,
            List<ActivityManager.RunningAppProcessInfo> runningProcess) {
        if (TextUtils.isEmpty(appPath)) {
            return false;
        }
        String processName = null;
        int pid = 0;
        if (appList != null && !appList.isEmpty()) {
            for (AppProcessRecord appRecord : appList) {
                if (appPath.equals(appRecord.getPackageName()) && ("fastapp".equals(
                        appRecord.getAppType()) || "webapp".equals(appRecord.getAppType()))) {
                    processName = appRecord.getProcessName();
                    pid = appRecord.getProcessId();
                }
            }
        }
        if (!TextUtils.isEmpty(processName) && pid != 0 && runningProcess != null && !runningProcess.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo next : runningProcess) {
                if (processName.equals(next.processName) && pid == next.pid) {
                    FastLogUtils.i(TAG, "target app is running, resume it.");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The existing resource directory is deleted even when f is null, in which case nothing
     * replaces it.
     */
    private void moveFileToAppPath(Context context, MediaResource mediaResource, String pkgName, File f) {
        if (mediaResource != null && mediaResource.isNormal() && pkgName != null) {
            File file = AppFileUtils.getResourceDir(context, pkgName, false);
            if (file.exists()) {
                ZipUtils.deleteRecursively(file);
            }
            if (f != null) {
                // File.renameTo moves the directory only within one file system and reports
                // failure by returning false.
                boolean renameto = f.renameTo(file);
                if (renameto) {
                    FileUriUtils.getCanonicalPathOrNull(file);
                } else {
                    FastLogUtils.e(TAG, "rename to newfile failed.");
                }
            }
        }
    }

    /**
     * Returns "" when parsing throws JSONException, and null when the package entry or its
     * certificate key is missing, since fastjson's getString gives null for absent keys.
     */
    private String getCertificate(Context context, String pkgName) {
        String certificate = "";
        String preloadPackageInfo =
                FastAppPreferences.getInstance(context).getStringByProvider("preloadPackageInfo", "");
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(preloadPackageInfo)) {
            jsonObject = JSON.parseObject(preloadPackageInfo);
        }
        try {
            JSONObject pkgInfo = new JSONObject();
            if (jsonObject.containsKey(pkgName)) {
                pkgInfo = jsonObject.getJSONObject(pkgName);
                if (pkgInfo.getJSONObject(pkgName) != null) {
                    FastLogUtils.d(TAG, "");
                }
            }
            certificate = pkgInfo.getString(CERTIFICATE_KEY);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "parse json error");
        }
        return certificate;

    }

    /**
     * A running app leaves f untouched; otherwise any existing target directory is deleted before
     * the rename.
     */
    private void renameToResourceFile(Context context, File f, String pkgName) {
        List<AppProcessRecord> appList = new FastAppDBManager(context).getHistoryList();
        List<ActivityManager.RunningAppProcessInfo> runningProcess = ProcessManager.getRunningFastAppProcesses(context);
        if (AppLifetimeManager.getInstance().isAppRunning(pkgName) && isAppRunning(pkgName, appList, runningProcess)) {
            FastLogUtils.e(TAG, "package :" + pkgName + "is running");
            return;
        }

        File file = AppFileUtils.getResourceDir(context, pkgName, false);
        // 安装目录已存在,先删除已有文件夹
        if (file.exists()) {
            ZipUtils.deleteRecursively(file);
        }
        boolean renameToZip = f.renameTo(file);
        // A failed rename also deletes the target path, so no partial install remains.
        if (!renameToZip) {
            ZipUtils.deleteRecursively(file);
            FastLogUtils.e(TAG, "appresoucetmp fail! ");
        }
        FastLogUtils.iF(TAG, "rename " + pkgName + " renameresult:" + renameToZip);
    }

    private boolean checkSignature(String filePath, Context context, String pkgName) {
        // The certificate read from the rpk file is compared with the stored one; a missing stored
        // value makes the check fail.
        String curSignature = CertParser.getCertificate(filePath);
        // 比较签名
        if (curSignature.equals(getCertificate(context, pkgName))) {
            FastLogUtils.i(TAG, "signCheck success!");
            return true;
        } else {
            FastLogUtils.e(TAG, "signCheck fail!");
        }
        return false;
    }

    public void onDownloadCallback(Context context, @NonNull MediaResource mediaResource) {
        // Entry point for every download result; live resources are fully handled by
        // tryHandleRpkUpdate.
        FastLogUtils.i(TAG, "getDownloadCode " + mediaResource.getSourceId());
        // 处理下载RPK的回调
        if (tryHandleRpkUpdate(mediaResource, context)) {
            FastLogUtils.i(TAG, "inform Open Rpk Update");
            return;
        }
        switch (mediaResource.getSourceId()) {
            case 0:
                preloadRpk(context, mediaResource);
                break;
            case 12:
                // Source id 12 only records LoaderInfo from the stream directory's manifest; no
                // files are moved.
                String mediaCert =
                        CertUtils.getCertContent(mediaResource);
                String mediaCertPath = CertUtils.getCertPath(mediaResource);
                String mediaPath = mediaResource.getStreamUrl();
                String mediaManifest =
                        WXFileUtils.loadFileOrAsset(mediaPath + File.separator + "manifest.json", context);
                RpkAppInfo mediaAppInfo = RpkParser.parseAppConfig(context, mediaManifest);
                if (mediaAppInfo == null) {
                    Trace.endSection();
                    FastLogUtils.e(TAG, "appInfo -----> return null");
                    return;
                }
                // Expiry is read only for normal resources; otherwise -1 is stored.
                LoaderInfo loaderInfo = buildLoaderInfo(mediaCert, mediaCertPath, mediaAppInfo,
                        mediaResource.isNormal() ? CertUtils.getCertExpiryTime(mediaResource.getUrl()) : -1,
                        mediaResource.isStream());
                dispatchLoaderInfo(context, loaderInfo);
                FastLogUtils.d(TAG, mediaAppInfo.getAppName() + " officialPath:" + mediaPath);
                break;
            default:
                break;
        }
    }
}
