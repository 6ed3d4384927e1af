/*
 * Exposes file operations to JavaScript pages as a Weex module. Each @JSMethod reads its options
 * from a fastjson JSONObject and validates the uri or uris, using FileUriUtils checks or a
 * FileUriResolver. It maps them to a real path, then either does the work inline or hands it to a
 * FileAdapter cached per package, reporting through the JSCallback. Failures go through notifyFail
 * with a numeric code and message; successes go through notifySuc or InvokeCallback.
 * copyFileToPublicDir is the one stateful path: it stores its options and callback in fields, may
 * request WRITE_EXTERNAL_STORAGE, and resumes copyToPublic from onRequestPermissionsResult once
 * the permission is granted.
 */
package com.huawei.fastapp.api.module.file;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * file storage module
 */
public class FileStorage extends WXModule {
    private static final String TAG = "FileStorage";
    /**
     * param uri
     */
    private static final String PARAM_URI = "uri";
    /**
     * param recursive
     */
    private static final String PARAM_RECURSIVE = "recursive";
    /**
     * param srcUri
     */
    private static final String PARAM_SRC = "srcUri";
    /**
     * param length
     */
    private static final String PARAM_LENGTH = "length";
    /**
     * param position
     */
    private static final String PARAM_POSITION = "position";
    /**
     * param encoding
     */
    private static final String PARAM_ENCODE = "encoding";
    /**
     * param text
     */
    public static final String PARAM_TEXT = "text";
    /**
     * param buffer
     */
    public static final String PARAM_BUFFER = "buffer";
    /**
     * param append
     */
    private static final String PARAM_APPEND = "append";
    /**
     * param dstUri
     */
    private static final String PARAM_DST = "dstUri";
    /**
     * param destPath
     */
    private static final String PARAM_DEST_PATH = "destPath";
    /**
     * param srcPath
     */
    private static final String PARAM_SRC_PATH = "srcPath";
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult starts the
     * pending copy only when the result carries this same code.
     */
    private static final int FILE_WRITE_STORAGE = 1001;
    /**
     * Charset used by writeText and readText when the options carry no "encoding" key; writeText
     * also falls back to it when the requested charset is unsupported.
     */
    private static final String DEFAULT_ENCODE_TYPE = "UTF-8";
    /**
     * Adapters keyed by package name, with card instances under a "card."-prefixed key; one
     * adapter is created per distinct key and reused by every later call.
     */
    private Map<String, FileAdapter> fileApapterMap = new HashMap<>();
    /**
     * Options of the latest copyFileToPublicDir call, kept so that the asynchronous permission
     * result can resume the copy; each new call overwrites it.
     */
    private JSONObject mJSONObject;
    /**
     * Callback of the latest copyFileToPublicDir call, paired with mJSONObject; copyToPublic and
     * the permission handler report through it rather than through a parameter.
     */
    private JSCallback mCallback;

    /**
     * Returns the FileAdapter for the instance's package, creating and caching it on first use. It
     * returns null when the instance is null or the package name is empty. Callers turn that null
     * into a failure or return without calling back.
     */
    private FileAdapter ability(FastSdkInstance instance) {
        if (instance == null) {
            FastLogUtils.eF("FileModule, instance or packageinfo is err!");
            return null;
        }

        String packageName = instance.getPageConfig().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF("FileModule, getPackageName is err!");
            return null;
        }

        // When the page was created as a card, the key becomes "card." plus the package, so "demo"
        // maps to "card.demo" and card and app calls never share an adapter.
        Object cardCreateObj = instance.getRenderParam("cardCreate");
        if (Boolean.TRUE.equals(cardCreateObj)) {
            // card group file access, not application group
            packageName = "card." + packageName;
        }

        if (fileApapterMap.containsKey(packageName)) {
            return fileApapterMap.get(packageName);
        }

        FileAdapter fileAdapter = new FileAdapter();
        fileApapterMap.put(packageName, fileAdapter);
        return fileAdapter;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty uri gives 202, a uri that
     * is not persistent-internal gives 300, and one containing ".." gives 202. It reports its own
     * failure before returning false, so the callback has already been invoked when a caller sees
     * false.
     */
    private boolean checkParamValid(String uri, JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return false;
        }
        if (!FileUriUtils.isPersistentInternalUri(uri)) {
            notifyFail(300, "uri is not writable", callback);
            return false;
        }
        if (uri.contains("..")) {
            notifyFail(202, "uri is illegal path", callback);
            return false;
        }
        return true;
    }

    /**
     * With issrcCheck true the source must be writable and free of "..", which is what move passes.
     * With false the source is only rejected for "..", which is what copy passes. The destination
     * must always be non-empty, writable and free of "..".
     */
    private boolean checkParamValid(String srcUri, String dstUri, boolean issrcCheck,
        JSCallback callback) {
        // The source is checked before the destination, so when both are bad only the source's
        // failure is reported.
        if (TextUtils.isEmpty(srcUri)) {
            notifyFail(202, "src uri not define", callback);
            return false;
        }
        if (issrcCheck) {
            if (!FileUriUtils.isPersistentInternalUri(srcUri)) {
                notifyFail(300, " src uri is not writable", callback);
                return false;
            }
            if (srcUri.contains("..")) {
                notifyFail(202, " src uri is illegal path", callback);
                return false;
            }
        } else {
            if (srcUri.contains("..")) {
                notifyFail(202, " src uri is illegal path", callback);
                return false;
            }
        }
        // Destination rules are the same for copy and move: non-empty, persistent-internal and
        // without "..", each with its own message.
        if (TextUtils.isEmpty(dstUri)) {
            notifyFail(202, "dest uri not define", callback);
            return false;
        }
        if (!FileUriUtils.isPersistentInternalUri(dstUri)) {
            notifyFail(300, " dest uri is not writable", callback);
            return false;
        }
        if (dstUri.contains("..")) {
            notifyFail(202, " dest uri is illegal path", callback);
            return false;
        }
        return true;
    }

    /**
     * Adapts a FileAdapter result to the JS callback. Success passes the value through as the
     * payload, and failure sends the same value as the failure payload with code 300.
     */
    private static class InvokeCallback implements FileAdapter.ResultCallback {
        protected final JSCallback callback;

        protected InvokeCallback(JSCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onResult(boolean bool1, Object value) {
            // A null JS callback makes the result silently dropped, which lets FileAdapter finish
            // its work regardless.
            if (callback != null) {
                callback
                    .invoke(bool1 ? Result.builder().success(value)
                        : Result.builder().fail(value, 300));
            }
        }
    }

    /**
     * Sends a failure with the given code and message; a null callback is ignored so callers need
     * not test it.
     */
    private void notifyFail(int innerCode, String description, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(description, innerCode));
        }
    }

    /**
     * Sends a success with the given string payload; a null callback is ignored.
     */
    private void notifySuc(String result, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().success(result));
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts an
     * asynchronous request on the Activity found from the instance's context and returns false.
     * The answer later arrives in onRequestPermissionsResult through the callback registered here.
     */
    private boolean checkPermission() {
        if (!SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SystemDynamicPermissionManager.requestActivityPermissions(
                IntentUtils.findContext(mWXSDKInstance.getContext(), Activity.class, false),
                new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, FILE_WRITE_STORAGE, new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResult) {
                        onRequestPermissionsResult(requestCode, permissions, grantResult);
                    }
                });
            return false;
        }
        return true;
    }

    /**
     * copyFileToPublicDir,copy file from options.srcPath to options.destPath
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void copyFileToPublicDir(Object jsonObject, JSCallback callback) {
        // A non-object argument is rejected before the fields are touched, so the state of any
        // earlier pending call stays as it was.
        if (!(jsonObject instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // The options and callback must be stored before checkPermission, because when permission
        // is missing the copy is resumed later from onRequestPermissionsResult, which reads these
        // fields.
        this.mCallback = callback;
        this.mJSONObject = (JSONObject) jsonObject;
        if (checkPermission()) {
            copyToPublic();
        }
    }

    /**
     * Handles both the callback registered in checkPermission and the module-level result. An
     * empty result array forwards the result to the manager, only when the context itself is an
     * Activity, and fails the pending call with 200. Results for other request codes skip the copy
     * logic but are still forwarded at the end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            FastLogUtils.e(TAG, "onRequestPermissionsResult grantResults is null");
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity) {
                SystemDynamicPermissionManager.onActivityPermissionResult((Activity) context, permissions, grantResults);
            }
            notifyFail(200, " Error on requesting FILE_WRITE_STORAGE permission", mCallback);
            return;
        }
        if (requestCode == FILE_WRITE_STORAGE) {
            FastLogUtils.e(TAG, "grantResults.length = " + grantResults.length);
            // Exactly one permission was requested, so any other array length is treated as an
            // error. This early return also skips the forward to the permission manager at the
            // end.
            if (permissions.length != 1 || grantResults.length != 1) {
                FastLogUtils.e(TAG, "Error on requesting FILE_WRITE_STORAGE permission");
                notifyFail(200, " request storage permission error", mCallback);
                return;
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FastLogUtils.d(TAG, "allow FILE_WRITE_STORAGE. ");
                // Permission granted: resume the copy with the options stored by
                // copyFileToPublicDir.
                copyToPublic();
            } else {
                FastLogUtils.d(TAG, "user deny FILE_WRITE_STORAGE. ");
                notifyFail(201, " user reject write storage permission", mCallback);
            }
        }
        // Every non-empty result reaches here, so the manager sees grants, denials and results for
        // foreign request codes alike.
        SystemDynamicPermissionManager
            .onActivityPermissionResult(IntentUtils.findContext(mWXSDKInstance.getContext(), Activity.class, false),
                permissions, grantResults);
    }

    /**
     * Copies a file from the app's storage to a public external directory and registers it with
     * MediaStore. It validates srcPath and destPath and parses the destination with
     * ExternalUriParser, rejecting a destination that already exists or has no file name,
     * extension or content uri. It then resolves the source, creates missing parent folders, and
     * finds or inserts the MediaStore row. Finally it streams the bytes into the file and reports
     * destPath on success.
     */
    private void copyToPublic() {
        if (mJSONObject == null) {
            notifyFail(202, "invalidParam", mCallback);
            return;
        }
        String srcPath = mJSONObject.getString(PARAM_SRC_PATH);
        String destPath = mJSONObject.getString(PARAM_DEST_PATH);
        // Only destPath is tested for ".." here; srcPath goes through
        // FileUriResolver.resolveSrcUri below, which reports its own failure.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath) || destPath.contains("..")) {
            notifyFail(202, "invalidParam", mCallback);
            return;
        }
        ExternalUriParser externalUriParser = new ExternalUriParser(destPath);
        File destFile = externalUriParser.getFile();
        // The existence test comes before the validity test, so an existing destination always
        // fails with 302 even when its path would also be invalid.
        if (destFile != null && destFile.exists()) {
            notifyFail(302, " destFile exists.", mCallback);
            return;
        }
        String fileName = externalUriParser.getFileName();
        Uri contentUri = externalUriParser.getContentUri();
        // A file name without an extension is rejected: "photo.png" yields "png" and passes, while
        // "README" yields an empty string and fails with 202.
        if (destFile == null || !AppFileUtils.isValidPath(destFile.getPath()) || TextUtils.isEmpty(fileName)
            || contentUri == null || TextUtils.isEmpty(getFileExtension(fileName))) {
            notifyFail(202, "destPath is invalid", mCallback);
            return;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        FileUriResolver fileUriResolver = new FileUriResolver(srcPath);
        // resolveSrcUri invokes the callback itself on failure, so this branch only returns.
        if (!fileUriResolver
            .resolveSrcUri((mWXSDKInstance instanceof FastSdkInstance) ? ((FastSdkInstance) mWXSDKInstance)
                : null, mCallback)) {
            return;
        }
        try {
            // The parent folder is created with mkdirs when absent; a failed mkdirs fails with 300
            // before any MediaStore row is inserted.
            if (!Objects.requireNonNull(destFile.getParentFile()).exists()) {
                FastLogUtils.i(TAG, "the parent file of destFile not exist.");
                if (!destFile.getParentFile().mkdirs()) {
                    FastLogUtils.eF(TAG, "Unable to create File directory.");
                    notifyFail(300, "Unable to create File directory.", mCallback);
                    return;
                }
            }
            ContentResolver contentResolver = mWXSDKInstance.getContext().getContentResolver();
            ContentValues contentValues = getContentValues(externalUriParser);
            // An already indexed file is looked up by its path first, so a second MediaStore row
            // is inserted only when none matches.
            Uri uri = getFileUri(externalUriParser);
            if (uri == null) {
                uri = contentResolver.insert(contentUri, contentValues);
            }
            // The MediaStore uri only gates the copy: the bytes are written with a
            // FileOutputStream straight to destFile, not through the content resolver.
            if (uri != null) {
                outputStream = new FileOutputStream(destFile);
            } else {
                FastLogUtils.eF(TAG, "uri is null");
                notifyFail(300, "uri is null, copy file to external fail ", mCallback);
                return;
            }
            // The source is opened only after the output stream exists, and StreamUtils.copy moves
            // the whole content in one call.
            inputStream = new FileInputStream(fileUriResolver.getFile());
            StreamUtils.copy(inputStream, outputStream);
            notifySuc(destPath, mCallback);
        } catch (IllegalArgumentException | SecurityException illegalArgumentException) {
            FastLogUtils.eF(TAG,
                "illegalArgumentException:" + fileUriResolver.getFileName() + " cannot be copy to "
                    + externalUriParser.getDirectoryType());
            notifyFail(300, "copy file to external fail", mCallback);
        } catch (IOException ioException) {
            FastLogUtils.eF(TAG, "IOException, copy file to external fail");
            notifyFail(300, "copy file to external fail", mCallback);
        } finally {
            // Runs on every exit from the try block, including the early returns, so streams
            // opened before a failure are still closed.
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Builds the MediaStore columns for the destination. The MIME type comes from the lower-cased
     * extension, for example "Photo.JPG" gives "jpg" and then "image/jpeg". DATE_ADDED is stored
     * in seconds and DATE_TAKEN in milliseconds. Above Android P the location goes into
     * RELATIVE_PATH; on P and below the absolute canonical path goes into DATA.
     */
    private ContentValues getContentValues(ExternalUriParser externalUriParser) throws IOException {
        String fileExtension = "";
        String extension = getFileExtension(externalUriParser.getFileName());
        if (!TextUtils.isEmpty(extension)) {
            // getMimeTypeFromExtension returns null for unknown extensions, and that null value is
            // what goes into MIME_TYPE; the null check below only guards the log text.
            fileExtension = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        FastLogUtils.i(TAG,
            "mineType = " + (fileExtension != null ? fileExtension : ""));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, externalUriParser.getFileName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, fileExtension);
        values.put(MediaStore.MediaColumns.TITLE, externalUriParser.getFileName());
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            File palentFile = Objects.requireNonNull(externalUriParser.getFile().getParentFile());
            // The parent path must lie under the public directory of the parser's type, since its
            // prefix is cut off by length. For example, public directory /sdcard/Download and
            // parent /sdcard/Download/a/b leave "/a/b", which becomes "Download/a/b/" when the
            // type is "Download".
            String parentPath = palentFile.getCanonicalPath().substring(Environment.
                getExternalStoragePublicDirectory(externalUriParser.getDirectoryType())
                .getCanonicalPath().length());
            FastLogUtils.i(TAG, "parentPath = " + parentPath);
            // When the parent is the public directory itself the remainder is empty, and
            // RELATIVE_PATH becomes just the type plus a separator, as in "Download/".
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, TextUtils.isEmpty(parentPath)
                ? externalUriParser.getDirectoryType() + File.separator
                : externalUriParser.getDirectoryType() + parentPath + File.separator);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        } else {
            FastLogUtils
                .i(TAG, "data = " + externalUriParser.getFile().getCanonicalPath());
            values.put(MediaStore.MediaColumns.DATA, externalUriParser.getFile().getCanonicalPath());
        }
        return values;
    }

    /**
     * Returns the text after the last dot of the last path segment, once any fragment and query
     * are removed. For example, "a/b.tar.gz?x=1#top" becomes "a/b.tar.gz?x=1", then "a/b.tar.gz",
     * then "b.tar.gz", and returns "gz". A null, empty or dotless name returns "", and "name."
     * also returns "".
     */
    private String getFileExtension(String fileUri) {
        if (!TextUtils.isEmpty(fileUri)) {
            int lastPage = fileUri.lastIndexOf('#');
            // The index must be above zero, so a '#' or '?' in the first position is kept as part
            // of the name.
            if (lastPage > 0) {
                fileUri = fileUri.substring(0, lastPage);
            }
            lastPage = fileUri.lastIndexOf('?');
            if (lastPage > 0) {
                fileUri = fileUri.substring(0, lastPage);
            }
            lastPage = fileUri.lastIndexOf('/');
            if (lastPage >= 0) {
                fileUri = fileUri.substring(lastPage + 1);
            }
            if (!fileUri.isEmpty()) {
                lastPage = fileUri.lastIndexOf('.');
                if (lastPage >= 0) {
                    return fileUri.substring(lastPage + 1);
                }
            }
        }
        return "";
    }

    /**
     * Finds the MediaStore row whose DATA column equals the destination's canonical path. It
     * returns the content uri with that row's _ID appended, or null when no row matches. A
     * SecurityException from the query is logged and also yields null, so the caller falls back to
     * inserting a row.
     */
    private Uri getFileUri(ExternalUriParser externalUriParser) throws IOException {
        Uri fileUri = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = mWXSDKInstance.getContext().getContentResolver();
            String[] dataList = new String[] {externalUriParser.getFile().getCanonicalPath()};
            Uri contentUri = externalUriParser.getContentUri();
            cursor = contentResolver.query(contentUri, new String[] {MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=?", dataList, null);
            // Only the first matching row is used, even when several rows share the path.
            if (cursor != null && cursor.moveToNext()) {
                long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                fileUri = Uri.withAppendedPath(contentUri, String.valueOf(fileId));
                cursor.close();
            }
        } catch (SecurityException e) {
            FastLogUtils.e("SecurityException");
        }
        return fileUri;
    }

    /**
     * delete a file, options.uri is the file uri
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void delete(Object jsonObject, JSCallback callback) {
        // Only object options are accepted. When the page is not a FastSdkInstance the call
        // returns without invoking the callback.
        if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            JSONObject options = (JSONObject) jsonObject;
            String uri = options.getString(PARAM_URI);
            processDeleteUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(), uri,
                callback);
        }
    }

    /**
     * Deletes a single file. The uri must be non-empty, persistent-internal and resolvable. It
     * must not end with a separator or name a directory, and it must exist. Each failed check
     * reports 300, except the empty uri, which reports 202.
     */
    private void processDeleteUri(AppPathResolver appPathResolver, String uri, JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return;
        }
        if (!FileUriUtils.isPersistentInternalUri(uri)) {
            notifyFail(300, "  uri is not writable", callback);
            return;
        }
        String resolvePath = FileUriUtils.transformToPath(mWXSDKInstance, uri);
        if (resolvePath == null) {
            notifyFail(300, " can not resolve  uri", callback);
            return;
        }
        File file2 = new File(resolvePath);
        // A trailing separator is rejected even before checking the disk, so a uri written as a
        // folder never deletes anything.
        if (uri.endsWith(File.separator) || file2.isDirectory()) {
            notifyFail(300, " file uri can not be a directory", callback);
            return;
        }
        if (!file2.exists()) {
            notifyFail(300, " file not exist", callback);
            return;
        }
        if (file2.delete()) {
            if (callback != null) {
                Result.Payload builder = Result.builder().success("delete sucess");
                callback.invoke(builder);
            }
        } else {
            notifyFail(300, " delete fail", callback);
        }
    }

    /**
     * Reports whether the uri's file or folder exists, with no writability check, so any uri that
     * transformToPath can resolve may be probed. Success echoes the uri back and absence fails
     * with 301; a JSON error gives 202 and any other exception gives 200.
     */
    @JSMethod(uiThread = false)
    public void access(JSONObject param, JSCallback callback) {
        if (param == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            String uri = param.getString(PARAM_URI);
            if (TextUtils.isEmpty(uri)) {
                notifyFail(202, "uri not define", callback);
                return;
            }
            String path = FileUriUtils.transformToPath(mWXSDKInstance, uri);
            if (path == null) {
                notifyFail(300, " can not resolve uri", callback);
                return;
            }
            File file = new File(path);
            if (file.exists()) {
                notifySuc(uri, callback);
            } else {
                notifyFail(301, " uri not exist", callback);
            }
        } catch (JSONException jsonException) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("invalid param", 202));
            }
        } catch (Exception exception) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
        }
    }

    /**
     * Returns information about one file or folder. "recursive" defaults to false; a value that
     * cannot be read as a boolean reports 202, but the lookup below still runs with false.
     */
    @JSMethod(uiThread = false)
    public void get(Object jsonObject, JSCallback callback) {
        if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            JSONObject options = (JSONObject) jsonObject;
            String uri = options.getString(PARAM_URI);
            boolean bool = false;
            if (options.containsKey(PARAM_RECURSIVE)) {
                try {
                    bool = options.getBooleanValue(PARAM_RECURSIVE);
                } catch (JSONException jsonException) {
                    notifyFail(202, "invalid param", callback);
                }
            }
            processGetUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(), uri, bool,
                callback);
        }
    }

    private void processGetUri(AppPathResolver appPathResolver, String uri, boolean recursive,
        JSCallback callback) {
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return;
        }
        // Reading file info needs an internal uri (tmp ones too) rather than write access.
        if (!FileUriUtils.isInternalUri(uri)) {
            notifyFail(300, "  uri can not be get", callback);
            return;
        }
        String realPath = FileUriUtils.transformToPath(mWXSDKInstance, uri);
        if (realPath == null) {
            notifyFail(300, " can not resolve  uri", callback);
            return;
        }
        File file = new File(realPath);
        if (!file.exists()) {
            notifyFail(300, " file not exist", callback);
            return;
        }
        // The recursive flag lets FileInfo include sub-entries, and toJsonWithSubFiles carries
        // them in the result.
        FileInfo fileInfo = new FileInfo(appPathResolver, file, recursive);
        if (callback != null) {
            callback.invoke(Result.builder().success(fileInfo.toJsonWithSubFiles()));
        }
    }

    /**
     * Lists the direct children of a folder as JSON entries. The uri must pass
     * isPersistentFileUri, which is a different check from the one used by get and delete.
     */
    @JSMethod(uiThread = false)
    public void list(Object jsObject, JSCallback callback) {
        if (jsObject == null || !(jsObject instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }

        if (mWXSDKInstance instanceof FastSdkInstance) {
            String uri = ((JSONObject) jsObject).getString(PARAM_URI);
            if (TextUtils.isEmpty(uri)) {
                notifyFail(202, "uri not define", callback);
                return;
            }
            if (!FileUriUtils.isPersistentFileUri(uri)) {
                notifyFail(300, "  uri can not be listed", callback);
                return;
            }
            String realPath = FileUriUtils.transformToPath(mWXSDKInstance, uri);
            if (realPath == null) {
                notifyFail(300, " can not resolve dst uri", callback);
                return;
            }

            // listFiles returns null when the path is not a readable directory, and an empty
            // folder is reported with the same 300 "io error" failure.
            File[] childFiles = new File(realPath).listFiles();
            if (childFiles == null || childFiles.length == 0) {
                notifyFail(300, "io error", callback);
                return;
            }

            ArrayList<JSONObject> info = new ArrayList<>();
            int num = childFiles.length;
            AppPathResolver appPathResolver = ((FastSdkInstance) mWXSDKInstance)
                .getCallbackHelper();
            // Children are described one level deep only, using the non-recursive FileInfo
            // constructor, and FileInfo.toFileList wraps the collected entries for the result.
            for (int i = 0; i < num; i++) {
                FileInfo fileInfo = new FileInfo(appPathResolver, childFiles[i]);
                info.add(fileInfo.toJson());
            }

            if (callback != null) {
                callback.invoke(Result.builder().success(FileInfo.toFileList(info)));
            }
        }
    }

    /**
     * create a directory.
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void mkdir(JSONObject jsonObject, JSCallback callback) {
        // Creates a folder. The uri must pass checkParamValid and end with a separator, and the
        // resolved path must not exist yet. The work is then handed to the package's FileAdapter
        // with the recursive flag, and its result reaches JS through InvokeCallback. A
        // JSONException, for example from a non-boolean "recursive", is caught and reported as
        // 202.
        if (jsonObject == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }

        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            String uri = jsonObject.getString(PARAM_URI);

            boolean isRecursive = false;
            if (jsonObject.containsKey(PARAM_RECURSIVE)) {
                isRecursive = jsonObject.getBooleanValue(PARAM_RECURSIVE);
            }
            if (!checkParamValid(uri, callback)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            // Folder uris must end with the separator, so "dir/" is accepted and "dir" fails with
            // 202.
            if (!uri.endsWith(File.separator)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }

            FileAdapter fileAdapter = ability(fastSdkInstance);
            if (fileAdapter == null) {
                notifyFail(200, " internal error", callback);
                return;
            }
            FileUriResolver fileUriResolver = new FileUriResolver(uri);
            // resolveUri reports its own failure through the callback before this branch adds a
            // 202 invalidParam.
            if (!fileUriResolver
                .resolveUri((mWXSDKInstance instanceof FastSdkInstance) ? ((FastSdkInstance) mWXSDKInstance)
                    : null, callback)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            String resolvePath = fileUriResolver.getResolvedPath();
            if (TextUtils.isEmpty(resolvePath)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            File file2 = new File(resolvePath);
            // An existing path fails with 300 whether it is a file or a folder.
            if (file2.exists()) {
                notifyFail(300, "folder already exist", callback);
                return;
            }
            fileAdapter.mkdir(resolvePath, isRecursive, new InvokeCallback(callback));
        } catch (JSONException jsonException) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("invalidParam", 202));
            }
        } catch (Exception exception) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
        }
    }

    /**
     * copy file or dir to dst,srcUri and dstUri are valid param
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void copy(Object jsonObject, JSCallback callback) {
        // Copies a file to a destination. The source is only checked for "..", so it may be
        // non-writable, but the destination must be persistent-internal. Both uris are resolved
        // through FileUriResolver, and each resolver reports its own failure. The success value is
        // the destination uri, with the source file name appended when the destination ends with a
        // separator.
        if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        JSONObject object = (JSONObject) jsonObject;
        String srcUri = object.getString(PARAM_SRC);
        String dstUri = object.getString(PARAM_DST);
        if (!checkParamValid(srcUri, dstUri, false, callback)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        FileUriResolver fileUriResolver = new FileUriResolver(srcUri);
        if (!fileUriResolver.resolveSrcUri((FastSdkInstance) mWXSDKInstance, callback)) {
            return;
        }
        String resolvedPath = fileUriResolver.getResolvedPath();
        boolean isContentUri = fileUriResolver.isContentUri();
        String fileName = fileUriResolver.getFileName();
        FileUriResolver dstUriResolver = new FileUriResolver(dstUri);
        if (!dstUriResolver.resolveDestUri((FastSdkInstance) mWXSDKInstance, callback)) {
            return;
        }
        String resolvedDstPath = dstUriResolver.getResolvedPath();
        // A content-uri source is copied first with copySchemaFile, and a return of 2 is treated
        // as failure. Either way, execution continues to copyGeneralFile below, which must not
        // return 2 either.
        if (isContentUri
            && 2 == FileStorageHelper.copySchemaFile(mWXSDKInstance.getContext(), fileName,
            Uri.parse(resolvedPath), resolvedDstPath)) {
            notifyFail(300, " copy file fail", callback);
            return;
        }
        if (2 == FileStorageHelper.copyGeneralFile(resolvedPath, resolvedDstPath, false)) {
            notifyFail(300, " copy file fail", callback);
            return;
        }
        FastLogUtils.d(TAG, "Other cases.");
        // A folder-style destination gets the source name appended, so "docs/" with source name
        // "a.txt" reports "docs/a.txt".
        if (dstUri.endsWith(File.separator)) {
            dstUri = dstUri + fileName;
        }
        notifySuc(dstUri, callback);
    }

    /**
     * move a file to dst,srcUri and dstUri are valid param
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void move(Object jsonObject, JSCallback callback) {
        // Moves one file. Both uris must pass the strict check, with the source
        // persistent-internal too. The source must exist and must not be a folder or end with a
        // separator. When the page is not a FastSdkInstance the call returns without invoking the
        // callback.
        if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            JSONObject object = (JSONObject) jsonObject;
            String srcUri = object.getString(PARAM_SRC);
            String dstUri = object.getString(PARAM_DST);
            if (!checkParamValid(srcUri, dstUri, true, callback)) {
                return;
            }

            String srcRealPath = FileUriUtils.transformToPath(mWXSDKInstance, srcUri);
            if (srcRealPath == null) {
                notifyFail(300, " src uri is not valid", callback);
                return;
            }
            File srcFile = new File(srcRealPath);
            if (srcUri.endsWith(File.separator) || srcFile.isDirectory()) {
                notifyFail(300, " src uri can not be a directory", callback);
                return;
            }
            if (!srcFile.exists()) {
                notifyFail(300, " can not resolve src uri", callback);
                return;
            }
            String destDirPath = FileUriUtils.transformToPath(mWXSDKInstance, dstUri);
            if (destDirPath == null) {
                notifyFail(300, " dst uri is not valid", callback);
                return;
            }
            File destFile = new File(destDirPath);
            // A destination ending with a separator must be an existing folder or not exist at
            // all. A separator is added to the path handed to moveGeneralFile, and the reported
            // uri gains the source name, so "b/" with source "a.txt" becomes "b/a.txt".
            if (dstUri.endsWith(File.separator)) {
                if (destFile.exists() && !destFile.isDirectory()) {
                    notifyFail(300, " dest uri exists,but is not a directory", callback);
                    return;
                }
                destDirPath = destDirPath + File.separator;
                dstUri = dstUri + srcFile.getName();
            }
            // Otherwise the destination path is passed as given, and any false result from
            // moveGeneralFile fails with 300.
            if (!FileStorageHelper.moveGeneralFile(srcRealPath, destDirPath)) {
                notifyFail(300, " move file fail", callback);
                return;
            }
            notifySuc(dstUri, callback);
        }
    }

    /**
     * rmdir a dir
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void rmdir(JSONObject jsonObject, JSCallback callback) {
        // Removes a folder. It follows the same uri rules as mkdir, but the path must exist and
        // must not be a file. Deletion, recursive or not, is left to the package's FileAdapter,
        // whose result reaches JS through InvokeCallback.
        if (jsonObject == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            String uri = jsonObject.getString(PARAM_URI);

            boolean isRecursive = false;
            if (jsonObject.containsKey(PARAM_RECURSIVE)) {
                isRecursive = jsonObject.getBooleanValue(PARAM_RECURSIVE);
            }
            if (!checkParamValid(uri, callback)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            if (!uri.endsWith(File.separator)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }

            FileAdapter fileAdapter = ability(fastSdkInstance);
            if (fileAdapter == null) {
                notifyFail(200, " internal error", callback);
                return;
            }
            FileUriResolver fileUriResolver = new FileUriResolver(uri);
            if (!fileUriResolver.resolveUri((mWXSDKInstance instanceof FastSdkInstance) ? ((FastSdkInstance) mWXSDKInstance)
                : null, callback)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            String resolvePath = fileUriResolver.getResolvedPath();
            if (TextUtils.isEmpty(resolvePath)) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            File file2 = new File(resolvePath);
            if (!file2.exists()) {
                notifyFail(300, "folder not found", callback);
                return;
            }
            if (file2.isFile()) {
                notifyFail(202, "param not a directory", callback);
                return;
            }
            fileAdapter.rmdir(resolvePath, isRecursive, new InvokeCallback(callback));
        } catch (JSONException jsonException) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("invalidParam", 202));
            }
        } catch (Exception exception) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
        }
    }

    /**
     * writeText to a file,or append
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void writeText(Object jsonObject, JSCallback callback) {
        // Writes text to a file, replacing its content or appending to it. The text must be
        // non-empty. The charset is tried with getBytes and replaced by UTF-8 when unsupported.
        // "append" defaults to false and also stays false when unreadable. The uri must be
        // persistent-internal and resolvable before FileAdapter.writeText runs.
        if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            return;
        }
        JSONObject object = (JSONObject) jsonObject;
        String text = null;
        if (object.containsKey(PARAM_TEXT)) {
            text = object.getString(PARAM_TEXT);
        }
        if (TextUtils.isEmpty(text)) {
            notifyFail(202, "invalid text param", callback);
            return;
        }

        // The encoding is tested by encoding the text once; only a charset that works there is
        // passed to the adapter.
        String encoding = DEFAULT_ENCODE_TYPE;
        if (object.containsKey(PARAM_ENCODE)) {
            String encode = object.getString(PARAM_ENCODE);
            try {
                text.getBytes(encode);
                encoding = encode;
            } catch (UnsupportedEncodingException e) {
                FastLogUtils.print2Ide(Log.ERROR, "encode is invalid, use default value.");
            }
        }

        boolean isAppend = false;
        if (object.containsKey(PARAM_APPEND)) {
            try {
                isAppend = object.getBooleanValue(PARAM_APPEND);
            } catch (Exception e) {
                FastLogUtils.print2Ide(Log.ERROR, "append is invalid, use default value.");
            }
        }

        FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
        String uri = object.getString(PARAM_URI);
        if (TextUtils.isEmpty(uri)) {
            notifyFail(202, "uri not define", callback);
            return;
        }

        // Only persistent-internal uris can be written, so read-only locations fail with 300
        // before any path is resolved.
        if (!FileUriUtils.isPersistentInternalUri(uri)) {
            notifyFail(300, "uri can not be write text", callback);
            return;
        }
        String path = FileUriUtils.transformToPath(mWXSDKInstance, uri);
        if (path == null) {
            notifyFail(300, " can not resolve src uri", callback);
            return;
        }

        FileAdapter fileAdapter = ability(fastSdkInstance);
        if (fileAdapter == null) {
            return;
        }
        fileAdapter.writeText(path, text, encoding, isAppend, new InvokeCallback(callback));
    }

    /**
     * writeArrayBuffer to a file,or append
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void writeArrayBuffer(JSONObject jsonObject, JSCallback callback) {
        // Writes raw bytes to a file. "buffer" must be present and decode to at least one byte.
        // "position" defaults to 0 and must not be negative, and "append" defaults to false. The
        // uri must be persistent-internal and resolvable. A JSONException reports 202 and any
        // other exception reports 200.
        if (jsonObject == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }

        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
        try {
            String uri = jsonObject.getString(PARAM_URI);
            if (TextUtils.isEmpty(uri)) {
                notifyFail(202, "uri not define", callback);
                return;
            }
            if (!FileUriUtils.isPersistentInternalUri(uri)) {
                notifyFail(300, "uri can not be write text", callback);
                return;
            }
            if (!jsonObject.containsKey(PARAM_BUFFER)) {
                notifyFail(202, "buffer invalid Param", callback);
                return;
            }
            // fastjson's getBytes decodes the value into bytes, and an empty result fails the same
            // way as a missing one.
            byte[] writeArrayBuffer = jsonObject.getBytes(PARAM_BUFFER);
            if (writeArrayBuffer == null || writeArrayBuffer.length <= 0) {
                notifyFail(202, "invalidParam", callback);
                return;
            }
            int writePosition = 0;
            if (jsonObject.containsKey(PARAM_POSITION)) {
                writePosition = jsonObject.getIntValue(PARAM_POSITION);
            }
            if (writePosition < 0) {
                notifyFail(202, "inValid param position ", callback);
                return;
            }
            boolean isAppend = false;
            if (jsonObject.containsKey(PARAM_APPEND)) {
                isAppend = jsonObject.getBooleanValue(PARAM_APPEND);
            }
            String path = FileUriUtils.transformToPath(mWXSDKInstance, uri);
            if (path == null) {
                notifyFail(300, " can not resolve src uri", callback);
                return;
            }
            FileAdapter fileAdapter = ability(fastSdkInstance);
            if (fileAdapter == null) {
                notifyFail(200, " internal error", callback);
                return;
            }
            // Position and append are passed to the adapter unchanged; how they combine is decided
            // inside FileAdapter.writeBuffer.
            fileAdapter.writeBuffer(path, writeArrayBuffer, writePosition, isAppend, new InvokeCallback(callback));
        } catch (JSONException jsonException) {
            notifyFail(202, "invalid param", callback);
        } catch (Exception exception) {
            notifyFail(200, "error", callback);
        }
    }

    /**
     * readText from a file,require encode or not
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void readText(Object jsonObject, JSCallback callback) {
        // Reads a file as text. The uri only needs to resolve and exist, with no internal-uri
        // check, and a missing file fails with 301. The encoding is passed to the adapter as
        // given, without the charset trial that writeText performs. When no adapter is available
        // the call returns without invoking the callback.
        if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            JSONObject options = (JSONObject) jsonObject;
            String uri = options.getString(PARAM_URI);
            if (TextUtils.isEmpty(uri)) {
                notifyFail(202, "uri not define", callback);
                return;
            }

            String encoding = DEFAULT_ENCODE_TYPE;
            if (options.containsKey(PARAM_ENCODE)) {
                encoding = options.getString(PARAM_ENCODE);
            }
            String realPath = FileUriUtils.transformToPath(mWXSDKInstance, uri);
            if (realPath == null) {
                notifyFail(300, " can not resolve src uri", callback);
                return;
            }
            File file = new File(realPath);
            if (!file.exists()) {
                notifyFail(301, " can not find file", callback);
                return;
            }
            FileAdapter fileAdapter = ability((FastSdkInstance) mWXSDKInstance);
            if (fileAdapter == null) {
                return;
            }
            fileAdapter.readText(file, encoding, new InvokeCallback(callback));
        }
    }

    /**
     * readArrayBuffer from a file
     *
     * @param jsonObject param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void readArrayBuffer(JSONObject jsonObject, JSCallback callback) {
        // Reads bytes from a file. "position" defaults to 0 and must not be negative. "length"
        // counts as given only when it is present and not an empty string; otherwise -1 is passed
        // to the adapter.
        if (jsonObject == null) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            notifyFail(200, " internal error for instance", callback);
            return;
        }
        try {
            String uri = jsonObject.getString(PARAM_URI);
            if (TextUtils.isEmpty(uri)) {
                notifyFail(202, "uri not define", callback);
                return;
            }
            int readPosition = 0;
            if (jsonObject.containsKey(PARAM_POSITION)) {
                readPosition = jsonObject.getIntValue(PARAM_POSITION);
            }
            if (readPosition < 0) {
                notifyFail(202, "inValid param position ", callback);
                return;
            }
            int length = -1;
            boolean hasReadLength = false;
            // For example, {"length": ""} leaves length at -1, {"length": 0} passes 0, and
            // {"length": -5} fails with 202.
            if (jsonObject.containsKey(PARAM_LENGTH) && !TextUtils
                .isEmpty(jsonObject.getString(PARAM_LENGTH))) {
                hasReadLength = true;
                length = jsonObject.getIntValue(PARAM_LENGTH);
            }
            if (hasReadLength && length < 0) {
                notifyFail(202, "inValid param length ", callback);
                return;
            }
            String realPath = FileUriUtils.transformToPath(mWXSDKInstance, uri);
            if (realPath == null) {
                notifyFail(300, " can not resolve uri", callback);
                return;
            }
            File file = new File(realPath);
            if (!file.exists()) {
                notifyFail(301, " can not find file", callback);
                return;
            }
            FileAdapter fileAdapter = ability((FastSdkInstance) mWXSDKInstance);
            if (fileAdapter == null) {
                notifyFail(200, " internal error", callback);
                return;
            }
            // Position and length reach FileAdapter.readBuffer unchanged, and its result reaches
            // JS through InvokeCallback.
            fileAdapter
                .readBuffer(file, readPosition, length, new InvokeCallback(callback));
        } catch (Exception exception) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("error", 200));
            }
        }
    }
}
