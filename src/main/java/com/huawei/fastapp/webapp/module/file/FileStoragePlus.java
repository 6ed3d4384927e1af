/*
 * Exposes file operations to script pages through @JSMethod entry points, many of them in pairs:
 * an asynchronous form that reports through a JSCallback, and a Sync form that returns a
 * JSONObject. Each pair checks the parameter object and the instance, then calls a shared do*
 * method that gets either the callback or the result object, with the other left null. notifyFail
 * and notifySuccess write to whichever one is present, so one body serves both forms. A uri string
 * is checked by FileUriUtils for the category the operation allows, turned into a local path, and
 * then acted on with java.io.File or FileStorageHelper. Every failure carries errCode and errMsg.
 */
package com.huawei.fastapp.webapp.module.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.module.file.FileInfo;
import com.huawei.fastapp.api.module.file.FileStorage;
import com.huawei.fastapp.api.module.file.FileStorageHelper;
import com.huawei.fastapp.api.module.file.FileUriResolver;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Extends FileStorage and uses its mWXSDKInstance. Every operation needs that instance to be a
 * FastSdkInstance and either rejects the call or skips it when it is not.
 */
public class FileStoragePlus extends FileStorage {
    private static final String TAG = "FileStoragePlus";
    /**
     * Parameter keys for the source and destination uris, read by copySync and doRename.
     */
    private static final String PARAM_SRC = "srcUri";
    private static final String PARAM_DST = "dstUri";

    /**
     * Upper bound for copySync when the source is a regular file: 200 * 1024 * 1024 = 209,715,200
     * bytes. A file of exactly that size is copied; one byte more is refused.
     */
    private static final int MAX_COPY_SIZE = 200 * 1024 * 1024;

    /**
     * These keys both read request parameters and name the fields of results. errCode and errMsg
     * are written into sync results by notifyFail.
     */
    public static final String PARAM_URI = "uri";
    public static final String PARAM_APPEND = "append";
    public static final String PARAM_ACCESS = "access";
    public static final String PARAM_FILE_TYPE = "fileType";
    public static final String PARAM_RECURSIVE = "recursive";
    public static final String PARAM_ERROR_CODE = "errCode";
    public static final String PARAM_ERROR_MESSAGE = "errMsg";
    public static final String PARAM_FILE_LIST = "fileList";
    public static final String PARAM_STATS = "stats";
    public static final String PARAM_FILES = "files";
    
    /**
     * Keys for read and write payloads and for summary. sha256 is the only digest algorithm name
     * that doGetSummary accepts, and it is matched ignoring case.
     */
    public static final String PARAM_DATA = "data";
    public static final String PARAM_ENCODING = "encoding";
    public static final String PARAM_DIGEST = "digest";
    public static final String PARAM_DIGEST_ALGORITHM = "digestAlgorithm";
    public static final String PARAM_DIGEST_ALGORITHM_SHA256 = "sha256";

    /**
     * Asynchronous existence check. The outcome reaches the callback through doAccess.
     */
    @JSMethod(uiThread = false)
    public void access(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        doAccess(param, callback, null);
    }

    /**
     * Same check as access, but the outcome is written into the returned object. On failure that
     * object holds errCode and errMsg instead of uri.
     */
    @JSMethod(uiThread = false)
    public JSONObject accessSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }
        doAccess(param, null, ret);
        return ret;
    }

    /**
     * Copies a file to a writable destination and returns the resulting destination uri. The
     * source may be a content uri, which is copied through the context instead of by path.
     */
    @JSMethod(uiThread = false)
    public JSONObject copySync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }

        JSONObject jsonParam = (JSONObject) param;
        String src = jsonParam.getString(PARAM_SRC);
        String dst = jsonParam.getString(PARAM_DST);
        // With false, the source only has to be free of "..", not persistent internal. The
        // destination must still be persistent internal.
        if (!checkParamValid(src, dst, false, ret)) {
            return ret;
        }

        // resolveSrcUri fills in the resolved path, the content flag and the file name used below.
        // Those getters are read only after it returns true.
        FileUriResolver uriResolver = new FileUriResolver(src);
        FastSdkInstance instance = CommonUtils.castTo(sdkInstance(), FastSdkInstance.class, true);
        if (!uriResolver.resolveSrcUri(instance, null)) {
            return notifyFail(200, "check src invalid", null, ret);
        }

        String srcPath = uriResolver.getResolvedPath();
        File srcFile = new File(srcPath);
        // The size limit applies only when the resolved path is an existing regular file. A
        // resolved string that names no local file, such as a content uri, passes without this
        // check.
        if (srcFile.exists() && srcFile.isFile() && srcFile.length() > MAX_COPY_SIZE) {
            return notifyFail(200, "file is bigger than MAX_COPY_SIZE", null, ret);
        }
        boolean isContentUri = uriResolver.isContentUri();
        String fileName = uriResolver.getFileName();

        FileUriResolver dstResolver = new FileUriResolver(dst);
        instance = CommonUtils.castTo(sdkInstance(), FastSdkInstance.class, true);
        if (!dstResolver.resolveDestUri(instance, null)) {
            return notifyFail(200, "check dst invalid", null, ret);
        }

        String dstPath = dstResolver.getResolvedPath();
        int copyResult = 0;
        // A content source is reopened through the context by parsing the resolved string back
        // into a Uri. A plain path goes to copyGeneralFile.
        if (isContentUri) {
            Context context = sdkInstance().getContext();
            Uri uri = Uri.parse(srcPath);
            copyResult = FileStorageHelper.copySchemaFile(context, fileName, uri, dstPath);
        } else {
            copyResult = FileStorageHelper.copyGeneralFile(srcPath, dstPath, false);
        }
        // A result of 2 means the copy failed.
        if (copyResult == 2) {
            return notifyFail(300, " copy file fail", null, ret);
        }

        // When dst ends in the separator it names a directory, so the reported uri gets the source
        // file name appended. For example, dst "docs/" with file name "a.txt" reports
        // "docs/a.txt"; any other dst is reported unchanged.
        String uri = dst.endsWith(File.separator) ? dst + fileName : dst;
        return notifySuccess(uri, null, ret);
    }

    /**
     * Deletes one regular file under a persistent internal uri. Directories are refused here;
     * removing them is left to rmdir.
     */
    @JSMethod(uiThread = false)
    public JSONObject deleteSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }

        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            return notifyFail(202, "uri not define", null, ret);
        }
        if (!FileUriUtils.isPersistentInternalUri(uri)) {
            return notifyFail(300, "  uri is not writable", null, ret);
        }

        String screenPath = FileUriUtils.transformToPath(sdkInstance(), uri);
        if (screenPath == null) {
            return notifyFail(300, " can not resolve  uri", null, ret);
        }
        File file = new File(screenPath);
        if (!file.exists()) {
            return notifyFail(300, " file not exist", null, ret);
        }

        // Two cases are refused: a uri with a trailing separator, and a path that resolves to a
        // directory, whether or not the uri shows it.
        if (uri.endsWith(File.separator) || file.isDirectory()) {
            return notifyFail(300, " file uri can not be a directory", null, ret);
        }
        if (file.delete()) {
            return notifySuccess(uri, null, ret);
        } else {
            return notifyFail(300, " delete fail", null, ret);
        }
    }

    /**
     * Opens a file in another app through a view intent. The outcome is reported by
     * doOpenDocument.
     */
    @JSMethod(uiThread = false)
    public void document(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        JSONObject jsonObj = (JSONObject) param;
        String uri = jsonObj.getString(PARAM_URI);
        String fileType = jsonObj.getString(PARAM_FILE_TYPE);
        AppPathResolver appPathResolver =
            CommonUtils.castTo(sdkInstance(), FastSdkInstance.class, false).getCallbackHelper();
        doOpenDocument(appPathResolver, uri, fileType, callback);
    }

    /**
     * Listing that returns FileInfo objects wrapped by FileInfo.toFileList. It does its own checks
     * instead of using checkParamValid. When the instance is not a FastSdkInstance it returns
     * without invoking the callback at all.
     */
    @Override
    @JSMethod(uiThread = false)
    public void list(Object param, final JSCallback callback) {
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback, null);
            return;
        }
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            return;
        }

        final String uri = ((JSONObject) param).getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, null);
            return;
        }
        if (!FileUriUtils.isPersistentFileUri(uri)) {
            notifyFail(300, "  uri can not be listed", callback, null);
            return;
        }

        String path = FileUriUtils.transformToPath(mWXSDKInstance, uri);
        if (path == null) {
            notifyFail(300, " can not resolve dst uri", callback, null);
            return;
        }

        File dir = new File(path);
        // listFiles returns null when the path is not a directory or cannot be read, so a missing
        // directory is also reported as io error.
        File[] files = dir.listFiles();
        if (files == null) {
            notifyFail(300, "io error", callback, null);
            return;
        }

        ArrayList<JSONObject> fileInfoList = new ArrayList<>();
        int size = files.length;
        AppPathResolver appPathResolver = ((FastSdkInstance) mWXSDKInstance).getCallbackHelper();
        for (int i = 0; i < size; i++) {
            FileInfo fileInfo = new FileInfo(appPathResolver, files[i]);
            fileInfoList.add(fileInfo.toJson());
        }
        if (callback != null) {
            callback.invoke(Result.builder().success(FileInfo.toFileList(fileInfoList)));
        }
    }

    /**
     * Sync counterpart of list, with the same uri checks. Entries come back as a JSON array under
     * fileList rather than through FileInfo.toFileList. An empty directory gives an empty array,
     * not a failure.
     */
    @JSMethod(uiThread = false)
    public JSONObject listSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }

        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            return notifyFail(202, "uri not define", null, ret);
        }
        if (!FileUriUtils.isPersistentFileUri(uri)) {
            return notifyFail(300, "  uri can not be listed", null, ret);
        }

        String path = FileUriUtils.transformToPath(sdkInstance(), uri);
        if (path == null) {
            return notifyFail(300, " can not resolve dst uri", null, ret);
        }

        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files == null) {
            return notifyFail(300, "io error", null, ret);
        }

        JSONArray fileList = new JSONArray();
        int size = files.length;
        AppPathResolver appPathResolver =
            CommonUtils.castTo(sdkInstance(), FastSdkInstance.class, false).getCallbackHelper();
        for (int i = 0; i < size; i++) {
            FileInfo fileInfo = new FileInfo(appPathResolver, files[i]);
            fileList.add(fileInfo.toJson());
        }

        return notifySuccess(PARAM_FILE_LIST, fileList, null, ret);
    }

    /**
     * Creates a directory, optionally with its parents. See doMkdir.
     */
    @JSMethod(uiThread = false)
    public void mkdir(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        doMkdir(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject mkdirSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }
        doMkdir(param, null, ret);
        return ret;
    }

    /**
     * Reads a file as text in a chosen encoding or as raw bytes. doReadFile decides which form
     * from the encoding parameter.
     */
    @JSMethod(uiThread = false)
    public void read(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        doReadFile(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject readSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }
        doReadFile(param, null, ret);
        return ret;
    }

    /**
     * Lists only the entry names of a directory, whereas listSync returns full FileInfo objects.
     */
    @JSMethod(uiThread = false)
    public void readdir(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        doReaddir(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject readdirSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }
        doReaddir(param, null, ret);
        return ret;
    }

    /**
     * Moves a file or directory from srcUri to dstUri. See doRename for the overwrite rule.
     */
    @JSMethod(uiThread = false)
    public void rename(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        doRename(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject renameSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }
        doRename(param, null, ret);
        return ret;
    }

    /**
     * Removes a file or directory, recursively when asked. See doRmdir.
     */
    @JSMethod(uiThread = false)
    public void rmdir(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        doRmdir(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject rmdirSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }
        doRmdir(param, null, ret);
        return ret;
    }

    /**
     * Public accessor for the inherited mWXSDKInstance, which most of the checks and path
     * resolution below go through.
     */
    public WXSDKInstance sdkInstance() {
        return mWXSDKInstance;
    }

    /**
     * Reports metadata for a file or directory, and optionally for the whole tree beneath it. See
     * doStat.
     */
    @JSMethod(uiThread = false)
    public void stat(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        doStat(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject statSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }
        doStat(param, null, ret);
        return ret;
    }


    /**
     * Asynchronous only. Returns the FileInfo fields plus a hex digest of the file contents.
     */
    @JSMethod(uiThread = false)
    public void summary(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        JSONObject jsonObj = (JSONObject) param;
        String uri = jsonObj.getString(PARAM_URI);
        String algorithm = jsonObj.getString(PARAM_DIGEST_ALGORITHM);
        AppPathResolver appPathResolver =
            CommonUtils.castTo(sdkInstance(), FastSdkInstance.class, false).getCallbackHelper();
        doGetSummary(appPathResolver, uri, algorithm, callback);
    }


    /**
     * Writes text or bytes to a file, replacing or appending. See doWriteFile.
     */
    @JSMethod(uiThread = false)
    public void write(Object param, JSCallback callback) {
        if (!checkParamValid(param, callback)) {
            return;
        }
        doWriteFile(param, callback, null);
    }

    @JSMethod(uiThread = false)
    public JSONObject writeSync(Object param) {
        JSONObject ret = new JSONObject();
        if (!checkParamValid(param, ret)) {
            return ret;
        }
        doWriteFile(param, null, ret);
        return ret;
    }
    
    /**
     * Shared gate for the async entry points: param must be a JSONObject and the instance a
     * FastSdkInstance. A failure is reported to the callback, which may be null, and the caller
     * must stop when this returns false.
     */
    private boolean checkParamValid(Object param, JSCallback callback) {
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalid param", callback, null);
            return false;
        }
        if (!(sdkInstance() instanceof FastSdkInstance)) {
            notifyFail(200, "invalid instance", callback, null);
            return false;
        }
        return true;
    }

    /**
     * Sync variant that writes failures into ret. A null ret returns false without recording
     * anything, because there is nowhere to put the error.
     */
    private boolean checkParamValid(Object param, JSONObject ret) {
        if (ret == null) {
            return false;
        }
        if (param == null || !(param instanceof JSONObject)) {
            notifyFail(202, "invalid param", null, ret);
            return false;
        }
        if (!(sdkInstance() instanceof FastSdkInstance)) {
            notifyFail(200, "invalid instance", null, ret);
            return false;
        }
        return true;
    }

    /**
     * Checks a source and destination pair. With writable true, both must be persistent internal
     * uris. With false, the only source check is that it contain no "..", so "a/../b" is refused.
     * The destination must always be persistent internal, and the first check that fails writes
     * its error into ret.
     */
    private boolean checkParamValid(String src, String dst, boolean writable,
        JSONObject ret) {
        if (TextUtils.isEmpty(src)) {
            notifyFail(202, "src uri not define", null, ret);
            return false;
        }
        if (writable) {
            if (!FileUriUtils.isPersistentInternalUri(src)) {
                notifyFail(300, " src uri is not writable", null, ret);
                return false;
            }
        } else if (src.contains("..")) {
            notifyFail(202, " src uri is illegal path", null, ret);
            return false;
        }

        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "dest uri not define", null, ret);
            return false;
        }
        if (!FileUriUtils.isPersistentInternalUri(dst)) {
            notifyFail(300, " dest uri is not writable", null, ret);
            return false;
        }
        return true;
    }

    /**
     * Succeeds only when the uri passes isInternalUri, resolves to a path, and that path exists,
     * so a success always carries access true. A missing path is reported as a failure with
     * errCode 300.
     */
    private void doAccess(Object param, JSCallback callback, JSONObject ret) {
        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, ret);
            return;
        }
        if (!FileUriUtils.isInternalUri(uri)) {
            notifyFail(300, "  uri format error", callback, ret);
            return;
        }

        String path = FileUriUtils.transformToPath(sdkInstance(), uri);
        if (path == null) {
            notifyFail(300, " can not resolve  uri", callback, ret);
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            notifyFail(300, "fail no such file or directory", callback, ret);
            return;
        }
        
        notifySuccess(uri, PARAM_ACCESS, file.exists(), callback, ret);
    }

    /**
     * Asynchronous only: the result goes only to the callback, and both failures and the final
     * success require it to be non-null to be seen.
     */
    private void doGetSummary(AppPathResolver appPathResolver, String uri, 
        String digestAlgorithm, JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, null);
            return;
        }
        if (!FileUriUtils.isInternalUri(uri)) {
            notifyFail(300, "  uri can not be get", callback, null);
            return;
        }

        String path = FileUriUtils.transformToPath(sdkInstance(), uri);
        if (path == null) {
            notifyFail(300, " can not resolve  uri", callback, null);
            return;
        }

        File file = new File(path);
        if (!(file.exists() && file.isFile())) {
            notifyFail(300, " file not exist", callback, null);
            return;
        }

        String digest = null;
        // Any other algorithm name, null included, leaves digest null. A read or hashing failure
        // inside getFileKey does the same, and both report the same error.
        if (PARAM_DIGEST_ALGORITHM_SHA256.equalsIgnoreCase(digestAlgorithm)) {
            digest = getFileKey(file, "SHA-256");
        }
        if (TextUtils.isEmpty(digest)) {
            notifyFail(300, " unknow digest algorithm", callback, null);
            return;
        }

        // The result is the FileInfo JSON with the digest added. For SHA-256 that is a
        // 64-character lowercase hex string.
        FileInfo fileInfo = new FileInfo(appPathResolver, file);
        JSONObject ret = fileInfo.toJson();
        ret.put(PARAM_DIGEST, digest);
        if (callback != null) {
            callback.invoke(Result.builder().success(ret));
        }
    }

    /**
     * An existing directory is an error. An existing regular file at the path also fails, because
     * mkdir and mkdirs return false when the path already exists. recursive selects mkdirs, which
     * also creates missing parents; without it, a missing parent makes mkdir fail.
     */
    private void doMkdir(Object param, JSCallback callback, JSONObject ret) {
        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        boolean recursive = jsonParam.getBooleanValue(PARAM_RECURSIVE);

        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, ret);
            return;
        }
        if (!FileUriUtils.isInternalUri(uri)) {
            notifyFail(300, "  uri can not be get", callback, ret);
            return;
        }

        String path = FileUriUtils.transformToPath(sdkInstance(), uri);
        if (path == null) {
            notifyFail(300, " can not resolve  uri", callback, ret);
            return;
        }

        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            notifyFail(300, " directory is exist", callback, ret);
            return;
        }
        boolean success = false;
        if (recursive) {
            success = file.mkdirs();
        } else {
            success = file.mkdir();
        }
        if (success) {
            notifySuccess(uri, callback, ret);
        } else {
            notifyFail(300, " make directory error", callback, ret);
        }
    }

    /**
     * Resolves and checks the file, picks a MIME type from fileType, and starts a view intent from
     * the instance's Activity. The callback gets success once startActivity has been attempted.
     */
    private void doOpenDocument(AppPathResolver appPathResolver, String uri, String fileType,
        JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, null);
            return;
        }
        if (!FileUriUtils.isInternalUri(uri)) {
            notifyFail(300, "  uri can not be get", callback, null);
            return;
        }

        String path = FileUriUtils.transformToPath(sdkInstance(), uri);
        if (path == null) {
            notifyFail(300, " can not resolve  uri", callback, null);
            return;
        }

        File file = new File(path);
        if (!(file.exists() && file.isFile())) {
            notifyFail(300, " file not exist", callback, null);
            return;
        }

        Intent intent = null;
        if ("doc".equalsIgnoreCase(fileType) || "docx".equalsIgnoreCase(fileType)) {
            intent = getWordFileIntent(sdkInstance().getContext(), path);
        } else if ("xls".equalsIgnoreCase(fileType) || "xlsx".equalsIgnoreCase(fileType)) {
            intent = getExcelFileIntent(sdkInstance().getContext(), path);
        } else if ("ppt".equalsIgnoreCase(fileType) || "pptx".equalsIgnoreCase(fileType)) {
            intent = getPptFileIntent(sdkInstance().getContext(), path);
        } else if ("pdf".equalsIgnoreCase(fileType)) {
            intent = getPdfFileIntent(sdkInstance().getContext(), path);
        } else if ("chm".equalsIgnoreCase(fileType)) {
            intent = getChmFileIntent(sdkInstance().getContext(), path);
        } else if ("txt".equalsIgnoreCase(fileType)) {
            intent = getTextFileIntent(sdkInstance().getContext(), path);
        } else {
            intent = getUnknownTypeFileIntent(sdkInstance().getContext(), path);
        }

        // A null intent comes only from a builder that caught an exception, for instance
        // FileProvider rejecting a path outside its configured roots.
        if (intent == null) {
            notifyFail(300, " file type is not setting or supported", callback, null);
            return;
        }
        // startActivity is called on an Activity here, so a context of any other kind fails before
        // anything is launched.
        if (!(sdkInstance().getContext() instanceof Activity)) {
            notifyFail(300, " activity is not found", callback, null);
            return;
        }

        Activity activity = CommonUtils.castTo(sdkInstance().getContext(), Activity.class, true);
        // When no app can handle the intent, the exception is only logged, and the callback below
        // still reports success.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e("no activity to open document.");
        }

        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * Returns the whole file under data as a byte array read fully into memory. A null read is
     * reported as a buffer error.
     */
    private void doReadArray(JSCallback callback, JSONObject ret, ArrayParams params) {
        byte[] data = readArrayData(params.path);
        if (data == null) {
            notifyFail(300, "read buffer error", callback, ret);
            return;
        }
        notifySuccess(params.uri, PARAM_DATA, data, callback, ret);
    }

    /**
     * Resolves the uri with resolveFastPath, requires an existing regular file, then chooses
     * between text and raw byte output.
     */
    private void doReadFile(Object param, JSCallback callback, JSONObject ret) {
        if (!(sdkInstance() instanceof FastSdkInstance)) {
            notifyFail(202, "sdkInstance can not cast to FastSDKInstance", callback, ret);
            return;
        }

        FastSdkInstance instance = (FastSdkInstance) sdkInstance();
        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, ret);
            return;
        }

        String path = FileUriUtils.resolveFastPath(instance, uri);
        if (path == null) {
            notifyFail(300, " can not resolve src uri", callback, ret);
            return;
        }
        File file = new File(path);
        if (!(file.exists() && file.isFile())) {
            notifyFail(300, " file not exist", callback, ret);
            return;
        }

        // The encoding defaults to utf-8 when the key is absent. When the key is present but null
        // or empty, the file is returned as raw bytes instead. For example, {} gives UTF-8 text
        // and {encoding: ""} gives a byte array.
        String encoding = "utf-8";
        if (jsonParam.containsKey(PARAM_ENCODING)) {
            encoding = jsonParam.getString(PARAM_ENCODING);
        }
        if (TextUtils.isEmpty(encoding)) {
            ArrayParams params = new ArrayParams();
            params.uri = uri;
            params.path = path;
            doReadArray(callback, ret, params);
        } else {
            TextParams params = new TextParams();
            params.encoding = encoding;
            params.uri = uri;
            params.path = path;
            doReadText(callback, ret, params);
        }
    }

    /**
     * Needs a persistent file uri that resolves to an existing directory. Returns the bare entry
     * names under files, in the order listFiles gives them.
     */
    private void doReaddir(Object param, JSCallback callback, JSONObject ret) {
        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, ret);
            return;
        }
        if (!FileUriUtils.isPersistentFileUri(uri)) {
            notifyFail(300, "  uri can not be listed", callback, ret);
            return;
        }

        String path = FileUriUtils.transformToPath(sdkInstance(), uri);
        if (path == null) {
            notifyFail(300, " can not resolve dst uri", callback, ret);
            return;
        }

        File file = new File(path);
        if (!(file.exists() && file.isDirectory())) {
            notifyFail(300, " directory is not exist", callback, ret);
            return;
        }

        // A directory that exists but cannot be read still yields null here.
        File[] files = file.listFiles();
        if (files == null) {
            notifyFail(300, "io error", callback, ret);
            return;
        }

        JSONArray fileList = new JSONArray();
        for (File f : files) {
            fileList.add(f.getName());
        }
        notifySuccess(PARAM_FILES, fileList, callback, ret);
    }

    /**
     * Decodes the whole file according to params.encoding, matched case-sensitively against the
     * listed names; any other value gives null text and a read error. base64, hex and ucs2 read
     * raw bytes first and convert them here. The others pass a Java charset name to
     * FileStorageHelper.
     */
    private void doReadText(JSCallback callback, JSONObject ret, TextParams params) {
        String text = null;
        switch (params.encoding) {
            case "ascii":
                text = FileStorageHelper.readFileToString(new File(params.path), "US-ASCII");
                break;
            case "base64":
                byte[] array = readArrayData(params.path);
                if (array != null) {
                    // Flag 0 is Base64.DEFAULT, which breaks the output into lines of 76
                    // characters.
                    byte[] returnArray = Base64.encode(array,0);
                    try {
                        text = new String(returnArray, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        FastLogUtils.e("unsupported encoding exception");
                    }
                }
                break;
            // binary is read the same way as UTF-8 here.
            case "binary":
            case "utf8":
            case "utf-8":
                text = FileStorageHelper.readFileToString(new File(params.path), "UTF-8");
                break;

            case "hex":
                byte[] bytes = readArrayData(params.path);
                if (bytes != null) {
                    // Each byte becomes two lowercase hex digits, so a 3-byte file reads back as a
                    // 6-character string.
                    text = byteToHex(bytes);
                }
                break;

            case "latin1":
                text = FileStorageHelper.readFileToString(new File(params.path), "ISO-8859-1");
                break;

            case "ucs2":
            case "ucs-2":
                byte[] ucs2Bytes = readArrayData(params.path);
                if (ucs2Bytes != null) {
                    // Little-endian: low byte first.
                    char[] ucs2Chars = new char[ucs2Bytes.length / 2];
                    // Joins byte pairs into chars. An odd trailing byte is dropped by the division
                    // above. Bytes 0x41 0x00 give 'A', and 0x2D 0x4E give U+4E2D. Sign extension
                    // of the high byte only sets bits above 16, which the char cast discards.
                    for (int i = 0; i < ucs2Chars.length; ++i) {
                        ucs2Chars[i] = (char) ((((int) ucs2Bytes[i * 2 + 1]) << 8)
                                | ((int) ucs2Bytes[i * 2] & 0xFF));
                    }
                    text = new String(ucs2Chars);
                }
                break;

            case "utf16le":
            case "utf-16le":
                text = FileStorageHelper.readFileToString(new File(params.path), "UTF-16LE");
                break;

            default:
                text = null;
                break;
        }

        if (text == null) {
            notifyFail(300, "read text error", callback, ret);
            return;
        }
        notifySuccess(params.uri, PARAM_DATA, text, callback, ret);
    }

    /**
     * Moves a file or directory between two persistent internal uris with File.renameTo. The
     * target must not already exist, so nothing is overwritten, and a success reports the new uri.
     */
    private void doRename(Object param, JSCallback callback, JSONObject ret) {
        JSONObject jsonParam = (JSONObject) param;
        String oldUri = jsonParam.getString(PARAM_SRC);
        String newUri = jsonParam.getString(PARAM_DST);
        if (TextUtils.isEmpty(oldUri) || TextUtils.isEmpty(newUri)) {
            notifyFail(202, "uri not define", callback, ret);
            return;
        }

        if (!(FileUriUtils.isPersistentInternalUri(oldUri) && FileUriUtils.isPersistentInternalUri(newUri))) {
            notifyFail(300, "  uri can not be get", callback, ret);
            return;
        }

        String oldPath = FileUriUtils.transformToPath(sdkInstance(), oldUri);
        String newPath = FileUriUtils.transformToPath(sdkInstance(), newUri);
        if (oldPath == null || newPath == null) {
            notifyFail(300, " can not resolve  uri", callback, ret);
            return;
        }

        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            notifyFail(300, " old file is not exist", callback, ret);
            return;
        }
        File newFile = new File(newPath);
        if (newFile.exists()) {
            notifyFail(300, " new file is exist", callback, ret);
            return;
        }

        // renameTo returns false instead of throwing when the move cannot be done, and that is
        // reported as rename error.
        if (oldFile.renameTo(newFile)) {
            notifySuccess(newUri, callback, ret);
        } else {
            notifyFail(300, " rename error", callback, ret);
        }
    }

    /**
     * Removes a file or directory under a persistent internal uri. The path comes from
     * resolveFastPath, as in read and write, rather than transformToPath.
     */
    private void doRmdir(Object param, JSCallback callback, JSONObject ret) {
        if (!(sdkInstance() instanceof FastSdkInstance)) {
            notifyFail(202, "sdkInstance can not cast to FastSDKInstance", callback, ret);
            return;
        }

        FastSdkInstance instance = (FastSdkInstance) sdkInstance();
        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        boolean recursive = jsonParam.getBooleanValue(PARAM_RECURSIVE);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, ret);
            return;
        }
        if (!FileUriUtils.isPersistentInternalUri(uri)) {
            notifyFail(300, "uri can not be write text", callback, ret);
            return;
        }

        String path = FileUriUtils.resolveFastPath(instance, uri);
        if (path == null) {
            notifyFail(300, " can not resolve src uri", callback, ret);
            return;
        }

        File srcFile = new File(path);
        if (!srcFile.exists()) {
            notifyFail(300, " file not exist", callback, ret);
            return;
        }

        boolean deleteSuccess = false;
        // recursive deletes the whole tree through deleteFile. If any part stays behind, the final
        // delete fails and the generic error at the end is reported.
        if (recursive) {
            deleteSuccess = deleteFile(srcFile);
            if (deleteSuccess) {
                notifySuccess(uri, callback, ret);
                return;
            }
        } else {
            // Without recursive, a directory that still has entries is refused. An empty directory
            // or a regular file is deleted directly.
            if (srcFile.isDirectory()) {
                File[] files = srcFile.listFiles();
                if (files != null && files.length > 0) {
                    notifyFail(300, "directory not empty", callback, ret);
                    return;
                }
            }
            deleteSuccess = srcFile.delete();
            if (deleteSuccess) {
                notifySuccess(uri, callback, ret);
                return;
            }
        }
        notifyFail(300, " can not delete file or directory", callback, ret);
    }

    /**
     * Checks the uri and canonicalizes the starting path, then collects StatItems through the
     * recursive doStat. An empty result means not even the root item could be built.
     */
    private void doStat(Object param, JSCallback callback, JSONObject ret) {
        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, ret);
            return;
        }
        if (!FileUriUtils.isPersistentFileUri(uri)) {
            notifyFail(300, "  uri can not be listed", callback, ret);
            return;
        }

        String screenPath = FileUriUtils.transformToPath(sdkInstance(), uri);
        if (screenPath == null) {
            notifyFail(300, " can not resolve dst uri", callback, ret);
            return;
        }

        File file = new File(screenPath);
        if (!file.exists()) {
            notifyFail(300, " directory is not exist", callback, ret);
            return;
        }
        try {
            // The canonical form matters: doStatItem compares each entry's canonical path against
            // this root by length to cut out its relative name.
            screenPath = file.getCanonicalPath();
        } catch (Exception e) {
            notifyFail(300, " path format error", callback, ret);
            return;
        }

        StatState state = new StatState();
        state.rootPath = screenPath;
        state.recursive = jsonParam.getBooleanValue(PARAM_RECURSIVE);
        doStat(file, state);
        if (state.items.size() <= 0) {
            notifyFail(200, " get data error", callback, ret);
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (StatItem item : state.items) {
            jsonArray.add(item.info);
        }

        notifySuccess(PARAM_STATS, jsonArray, callback, ret);
    }

    /**
     * Pre-order depth-first walk: the item for a file is added before its children. A null item
     * means the canonical path failed or is shorter than the root; that entry is skipped, and for
     * a directory so is everything beneath it.
     */
    private void doStat(File file, StatState state) {
        StatItem item = doStatItem(file, state);
        if (item == null) {
            return;
        }
        state.items.add(item);

        if (state.recursive && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    doStat(files[i], state);
                }
            }
        }
    }

    /**
     * Builds one stat entry whose path is relative to state.rootPath. With root "/d/r", the entry
     * "/d/r/a/b.txt" gets path "/a/b.txt", and the root itself gets "/" if it is a directory or ""
     * if it is a file.
     */
    private StatItem doStatItem(File file, StatState state) {
        // Mode bits: 0x40 execute, 0x80 write, 0x100 read, 0x200 directory.
        int permit = 0;
        // Example: a readable, writable, searchable directory gets 0x40 | 0x80 | 0x100 | 0x200 =
        // 0x3C0.
        if (file.canExecute()) {
            permit = 0x40;
        }
        if (file.canWrite()) {
            permit = permit | 0x80;
        }
        if (file.canRead()) {
            permit = permit | 0x100;
        }
        if (file.isDirectory()) {
            permit = permit | 0x200;
        }

        StatItem item = new StatItem();
        String name;
        try {
            name = file.getCanonicalPath();
        } catch (IOException exception) {
            return null;
        }

        // A canonical path shorter than the root, such as one that a symbolic link resolves
        // elsewhere, cannot be cut relative to it, so the entry is dropped.
        if (state.rootPath.length() > name.length()) {
            return null;
        }

        if (state.rootPath.length() == name.length()) {
            name = file.isDirectory() ? "/" : "";
        } else {
            name = name.substring(state.rootPath.length());
        }
        item.info.put("path", name);
        item.info.put("mode", permit);
        item.info.put("size", file.length());
        // Both time fields use lastModified, because java.io.File exposes no access time.
        item.info.put("lastAccessedTime", file.lastModified());
        item.info.put("lastModifiedTime", file.lastModified());
        item.info.put("isFile", file.isFile());
        item.info.put("isDirectory", file.isDirectory());
        return item;
    }

    /**
     * Writes raw bytes at the resolved path. A null buffer, for instance when getBytes could not
     * convert the payload, is rejected as an invalid parameter.
     */
    private void doWriteArray(JSCallback callback, JSONObject ret, ArrayParams params) {
        if (params.data == null) {
            notifyFail(202, "invalid buffer param", callback, ret);
            return;
        }
        if (!writeArrayData(params.path, params.data, params.append)) {
            notifyFail(300, "write buffer error", callback, ret);
            return;
        }

        notifySuccess(params.uri, callback, ret);
    }

    /**
     * Resolves a persistent internal uri, then sends a String payload through the text encodings
     * and any other payload through the byte array path.
     */
    private void doWriteFile(Object param, JSCallback callback, JSONObject ret) {
        if (!(sdkInstance() instanceof FastSdkInstance)) {
            notifyFail(202, "sdkInstance can not cast to FastSDKInstance", callback, ret);
            return;
        }

        FastSdkInstance instance = (FastSdkInstance) sdkInstance();
        JSONObject jsonParam = (JSONObject) param;
        String uri = jsonParam.getString(PARAM_URI);
        boolean append = jsonParam.getBooleanValue(PARAM_APPEND);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback, ret);
            return;
        }
        if (!FileUriUtils.isPersistentInternalUri(uri)) {
            notifyFail(300, "uri can not be write text", callback, ret);
            return;
        }

        String path = FileUriUtils.resolveFastPath(instance, uri);
        if (path == null) {
            notifyFail(300, " can not resolve src uri", callback, ret);
            return;
        }

        // Appending requires an existing regular file. Non-append writes are not checked here, but
        // the base64, hex, ucs2 and byte array routes still need the file to exist, because
        // writeArrayData checks it.
        if (append) {
            File file = new File(path);
            if (!(file.exists() && file.isFile())) {
                notifyFail(300, " file is not exist", callback, ret);
                return;
            }
        }

        // Writing defaults to utf8 while reading defaults to utf-8; both reach the same UTF-8
        // branch.
        String encoding = "utf8";
        if (jsonParam.containsKey(PARAM_ENCODING)) {
            encoding = jsonParam.getString(PARAM_ENCODING);
        }
        if (!jsonParam.containsKey(PARAM_DATA)) {
            notifyFail(202, "data not define", callback, ret);
            return;
        }

        // A String payload uses the text encodings. Anything else is converted by
        // JSONObject.getBytes and written as raw bytes.
        Object obj = jsonParam.get(PARAM_DATA);
        if (obj instanceof String) {
            TextParams params = new TextParams();
            params.encoding = encoding;
            params.uri = uri;
            params.path = path;
            params.append = append;
            params.text = jsonParam.getString(PARAM_DATA);
            doWriteText(callback, ret, params);
        } else {
            ArrayParams params = new ArrayParams();
            params.uri = uri;
            params.path = path;
            params.append = append;
            params.data = jsonParam.getBytes(PARAM_DATA);
            doWriteArray(callback, ret, params);
        }
    }

    /**
     * Encodes params.text by the encoding name, matched case-sensitively. ascii, UTF-8, latin1 and
     * UTF-16LE go through writeFileString; base64, hex and ucs2 are converted to bytes here and go
     * through writeArrayData.
     */
    private void doWriteText(JSCallback callback, JSONObject ret, TextParams params) {
        // An empty string is reported as an invalid parameter instead of being written.
        if (TextUtils.isEmpty(params.text)) {
            notifyFail(202, "invalid text param", callback, ret);
            return;
        }

        boolean success = false;
        switch (params.encoding) {
            case "ascii":
                success =
                    FileStorageHelper.writeFileString(params.path, params.text, "US-ASCII",
                        params.append);
                break;
            case "base64":
                try {
                    byte[] array = params.text.getBytes("UTF-8");
                    // FROYO is API level 8, where android.util.Base64 first appeared. On older
                    // levels success stays false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        array = Base64.decode(array, 0);
                        success = writeArrayData(params.path, array, params.append);
                    }
                } catch (UnsupportedEncodingException exception) {
                    FastLogUtils.e("unsupported encoding exception");
                } catch (IllegalArgumentException exception) {
                    FastLogUtils.e("decode base64 exception");
                }
                break;
            case "binary":
            case "utf8":
            case "utf-8":
                success =
                    FileStorageHelper.writeFileString(params.path, params.text, "UTF-8",
                        params.append);
                break;
            case "hex":
                try {
                    // Hex digits are taken in pairs, so "0aFF" becomes bytes 0x0A and 0xFF. A
                    // non-hex pair throws NumberFormatException, which is caught below and leaves
                    // success false.
                    byte[] byteArray = hexToByte(params.text);
                    success = writeArrayData(params.path, byteArray, params.append);
                } catch (NumberFormatException exception) {
                    FastLogUtils.e("decode hex exception");
                }
                break;
            case "latin1":
                success =
                    FileStorageHelper.writeFileString(params.path, params.text, "ISO-8859-1",
                        params.append);
                break;

            case "ucs2":
            case "ucs-2":
                // Little-endian: low byte first.
                byte[] ucs2Bytes = new byte[params.text.length() * 2];
                // Each char is written low byte first, then high byte. 'A' (0x0041) becomes 41 00,
                // and U+4E2D becomes 2D 4E. A character outside the basic plane is written as its
                // two surrogate chars, four bytes in all.
                for (int i = 0; i < params.text.length(); ++i) {
                    int val = (int) params.text.charAt(i);
                    ucs2Bytes[i * 2] = (byte) (val & 0xFF);
                    ucs2Bytes[i * 2 + 1] = (byte) ((val & 0xFF00) >> 8);
                }
                success = writeArrayData(params.path, ucs2Bytes, params.append);
                break;

            case "utf16le":
            case "utf-16le":
                success =
                    FileStorageHelper.writeFileString(params.path, params.text, "UTF-16LE",
                        params.append);
                break;
            // An unrecognised encoding leaves success false and is reported as a write error.
            default:
                break;
        }

        if (!success) {
            notifyFail(300, "write text error", callback, ret);
            return;
        }
        notifySuccess(params.uri, callback, ret);
    }

    /**
     * Passes the bytes to writeFileBuffer at an offset: the current file length when appending, 0
     * otherwise. The file must already exist as a regular file, or false is returned without
     * writing.
     */
    private static boolean writeArrayData(String path, byte[] data, boolean append) {
        File file = new File(path);
        if (!(file.exists() && file.isFile())) {
            return false;
        }
        long length = file.length();
        return FileStorageHelper.writeFileBuffer(path, data, (int) (append ? length : 0),
            false);
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. Returns null when the path is not an
     * existing regular file or when an IOException occurs mid-read. Both streams are closed in
     * finally, and errors while closing are only logged without changing the result.
     */
    private static byte[] readArrayData(String path) {
        File file = new File(path);
        if (!(file.exists() && file.isFile())) {
            return null;
        }

        FileInputStream inStream = null;
        ByteArrayOutputStream outStream = null;
        byte[] byteArray = null;
        try {
            inStream = new FileInputStream(file);
            // 102400 is only the starting capacity; the stream grows as needed for larger files.
            outStream = new ByteArrayOutputStream(102400);
            byte buffer[] = new byte[1024];
            int count = 0;
            while ((count = inStream.read(buffer, 0, 1024)) > 0) {
                outStream.write(buffer, 0, count);
            }
            byteArray = outStream.toByteArray();
        } catch (IOException exception) {
            FastLogUtils.e("file io error");
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException exception) {
                FastLogUtils.e("close file error");
            }
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException exception) {
                FastLogUtils.e("close byte stream error");
            }
        }
        return byteArray;
    }

    /**
     * Reports a failure to whichever sink is present: the callback gets errMsg and errCode through
     * Result.fail, and ret gets errMsg and errCode fields. Returns ret, which may be null, so sync
     * callers can return it directly.
     */
    private JSONObject notifyFail(int errCode, String errMsg, JSCallback callback, 
        JSONObject ret) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(errMsg, errCode));
        }
        if (ret != null) {
            ret.put(PARAM_ERROR_MESSAGE, errMsg);
            ret.put(PARAM_ERROR_CODE, errCode);
        }
        return ret;
    }

    /**
     * Success that carries only the uri. An async call is sent a fresh object, and for a sync call
     * the same key is put into ret.
     */
    private JSONObject notifySuccess(String param, JSCallback callback, JSONObject ret) {
        if (callback != null) {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put(PARAM_URI, param);
            callback.invoke(Result.builder().success(jsonParam));
        }
        if (ret != null) {
            ret.put(PARAM_URI, param);
        }
        return ret;
    }

    /**
     * Success with a single key and value and no uri, used for fileList, files and stats.
     */
    private JSONObject notifySuccess(String key, Object value, JSCallback callback, JSONObject ret) {
        if (callback != null) {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put(key, value);
            callback.invoke(Result.builder().success(jsonParam));
        }
        if (ret != null) {
            ret.put(key, value);
        }
        return ret;
    }

    /**
     * Success with the uri plus one extra field, such as data for reads or access for access
     * checks.
     */
    private JSONObject notifySuccess(String uri, String key, Object value, JSCallback callback,
        JSONObject ret) {
        if (callback != null) {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put(PARAM_URI, uri);
            jsonParam.put(key, value);
            callback.invoke(Result.builder().success(jsonParam));
        }
        if (ret != null) {
            ret.put(PARAM_URI, uri);
            ret.put(key, value);
        }
        return ret;
    }

    /**
     * Deletes a file, or a directory tree from the bottom up: children first, then the directory
     * itself. Results of the child deletions are ignored; if any child remains, the directory's
     * own delete returns false, and that becomes the overall result. A missing path returns false.
     */
    private static boolean deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            }
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        } else {
            return false;
        }
        return file.delete();
    }

    /**
     * Converts pairs of hex digits to bytes. An odd-length string loses its last digit, because
     * the array length is length / 2. Integer.decode of "0x" plus a pair gives 0 to 255, and the
     * byte cast wraps 255 to -1.
     */
    private static byte[] hexToByte(String hexStr) {
        byte[] digest = new byte[hexStr.length() / 2];
        for (int i = 0; i < digest.length; i++) {
            String byteString = hexStr.substring(2 * i, 2 * i + 1) + hexStr.substring(2 * i + 1, 2
                * i + 2);
            int byteValue = Integer.decode("0x" + byteString);
            digest[i] = Byte.valueOf((byte) byteValue);
        }
        return digest;
    }

    /**
     * Renders bytes as lowercase hex, two digits each. Masking with 0xFF turns -1 into ff, and a
     * single digit gets a leading zero, so {0x0A, -1} becomes "0aff". An empty array gives "".
     */
    private static String byteToHex(final byte[] hash) {
        StringBuilder formatter = new StringBuilder("");
        for (int i = 0; i < hash.length; i++) {
            String stmp = (Integer.toHexString(hash[i] & 0XFF));
            if (stmp.length() == 1) {
                stmp = "0" + stmp;
            }
            formatter.append(stmp);
        }
        return formatter.toString().trim();
    }

    /**
     * Streams the file through MessageDigest for the named algorithm and returns the digest as
     * hex. Returns null for a non-regular file, and also for an unknown algorithm or a read error,
     * both of which end in the catch. For SHA-256 the result is always 64 hex characters.
     */
    private static String getFileKey(File file, String type) {
        if (!(file.isFile())) {
            return null;
        }

        MessageDigest digest = null;
        boolean success = true;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance(type);
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }

            success = true;
        } catch (Exception e) {
            success = false;
            FastLogUtils.e("IO exception:");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                FastLogUtils.e("close IO exception:" + e.toString());
            }
        }
        if (!success || digest == null) {
            return null;
        }
        return byteToHex(digest.digest());
    }

    /**
     * Builds a view intent for the file with the Word MIME type. From Android N (API 24) it uses a
     * FileProvider content uri under the authority package name + ".FileProvider", since file uris
     * handed to other apps are refused there; earlier levels use a plain file uri. Any exception
     * yields null.
     */
    private static Intent getWordFileIntent(Context context, String filePath) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".FileProvider",
                    new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the intent start from any context, and GRANT_READ_URI_PERMISSION gives
            // the receiving app read access to the content uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "application/msword";
            intent.setDataAndType(uri, type);
            return intent;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get file intent error");
            return null;
        }
    }

    /**
     * Same construction as getWordFileIntent, with the Excel MIME type.
     */
    private static Intent getExcelFileIntent(Context context, String filePath) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".FileProvider",
                    new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "application/vnd.ms-excel";
            intent.setDataAndType(uri, type);
            return intent;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get file intent error");
            return null;
        }
    }

    /**
     * Same construction as getWordFileIntent, with the PowerPoint MIME type.
     */
    private static Intent getPptFileIntent(Context context, String filePath) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".FileProvider",
                    new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "application/vnd.ms-powerpoint";
            intent.setDataAndType(uri, type);
            return intent;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get file intent error");
            return null;
        }
    }

    /**
     * Same construction as getWordFileIntent, with the PDF MIME type.
     */
    private static Intent getPdfFileIntent(Context context, String filePath) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".FileProvider",
                    new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "application/pdf";
            intent.setDataAndType(uri, type);
            return intent;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get file intent error");
            return null;
        }
    }

    /**
     * Same construction as getWordFileIntent, with the CHM MIME type.
     */
    private static Intent getChmFileIntent(Context context, String filePath) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".FileProvider",
                    new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "application/x-chm";
            intent.setDataAndType(uri, type);
            return intent;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get file intent error");
            return null;
        }
    }

    /**
     * Same construction as getWordFileIntent, with the plain text MIME type.
     */
    private static Intent getTextFileIntent(Context context, String filePath) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".FileProvider",
                    new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "text/plain";
            intent.setDataAndType(uri, type);
            return intent;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get file intent error");
            return null;
        }
    }

    private static Intent getUnknownTypeFileIntent(Context context, String filePath) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".FileProvider",
                    new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = "*/*";
            intent.setDataAndType(uri, type);
            return intent;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get file intent error");
            return null;
        }
    }

    /**
     * Shared across one doStat walk: the canonical root used for relative paths, whether to
     * descend, and the collected items in visit order.
     */
    static class StatState {
        String rootPath;
        boolean recursive;
        ArrayList<StatItem> items = new ArrayList<>(1024);
    }

    /**
     * One stat entry. info holds the path, mode, size, time and type fields built in doStatItem.
     */
    static class StatItem {
        JSONObject info = new JSONObject();
    }

    /**
     * Carries a resolved byte operation from doReadFile or doWriteFile to the array helpers. data
     * and append are used only when writing.
     */
    public static class ArrayParams {
        String path = null;
        String uri = null;
        byte[] data = null;
        boolean append = false;
    }

    /**
     * Carries a resolved text operation. encoding selects the switch branch in doReadText or
     * doWriteText, and text and append are set only when writing.
     */
    public static class TextParams {
        String path = null;
        String uri = null;
        String text = null;
        String encoding = null;
        boolean append = false;
    }
}
