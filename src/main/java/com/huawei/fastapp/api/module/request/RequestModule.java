package com.huawei.fastapp.api.module.request;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.HttpClientFactory;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.api.module.fetch.FetchInterceptor;
import com.huawei.fastapp.api.module.request.upload.RequestUploadProcessor;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class RequestModule extends WXModule {
    private static final String TAG = "RequestModule";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_HEADER = "header";
    private static final String KEY_DES = "description";
    private static final String KEY_FORM_DATA = "data";
    private static final String KEY_FILENAME = "filename";
    private static final String FASTAPP_DIR = "fastappEngine";
    /**
     * Error codes sent to download callbacks: 1000 when a download ends without a deliverable
     * file, 1001 when DownloadManager has no row for the id on the onDownloadComplete path.
     */
    private static final int ERROR_CODE_DOWNLOAD_FAILED = 1000;
    private static final int ERROR_CODE_DOWNLOAD_NOT_EXIST = 1001;
    private static final String REQUEST_DOWNLOADS_FILE_NAME = "request_downloads.xml";
    private static final String KEY_URI = "uri";
    private static final String STATUS_TEXT = "statusText";
    private static final String KEY_URL = "url";
    private static final String KEY_FILES = "files";
    private static final String KEY_METHOD = "method";
    /**
     * Prefix of the URIs handed to JS; the rest is the file's path relative to the app's
     * fastappEngine/<package> external directory.
     */
    private static final String INTERNAL_MASS_URL = "internal://mass/";
    private static final String KEY_USER_AGENT = "user-agent";
    /**
     * Built on the first upload by initClient from clientBuilder; the download path never touches
     * it.
     */
    private OkHttpClient mClient;
    /**
     * Pending onDownloadComplete callbacks per download id; each handle* method removes the whole
     * entry once it has answered, so every callback fires at most once.
     */
    private final Map<Long, List<JSCallback>> callbacksMap = new HashMap<>();
    /**
     * Weakly held id-to-URI cache filled when a completed download is copied; the garbage
     * collector may clear it, after which addDownloadedLocalFile starts a new map and lookups
     * return null until then.
     */
    private WeakReference<Map<Long, String>> downloadedFileWeakRef = new WeakReference<>(new HashMap<>());
    /**
     * Volatile so the unlocked null check in initClientBuilder sees a builder that another thread
     * has already published.
     */
    private volatile OkHttpClient.Builder clientBuilder;
    // clientBuilder锁
    private final Object clientBuilderLock = new Object();

    /**
     * 构造方法 加快初始化速度
     */
    public RequestModule() {
        // initClientBuilder is handed over here as a named Runnable; because initClient also calls
        // it when clientBuilder is still null, and the locked double check creates only one
        // builder, the first upload works whether or not this Runnable has run yet.
        s.b.b(new Runnable() {
            @Override
            public void run() {
                initClientBuilder();
            }
        }, "RequestModule-OkHttpClientInit");
    }

    @JSMethod(uiThread = false)
    public void download(Object param, final JSCallback fastAppCallback) {
        FastLogUtils.d(TAG, "download()," + (param == null ? "" : param.toString()));
        // checkDownloadInput has already sent ERR_INVALID_REQUEST with code 202 when it fails, so
        // this branch only logs and returns.
        if (!checkDownloadInput(param, fastAppCallback)) {
            FastLogUtils.eF(TAG, "download: input err: the url is null.");
            return;
        }
        JSONObject downloadParams = (JSONObject) param;
        String downloadUrl = downloadParams.getString(KEY_URL);
        String downloadDescription = downloadParams.getString(KEY_DES);
        String downloadFilename = downloadParams.getString(KEY_FILENAME);
        JSONObject header = null;
        // A header value that isn't a JSON object makes getJSONObject throw; that is logged to the
        // IDE at level 6 (Log.ERROR) and the download goes on with header null.
        try {
            header = downloadParams.getJSONObject(KEY_HEADER);
        } catch (Exception e) {
            FastLogUtils.print2Ide(6, "header invalid.");
        }

        // The URL is parsed as given; the trimming in checkDownloadInput affects only the check,
        // not the request.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        addRequestHeader(header, request);
        if (!TextUtils.isEmpty(downloadFilename)) {
            // The limit is in bytes of the default charset, not characters: with UTF-8, 100 CJK
            // characters take 300 bytes and are rejected with "Invalid Param" (202), while 255
            // ASCII characters pass.
            if (downloadFilename.getBytes(Charset.defaultCharset()).length > 255) {
                if (fastAppCallback != null) {
                    fastAppCallback.invoke(Result.builder().fail("Invalid Param", 202));
                }
                return;
            }
            // The title is what processDownloadFile later reads back as COLUMN_TITLE and uses as
            // the copied file's name, which is why the name is checked for path sequences.
            request.setTitle(downloadFilename);
            // Rejects names containing "%00", "./" (which also covers "../"), or ".\.\" anywhere;
            // (?s) lets the match span newlines, so a line break can't hide these sequences.
            if (downloadFilename.matches("(?s).*(%00|\\./|\\.\\./|\\.\\\\\\.\\\\).*")) {
                if (fastAppCallback != null) {
                    fastAppCallback.invoke(Result.builder().fail("Invalid Param", 202));
                }
                return;
            }
        }

        if (!TextUtils.isEmpty(downloadDescription)) {
            request.setDescription(downloadDescription);
        }

        // Stays 0 when the DownloadManager service can't be obtained, and 0 is then still sent
        // back as the token.
        long downloadId = 0;
        DownloadManager dm = CommonUtils.castTo(mWXSDKInstance.getContext().getSystemService(Context.DOWNLOAD_SERVICE),
                DownloadManager.class, true);
        if (dm != null) {
            downloadId = dm.enqueue(request);
            // Clears any saved URI under download_<id> so onDownloadComplete for this new id can't
            // answer from an entry left by an earlier download with the same id.
            deleteDownloadInfo(downloadId);
        }
        if (fastAppCallback != null) {
            Map<String, Object> maps = new HashMap<>(1);
            maps.put(KEY_TOKEN, downloadId);
            RuntimeAppInfo info = AppRuntime.INSTANCE.getCurrentAppInfo();
            // Apps declaring a minimum platform version of 1076 or higher get the token as a
            // string (for example "42"); older apps get the long 42.
            if (info != null && info.getMinPlatformVersion() >= 1076) {
                maps.put(KEY_TOKEN, String.valueOf(downloadId));
            }
            fastAppCallback.invoke(Result.builder().success(maps));
        }
        // The receiver is registered after every successful enqueue and is unregistered only in
        // onActivityDestroy.
        registerDownloadCompleteBroadcastReceiver();
    }

    /**
     * Copies every header entry whose key and value are both non-null, then adds the runtime's
     * default user-agent only if no key matched "user-agent" ignoring case; {"User-Agent":"X"}
     * therefore sends X and no default.
     */
    private void addRequestHeader(JSONObject header, DownloadManager.Request request) {
        String defaultUserAgent = new UserAgentProvider().getUserAgent(mWXSDKInstance);
        JSONObject original = HeaderUtils.getHeaderObject(header);
        boolean hasUA = false;
        for (String headerKey : original.keySet()) {
            if (headerKey != null && original.get(headerKey) != null) {
                if (KEY_USER_AGENT.equalsIgnoreCase(headerKey)) {
                    hasUA = true;
                }
                request.addRequestHeader(headerKey, original.getString(headerKey));
            }
        }
        if (!hasUA) {
            request.addRequestHeader(KEY_USER_AGENT, defaultUserAgent);
        }
    }

    private boolean checkDownloadInput(Object param, final JSCallback fastAppCallback) {
        if (param instanceof JSONObject) {
            JSONObject downloadParams = (JSONObject) param;
            String downloadUrl = downloadParams.getString(KEY_URL);
            if (!TextUtils.isEmpty(downloadUrl) && !downloadUrl.trim().isEmpty()
                    && (downloadUrl.trim().toLowerCase(Locale.US).startsWith("http://")
                            || downloadUrl.trim().toLowerCase(Locale.US).startsWith("https://"))) {
                return true;
            }
        }
        if (fastAppCallback != null) {
            Map<String, Object> failMap = new HashMap<>(1);
            failMap.put(STATUS_TEXT, "ERR_INVALID_REQUEST");
            fastAppCallback.invoke(Result.builder().fail(failMap, 202));
        }
        return false;
    }

    private void registerDownloadCompleteBroadcastReceiver() {
        mWXSDKInstance.getContext().getApplicationContext().registerReceiver(mReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which
     * happens when the activity ends without any download having been queued.
     */
    private void unRegisterDownloadCompleteBroadcastReceiver() {
        try {
            mWXSDKInstance.getContext().getApplicationContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            FastLogUtils.w(TAG, "unRegisterDownloadCompleteBroadcastReceiver: receiver not registered.");
        }
    }

    /**
     * Fires on the system's download-complete broadcast; a missing id extra becomes -1, and true
     * marks this as the completion path, where a missing DownloadManager row counts as failure
     * (1000).
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A malformed extras bundle throws BadParcelableException here; it is logged and
                // the broadcast is dropped without answering any callback.
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                processDownloadFile(downloadApkId, true);
            } catch (BadParcelableException e) {
                FastLogUtils.eF(TAG, "Failed to parse Bundle.");
            }
        }
    };

    private void processDownloadFile(long downloadId, boolean isSyncDownload) {
        if (mWXSDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "processDownloadFile: null==mWXSDKInstance.getContext");
            return;
        }
        DownloadManager dm = CommonUtils.castTo(
                mWXSDKInstance.getContext().getSystemService(Context.DOWNLOAD_SERVICE), DownloadManager.class, true);
        if (dm == null) {
            FastLogUtils.eF(TAG, "processDownloadFile: the downloadManager is null");
            return;
        }
        Cursor cursor = null;
        InputStream inputStream = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try {
            cursor = dm.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                // Any status other than STATUS_SUCCESSFUL, including one still running, fails
                // every parked callback with 1000.
                if (DownloadManager.STATUS_SUCCESSFUL != downloadStatus) {
                    FastLogUtils.eF(TAG, "processDownloadFile: download status=" + downloadStatus);
                    FastLogUtils.print2Ide(Log.ERROR, "processDownloadFile: download status="
                            + downloadStatus);
                    handleDownloadFailedError(downloadId);
                    return;
                }
                String fileLocalUri = cursor.getString(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_LOCAL_URI));
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                FastLogUtils.d(TAG, "fileLocalUri=" + fileLocalUri + ", fileName=" + fileName);
                if (TextUtils.isEmpty(fileLocalUri)) {
                    FastLogUtils.eF(TAG, "processDownloadFile: the file local uri is null");
                    FastLogUtils.print2Ide(Log.ERROR, "processDownloadFile: the file local uri is null");
                    handleDownloadFailedError(downloadId);
                    return;
                }

                ContentResolver resolver = mWXSDKInstance.getContext().getContentResolver();
                // The system's copy is read through the ContentResolver because COLUMN_LOCAL_URI
                // may be a content: or file: URI, both of which openInputStream accepts.
                inputStream = resolver.openInputStream(Uri.parse(fileLocalUri));
                // Returns null when there is no package name, the directory is missing or
                // unwritable, or the title would resolve outside the Download folder; each of
                // these ends as failure below.
                File downloadFile = downloadFileCopy(mWXSDKInstance.getContext(), inputStream, fileName);

                String mDownloadFileUri = null;
                if (downloadFile != null && downloadFile.exists()) {
                    mDownloadFileUri = getDownloadFileUri(mWXSDKInstance.getContext(), downloadFile);
                }
                if (TextUtils.isEmpty(mDownloadFileUri)) {
                    FastLogUtils.eF(TAG, "processDownloadFile: the download file uri is null");
                    FastLogUtils.print2Ide(Log.ERROR, "processDownloadFile: the download file uri is null");
                    handleDownloadFailedError(downloadId);
                    return;
                }
                // Cached before the callbacks run, so a later onDownloadComplete that finds status
                // SUCCESSFUL can reuse this URI without copying again, even if no callback was
                // waiting now.
                addDownloadedLocalFile(downloadId, mDownloadFileUri);
                FastLogUtils.d(TAG, "processDownloadFile: mDownloadFileUri=" + mDownloadFileUri);
                handleDownloadSuccess(mDownloadFileUri, downloadId, dm);
            } else {
                // No row: on the broadcast path this is reported as failure (1000), on the
                // status-query path as not existing (1001).
                if (isSyncDownload) {
                    FastLogUtils.eF(TAG, "processDownloadFile: may be cancled");
                    FastLogUtils.print2Ide(Log.ERROR, "processDownloadFile: may be cancled");
                    handleDownloadFailedError(downloadId);
                } else {
                    handleDownloadNotExist(downloadId);
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getDownloadFileUri: Exception.");
            handleDownloadFailedError(downloadId);
        } finally {
            // Both are closed on every exit, including the early returns inside the try block.
            StreamUtils.closeQuietly(cursor);
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Builds a SharedPreferences backed by request_downloads.xml in the app's preference directory
     * by calling the constructor of android.app.SharedPreferencesImpl(File, int) through
     * reflection, with mode 0. It returns null when the instance has no package name or any
     * reflective step fails, and every caller treats null as "nothing stored".
     */
    private SharedPreferences getSharedPreferences() {
        SharedPreferences sharedPreferences = null;
        String packageName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mWXSDKInstance).getAppInfo().getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            return sharedPreferences;
        }

        File dirAppFile = AppFileUtils.getPrefDir(mWXSDKInstance.getContext(), packageName, true);
        File sharedPreferencesFile = new File(FileUriUtils.getCanonicalPathOrNull(dirAppFile) + File.separator
                + REQUEST_DOWNLOADS_FILE_NAME);
        String warningMsg;
        //设置私有属性
        Class sharedPreferencesImpl;
        try {
            sharedPreferencesImpl = Class.forName("android.app.SharedPreferencesImpl");
            Constructor constructor = sharedPreferencesImpl.getDeclaredConstructor(File.class, int.class);
            constructor.setAccessible(true);
            sharedPreferences = (SharedPreferences) constructor.newInstance(sharedPreferencesFile, 0);
        } catch (ClassNotFoundException e) {
            warningMsg = "getSharedPreferences ClassNotFoundException.";
            FastLogUtils.w(TAG, warningMsg);
        } catch (NoSuchMethodException e) {
            warningMsg = "getSharedPreferences NoSuchMethodException.";
            FastLogUtils.w(TAG, warningMsg);
        } catch (IllegalAccessException e) {
            warningMsg = "getSharedPreferences IllegalAccessException.";
            FastLogUtils.w(TAG, warningMsg);
        } catch (InstantiationException e) {
            warningMsg = "getSharedPreferences InstantiationException.";
            FastLogUtils.w(TAG, warningMsg);
        } catch (InvocationTargetException e) {
            warningMsg = "getSharedPreferences InvocationTargetException.";
            FastLogUtils.w(TAG, warningMsg);
        }

        return sharedPreferences;
    }

    /**
     * Preference key for an id, for example 42 becomes "download_42".
     */
    private String getDownloadKey(long downloadId) {
        return "download_" + downloadId;
    }

    private void saveDownloadInfo(long downloadId, String uri) {
        SharedPreferences sharedPreferences = getSharedPreferences();

        if (sharedPreferences != null) {
            // apply() writes asynchronously; the in-memory value is visible at once only to this
            // SharedPreferences object, and each call here builds a new one.
            sharedPreferences.edit().putString(getDownloadKey(downloadId), uri).apply();
        }
    }

    private void deleteDownloadInfo(long downloadId) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().remove(getDownloadKey(downloadId)).apply();
        }
    }

    /**
     * Returns "" for a missing key and null when no preferences could be built; onDownloadComplete
     * treats both as empty.
     */
    private String getDownloadInfo(long downloadId) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        if (sharedPreferences != null) {
            return sharedPreferences.getString(getDownloadKey(downloadId), "");
        } else {
            return null;
        }
    }

    /**
     * Copies the stream to <external files>/fastappEngine/<package>/Download/<fileName>, replacing
     * an existing file of that name. It returns the file only if it exists after the copy,
     * otherwise null; an IOException from the copy goes to the caller.
     */
    private File downloadFileCopy(Context context, InputStream downloadStream, String fileName)
            throws IOException {
        String packageName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mWXSDKInstance).getAppInfo().getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        File dirAppFile = context.getExternalFilesDir(FASTAPP_DIR + File.separator + packageName + File.separator
                + Environment.DIRECTORY_DOWNLOADS);
        if (null == dirAppFile) {
            return null;
        }
        // When the directory isn't writable, nothing is copied and the method falls through to
        // return null.
        boolean isCanWriteExternalStorage = dirAppFile.canWrite();
        File targetFile = null;
        if (isCanWriteExternalStorage) {
            String dstFileRootPath = FileUriUtils.getCanonicalPathOrNull(dirAppFile);
            if (dstFileRootPath != null) {
                String dstPath = dstFileRootPath + File.separator + fileName;
                FastLogUtils.d(TAG, "downloadFileCopy: dstPath=" + dstPath);
                targetFile = new File(dstPath);
                // Canonical paths defeat names such as "../x": <dir>/../x resolves outside <dir>
                // and is refused before anything is written.
                if (!isInsideDirectory(dirAppFile, targetFile)) {
                    FastLogUtils.eF(TAG, "downloadFileCopy: the target file is outside the download directory");
                    return null;
                }
                // Must run before the copy: it deletes an existing file of the same name and
                // creates missing parent directories, for example for a title like "sub/a.txt".
                createFilePath(targetFile);
                StreamUtils.copyToFile(downloadStream, targetFile);
            }
        }
        if (null != targetFile && targetFile.exists()) {
            return targetFile;
        }
        return null;
    }

    /**
     * Compares canonical paths with a trailing separator added to the base, so /data/Download/a
     * passes while /data/Download2/a and /data/Download itself do not.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Deletes the target only when it is an existing regular file, so the copy starts fresh; then
     * creates any missing parent directories. The results of both steps are only logged.
     */
    private void createFilePath(File targetFile) {
        if (null == targetFile) {
            return;
        }

        if (targetFile.exists()) {
            if (targetFile.isFile()) {
                boolean delResult = targetFile.delete();
                FastLogUtils.d(TAG, "downloadFileCopy: the dstFile is exist, and delete is success:"
                        + delResult);
            }
        }

        if (targetFile.getParentFile() != null) {
            if (!targetFile.getParentFile().exists()) {
                boolean mkdirResult = targetFile.getParentFile().mkdirs();
                FastLogUtils.d(TAG, "create file path result:" + mkdirResult);
            }
        }
    }

    private String getDownloadFileUri(Context context, File downloadFile) {
        if (downloadFile == null || !downloadFile.exists()) {
            return null;
        }
        String absolutePath = FileUriUtils.getCanonicalPathOrNull(downloadFile);
        String packageName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mWXSDKInstance).getAppInfo().getPackageName();
        }
        File dirAppFile = null;
        if (!TextUtils.isEmpty(packageName)) {
            dirAppFile = context.getExternalFilesDir(FASTAPP_DIR + File.separator + packageName);
        }
        String dstFileRootPath;
        if (dirAppFile != null) {
            dstFileRootPath = FileUriUtils.getCanonicalPathOrNull(dirAppFile);
            // This prefix check doesn't require a separator after the root, but downloadFileCopy
            // only writes inside <R>/Download, so its files always match.
            if (absolutePath != null && dstFileRootPath != null && absolutePath.startsWith(dstFileRootPath)) {
                String inAppPath = absolutePath.substring(dstFileRootPath.length());
                if (inAppPath.length() > 0 && inAppPath.charAt(0) == '/') {
                    inAppPath = inAppPath.substring(1);
                }
                return INTERNAL_MASS_URL + inAppPath;
            }
        }
        return null;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Ends the completion broadcasts for this module; any callbacks still parked in
        // callbacksMap are not answered after this.
        unRegisterDownloadCompleteBroadcastReceiver();
    }

    @JSMethod(uiThread = false)
    public void onDownloadComplete(Object param, final JSCallback fastAppCallback) {
        FastLogUtils.d(TAG, "onDownloadComplete()," + (param == null ? "" : param.toString()));
        // A non-object param gets "Invalid Param" (202); a missing or non-numeric token below gets
        // 1001.
        if (!(param instanceof JSONObject)) {
            FastLogUtils.eF(TAG, "onDownloadComplete: input err");
            FastLogUtils.print2Ide(Log.ERROR, "onDownloadComplete: input err");
            handleInvalidParamError(fastAppCallback);
            return;
        }
        JSONObject parameter = (JSONObject) param;
        String token = parameter.getString(KEY_TOKEN);
        if (TextUtils.isEmpty(token)) {
            FastLogUtils.eF(TAG, "onDownloadComplete: the token is null");
            FastLogUtils.print2Ide(Log.ERROR, "onDownloadComplete: the token is null");
            handleDownloadNotExistError(fastAppCallback);
            return;
        }
        long downloadId;
        try {
            // Tokens arrive as long or string depending on the app's platform version; getString
            // returns both as text, so "42" and 42 both parse to 42.
            downloadId = Long.parseLong(token);
        } catch (NumberFormatException e) {
            FastLogUtils.eF(TAG, "onDownloadComplete: NumberFormatException.");
            FastLogUtils.print2Ide(Log.ERROR, "onDownloadComplete: NumberFormatException.");
            handleDownloadNotExistError(fastAppCallback);
            return;
        }

        // A URI saved by an earlier success answers at once without touching DownloadManager; this
        // shortcut is skipped when no callback was passed.
        if (fastAppCallback != null) {
            String uri = getDownloadInfo(downloadId);
            if (!TextUtils.isEmpty(uri)) {
                Map<String, Object> failMap = new HashMap<>(1);
                failMap.put(KEY_URI, uri);
                fastAppCallback.invoke(Result.builder().success(failMap));
                return;
            }
        }

        // The callback is parked before the status query, so the handle* methods reached from
        // processDownloadFileStatus can find and answer it.
        List<JSCallback> fastAppCallbacks = callbacksMap.get(downloadId);
        if (null == fastAppCallbacks) {
            fastAppCallbacks = new ArrayList<>();
            callbacksMap.put(downloadId, fastAppCallbacks);
        }
        fastAppCallbacks.add(fastAppCallback);

        // -1 when the service is unavailable, the row is missing or the query throws;
        // processDownloadFileStatus treats -1 as failure.
        int downloadStatus = queryDownloadFileStatus(downloadId);

        processDownloadFileStatus(downloadStatus, downloadId);
    }

    /**
     * Reads COLUMN_STATUS of the single row for the id; the cursor is closed on every path and any
     * exception leaves the result at -1.
     */
    private int queryDownloadFileStatus(long downloadId) {
        DownloadManager dm = CommonUtils.castTo(
                mWXSDKInstance.getContext().getSystemService(Context.DOWNLOAD_SERVICE), DownloadManager.class, true);
        if (dm == null) {
            return -1;
        }
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        int downloadStatus = -1;
        try {
            cursor = dm.query(query);
            if (null != cursor && cursor.moveToFirst()) {
                downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "queryDownloadFileStatus: Exception.");
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return downloadStatus;
    }

    /**
     * Pending, running or paused downloads wait for the broadcast; a successful one is answered
     * from the weak cache, or copied again through processDownloadFile if the cache lost it; every
     * other value, including STATUS_FAILED and -1, fails all callbacks for the id with 1000.
     */
    private void processDownloadFileStatus(int downloadStatus, long downloadId) {
        switch (downloadStatus) {
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
                // Registering again makes sure the completion broadcast reaches this module even
                // if this instance never queued the download.
                registerDownloadCompleteBroadcastReceiver();
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                String mDownloadFileUri = getDownloadedLocalFile(downloadId);
                if (mDownloadFileUri != null) {
                    handleDownloadSuccess(mDownloadFileUri, downloadId,
                            CommonUtils.castTo(
                                    mWXSDKInstance.getContext().getSystemService(Context.DOWNLOAD_SERVICE),
                                    DownloadManager.class, false));
                } else {
                    // false selects the status path, so a row removed in the meantime is reported
                    // as not existing (1001) instead of failed.
                    processDownloadFile(downloadId, false);
                }
                break;
            default:
                handleDownloadFailedError(downloadId);
                break;
        }
    }

    /**
     * Starts a new map when the garbage collector has cleared the old one, so the new entry is
     * always stored.
     */
    private void addDownloadedLocalFile(long downloadId, String mDownloadFileUri) {
        Map<Long, String> downloadedFileCache = downloadedFileWeakRef.get();
        if (downloadedFileCache == null) {
            downloadedFileCache = new HashMap<>(20);
            downloadedFileWeakRef = new WeakReference<>(downloadedFileCache);
        }

        downloadedFileCache.put(downloadId, mDownloadFileUri);
    }

    /**
     * null means either no entry or a cleared cache; callers fall back to copying the file again.
     */
    private String getDownloadedLocalFile(long downloadId) {
        String mDownloadFileUri = null;
        Map<Long, String> downloadedFileCache = downloadedFileWeakRef.get();
        if (downloadedFileCache != null) {
            mDownloadFileUri = downloadedFileCache.get(downloadId);
        }
        return mDownloadFileUri;
    }

    /**
     * 执行文件上传
     *
     * @param param JSONObject
     * @param fastAppCallback JSCallback
     */
    @JSMethod(uiThread = false)
    public void upload(Object param, final JSCallback fastAppCallback) {
        FastLogUtils.d(TAG, "upload()," + (param == null ? "" : param.toString()));
        // The OkHttp client is built lazily on the first upload from the builder prepared in the
        // constructor.
        if (mClient == null) {
            initClient();
        }
        // checkUploadInput has already answered ERR_INVALID_REQUEST (202) on failure, so this only
        // logs and returns.
        if (!checkUploadInput(param, fastAppCallback)) {
            FastLogUtils.eF(TAG, "upload: input err.");
            return;
        }

        JSONObject uploadParams = (JSONObject) param;
        String uploadUrl = uploadParams.getString(KEY_URL);
        JSONObject header = null;
        try {
            header = uploadParams.getJSONObject(KEY_HEADER);
        } catch (Exception e) {
            FastLogUtils.print2Ide(6, "header invalid.");
        }
        JSONArray formDataFiles = uploadParams.getJSONArray(KEY_FILES);
        // data may be an array of name/value items or a plain object; getDataArray brings both to
        // the array form.
        JSONArray formDataArray = getDataArray(uploadParams);
        // The method is upper-cased with Locale.US so "post" becomes "POST"; a missing method
        // defaults to POST.
        String method = uploadParams.getString(KEY_METHOD);
        if (method != null) {
            method = method.toUpperCase(Locale.US);
        } else {
            method = "POST";
        }
        final Request.Builder builder = new Request.Builder();
        final RequestUploadProcessor processor = new RequestUploadProcessor(mWXSDKInstance);
        // Headers go onto the builder before buildRequest adds the URL, method and body.
        processor.addHeaders(header, builder);
        try {
            processor.buildRequest(builder, uploadUrl, method, formDataFiles, formDataArray, null);
            Callback callback = new Callback() {
                @Override
                public void onFailure(@NotNull Call call, IOException e) {
                    // Only the exception's class name reaches JS, never its message.
                    String errorInfo = "upload failed:" + e.getClass().getName();
                    //错误码无法确定，抛错使用默认错误吗200
                    handleFail(fastAppCallback, 200, errorInfo);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    if (fastAppCallback != null) {
                        Result.Payload uploadResultPayload = processor.buildResultPayload(response, false);
                        fastAppCallback.invoke(uploadResultPayload);
                    }
                }
            };
            // enqueue returns at once; the result reaches JS later from OkHttp's callback thread
            // through onFailure or onResponse.
            mClient.newCall(builder.build()).enqueue(callback);
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "upload failed, runtime exception.");
            FastLogUtils.print2Ide(Log.ERROR, "upload failed, runtime exception.");
            handleFail(fastAppCallback, 202, "Exception occurred during processing upload.");
            throw e;
        } catch (Exception e) {
            FastLogUtils.eF("upload: buildRequestBody exception.");
            FastLogUtils.print2Ide(Log.ERROR, "upload: buildRequestBody exception.");
            handleFail(fastAppCallback, 202, "Exception occurred during processing upload.");
        }
    }

    /**
     * Returns data as an array; when data is an object, getJSONArray throws and each non-null
     * entry becomes a name/value item with the value turned into a string, so {"a":1,"b":null}
     * gives [{"name":"a","value":"1"}].
     */
    private JSONArray getDataArray(JSONObject parameter) {
        JSONArray dataArray;
        try {
            dataArray = parameter.getJSONArray(KEY_FORM_DATA);
        } catch (Exception e) {
            //表示为JSONObjcet
            JSONObject dataObject = parameter.getJSONObject(KEY_FORM_DATA);
            Iterator<String> keyCollection = dataObject.keySet().iterator();
            dataArray = new JSONArray();
            while (keyCollection.hasNext()) {
                Object objTemp = keyCollection.next();
                if (objTemp instanceof String) {
                    String key = (String) objTemp;
                    if (dataObject.get(key) != null) {
                        String valueTemp = String.valueOf(dataObject.get(key));
                        JSONObject dataItem = new JSONObject();
                        dataItem.put("name", key);
                        dataItem.put("value", valueTemp);
                        dataArray.add(dataItem);
                    }

                }

            }
        }
        return dataArray;
    }

    /**
     * Requires a JSONObject with a non-blank url and a non-empty files array whose entries all
     * pass checkUploadFilesInput. Files that aren't an array make fastjson throw, which is caught
     * here, and every failure sends ERR_INVALID_REQUEST with code 202.
     */
    private boolean checkUploadInput(Object param, final JSCallback fastAppCallback) {
        if (param instanceof JSONObject) {
            try {
                JSONObject uploadParams = (JSONObject) param;
                String url = uploadParams.getString(KEY_URL);
                JSONArray files = uploadParams.getJSONArray(KEY_FILES);
                if (!TextUtils.isEmpty(url)
                        && !url.trim().isEmpty() && files != null && !files.isEmpty()) {
                    if (checkUploadFilesInput(files)) {
                        return true;
                    }
                }
            } catch (ClassCastException | JSONException e) {
                FastLogUtils.e(TAG, "Cannot parse upload params.");
            }
        }
        if (fastAppCallback != null) {
            Map<String, Object> failMap = new HashMap<>(1);
            failMap.put(STATUS_TEXT, "ERR_INVALID_REQUEST");
            fastAppCallback.invoke(Result.builder().fail(failMap, 202));
        }

        return false;
    }

    /**
     * Every entry needs a non-blank uri that FileUriUtils.transformToPath can resolve; the first
     * entry that fails rejects the whole upload.
     */
    private boolean checkUploadFilesInput(JSONArray files) {
        if (files == null || files.isEmpty()) {
            return false;
        }
        int length = files.size();
        for (int i = 0; i < length; i++) {
            JSONObject fileObject = files.getJSONObject(i);
            if (fileObject == null) {
                return false;
            }
            String fileUri = fileObject.getString(KEY_URI);
            if (!TextUtils.isEmpty(fileUri) && !fileUri.trim().isEmpty()) {
                if (FileUriUtils.transformToPath(mWXSDKInstance, fileUri) != null) {
                    continue;
                }
                FastLogUtils.eF(TAG, "checkUploadFilesInput: input uri err, filePath=null");
                return false;
            } else {
                FastLogUtils.eF(TAG, "checkUploadFilesInput: input uri err, uri=" + fileUri);
                return false;
            }
        }
        return true;
    }

    /**
     * 以失败结果回调
     *
     * @param fastAppCallback 回调
     * @param failCode 错误码
     * @param errorMsg 错误信息
     */
    private void handleFail(JSCallback fastAppCallback, int failCode, String errorMsg) {
        // The message goes under statusText, the same key the input checks use for
        // ERR_INVALID_REQUEST.
        if (fastAppCallback != null) {
            Map<String, Object> errorMap = new HashMap<>(1);
            errorMap.put(STATUS_TEXT, errorMsg);
            fastAppCallback.invoke(Result.builder().fail(errorMap, failCode));
        }
    }

    /**
     * Makes sure a base builder exists, lets HttpClientFactory apply per-app settings (with null
     * when the instance isn't a FastSdkInstance), keeps the returned builder in clientBuilder,
     * adds FetchInterceptor when an inspector is present, and builds mClient.
     */
    private void initClient() {
        OkHttpClient.Builder resultBuilder;
        FastLogUtils.i(TAG, " init real client ---- ");
        if (clientBuilder == null) {
            initClientBuilder();
        }

        if (mWXSDKInstance instanceof FastSdkInstance) {
            resultBuilder = HttpClientFactory.getInstance().applyConfig(clientBuilder, (FastSdkInstance) mWXSDKInstance);
        } else {
            resultBuilder = HttpClientFactory.getInstance().applyConfig(clientBuilder, null);
        }
        // The configured builder replaces the shared one, so later calls start from a builder that
        // has already been configured.
        clientBuilder = resultBuilder;
        if (FetchInterceptor.isInspectorPresent()) {
            clientBuilder.addNetworkInterceptor(new FetchInterceptor());
        }
        this.mClient = clientBuilder.build();
        FastLogUtils.i(TAG, " init okhttpClient end ");
    }

    /**
     * 初始化builder
     */
    protected void initClientBuilder() {
        FastLogUtils.i(TAG, "begin initClientBuilder");
        // Double-checked locking: the outer check skips the lock once a builder exists, and the
        // inner one stops two threads that both saw null from each creating a builder.
        if (clientBuilder == null) {
            synchronized (clientBuilderLock) {
                if (clientBuilder == null) {
                    clientBuilder = new OkHttpClient.Builder();
                    HttpClientConfigurer.configure(clientBuilder);
                    FastLogUtils.i(TAG, "Initialize clientBuilder end");
                }
            }
        }
    }

    /**
     * Sends "Download Failed" (1000) to every parked callback for the id and removes the entry; it
     * does nothing when no callback is waiting.
     */
    private void handleDownloadFailedError(long downloadId) {
        List<JSCallback> callbacks = callbacksMap.get(downloadId);
        if (callbacks == null) {
            return;
        }
        // The callbacks are invoked from a snapshot after the map entry is removed, so changes to
        // callbacksMap during the loop don't affect it.
        List<JSCallback> cacheCallbacks = new ArrayList<>(callbacks);
        callbacksMap.remove(downloadId);
        if (cacheCallbacks.size() > 0) {
            for (JSCallback callback : cacheCallbacks) {
                if (callback != null) {
                    FastLogUtils.eF(TAG, "Download Failed 1000");
                    callback.invoke(Result.builder().fail("Download Failed", ERROR_CODE_DOWNLOAD_FAILED));
                }
            }
        }
    }

    /**
     * Same flow as handleDownloadFailedError but with "Download not exist" (1001); it is reached
     * only from processDownloadFile's status path.
     */
    private void handleDownloadNotExist(long downloadId) {
        List<JSCallback> callbacks = callbacksMap.get(downloadId);
        if (callbacks == null) {
            return;
        }
        List<JSCallback> cacheCallbacks = new ArrayList<JSCallback>(callbacks);
        callbacksMap.remove(downloadId);
        if (cacheCallbacks.size() > 0) {
            for (JSCallback callback : cacheCallbacks) {
                if (callback != null) {
                    FastLogUtils.eF(TAG, "Download not exist 1001");
                    callback.invoke(Result.builder().fail("Download not exist", ERROR_CODE_DOWNLOAD_NOT_EXIST));
                }
            }
        }
    }

    /**
     * Sends the URI to every parked callback, then saves it under download_<id> and removes the id
     * from DownloadManager, which also deletes the system's copy; the app's own copy stays. It
     * returns without saving or removing anything when no callback is parked.
     */
    private void handleDownloadSuccess(String mDownloadFileUri, long downloadId, DownloadManager dm) {
        List<JSCallback> callbacks = callbacksMap.get(downloadId);
        if (callbacks == null) {
            return;
        }
        List<JSCallback> cacheCallbacks = new ArrayList<>(callbacks);
        callbacksMap.remove(downloadId);
        if (cacheCallbacks.size() > 0) {
            Map<String, Object> maps = new HashMap<>(1);
            maps.put(KEY_URI, mDownloadFileUri);
            for (JSCallback callback : cacheCallbacks) {
                if (callback != null) {
                    callback.invoke(Result.builder().success(maps));
                }

            }
            // Saving happens only after a delivery, so the first later onDownloadComplete with
            // this token is answered from preferences.
            saveDownloadInfo(downloadId, mDownloadFileUri);
            dm.remove(downloadId);
        }
    }

    /**
     * Code 1001 is used here for a token that is missing or not a number, the same code as a
     * missing DownloadManager row.
     */
    private void handleDownloadNotExistError(final JSCallback fastAppCallback) {
        if (fastAppCallback != null) {
            fastAppCallback.invoke(Result.builder().fail("the token is null or parse exception", 1001));
        }
    }

    private void handleInvalidParamError(final JSCallback fastAppCallback) {
        if (fastAppCallback != null) {
            fastAppCallback.invoke(Result.builder().fail("Invalid Param", 202));
        }
    }
}
