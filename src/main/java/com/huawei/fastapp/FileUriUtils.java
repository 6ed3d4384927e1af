package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.utils.PathUtils;
import com.huawei.fastapp.utils.SubPackageUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FileUriUtils {
    private static final String TAG = "FileUtil";
    private static final String INTERNAL_FILES_PREFIX = "internal://files/";
    private static final String INTERNAL_CACHE_PREFIX = "internal://cache/";
    private static final String INTERNAL_MASS_PREFIX = "internal://mass/";
    private static final String INTERNAL_TMP_PREFIX = "internal://tmp/";
    private static final String APP_TYPE_WEBAPP = "webapp";
    // Maps external file paths to the temporary internal://tmp/ uris handed out for them.
    private static final Map<String, String> extFileMap = new ConcurrentHashMap<String, String>();
    /**
     * Used only by resolvePackagePath for game instances; while it is unset, game paths take the
     * same route as other package paths.
     */
    private static PathHandler pathHandler;

    public static void setPathHandler(PathHandler handler) {
        pathHandler = handler;
    }

    public static boolean isNetworkUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lowerCasePath = path.trim().toLowerCase(Locale.ENGLISH);
        if (lowerCasePath.startsWith("http://")
                || lowerCasePath.startsWith("https://")
                || lowerCasePath.startsWith("ftp://")
                || lowerCasePath.startsWith("ftps://")
                || lowerCasePath.startsWith("rtsp://")) {
            return true;
        }
        return false;
    }


    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255 before formatting, so byte -1
            // becomes "ff" rather than a negative value.
            hexString.append(Integer.toHexString(0xFF & b));
        }
        return hexString.toString();
    }

    public static String resolveFastPath(FastSdkInstance instance, String uriString) {
        if (instance == null) {
            FastLogUtils.e(TAG, "instance is null!");
            return null;
        }
        // isLocalPath returns false for null, so uriString is known to be non-null in every branch
        // below.
        if (!isLocalPath(uriString)) {
            FastLogUtils.e(TAG, "uri is not local uri!");
            return null;
        }
        if (uriString.startsWith("internal://")) {
            if (!PathUtils.isValidPath(uriString)) {
                FastLogUtils.e(TAG, "uri is err : " + uriString);
                return null;
            }
            if (uriString.startsWith(INTERNAL_FILES_PREFIX)) {
                final int prefixLen = INTERNAL_FILES_PREFIX.length();
                String relativePath = uriString.substring(prefixLen);
                String basePath = getCanonicalPathOrNull(instance.getCallbackHelper().getFilesDir());
                return resolveChildPath(basePath, relativePath);
            } else if (uriString.startsWith(INTERNAL_CACHE_PREFIX)) {
                final int prefixLen = INTERNAL_CACHE_PREFIX.length();
                String relativePath = uriString.substring(prefixLen);
                String basePath = getCanonicalPathOrNull(instance.getCallbackHelper().getDataDir());
                return resolveChildPath(basePath, relativePath);
            } else if (uriString.startsWith(INTERNAL_MASS_PREFIX)) {
                return resolveMassPath(instance, uriString);
            } else if (uriString.startsWith(INTERNAL_TMP_PREFIX)) {
                // Only uris that toTmpUri issued and that are still in extFileMap resolve here;
                // any other tmp uri yields null.
                return getOriginalPathFromTmp(uriString);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
                FastLogUtils.print2Ide(Log.ERROR, "uri error : " + uriString);
                return null;
            }
        } else if (uriString.startsWith("webapp://")) {
            final int prefixLen = "webapp://".length();
            String relativePath = uriString.substring(prefixLen);
            return instance.getCallbackHelper().resolveInternalPath(relativePath);
        } else {
            FastLogUtils.d(TAG, "Other type.");
            // Any other non-network string, including one with no scheme, is treated as a path
            // inside the app package.
            return resolvePackagePath(instance, uriString);
        }
    }

    /**
     * Only FastSdkInstance can resolve paths. Other instance types always get null.
     */
    public static String transformToPath(WXSDKInstance wxsdkInstance, String uriString) {
        if (wxsdkInstance == null) {
            FastLogUtils.e(TAG, "instance is null or uri is empty!");
            return null;
        }
        if (wxsdkInstance instanceof FastSdkInstance) {
            return resolveFastPath((FastSdkInstance) wxsdkInstance, uriString);
        } else {
            FastLogUtils.e(TAG, "instance is not FASTSDKInstance, cannot transformToPath!");
            return null;
        }
    }


    // Converts a real file path into an internal:// uri, falling back to a temporary uri.
    public static String toInternalUri(AppPathResolver pathResolver, String pathAndFileName) {
        if (TextUtils.isEmpty(pathAndFileName)) {
            return null;
        }
        if (pathResolver == null) {
            return null;
        }
        // Canonicalizing both sides lets prefix matching work even when the input contains "..",
        // "." or symbolic links.
        String realPath = getCanonicalPath2(pathAndFileName);
        // The trailing separator stops a sibling directory from matching, for example dataDir
        // "/d/app/" does not match "/d/app2/x".
        String dataDir = getCanonicalPath2(getCanonicalPathOrNull(pathResolver.getDataDir())) + File.separator;
        String filesDir = getCanonicalPath2(getCanonicalPathOrNull(pathResolver.getFilesDir())) + File.separator;
        String cacheDir = "";
        // The mass root exists only while external storage is mounted; otherwise cacheDir stays
        // empty and the mass branch is skipped.
        String externalState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalState)) {
            File cacheFile = pathResolver.getCacheDir();
            if (cacheFile != null) {
                cacheDir = getCanonicalPath2(getCanonicalPathOrNull(cacheFile)) + File.separator;
            }
        }

        String relativePath;
        if (realPath.startsWith(dataDir)) {
            relativePath = realPath.substring(dataDir.length());
            return INTERNAL_CACHE_PREFIX + relativePath;
        } else if (realPath.startsWith(filesDir)) {
            relativePath = realPath.substring(filesDir.length());
            return INTERNAL_FILES_PREFIX + relativePath;
        } else if (!cacheDir.isEmpty() && realPath.startsWith(cacheDir)) {
            relativePath = realPath.substring(cacheDir.length());
            return INTERNAL_MASS_PREFIX + relativePath;
        } else {
            // Paths outside all three roots get a random temporary uri that is remembered in
            // extFileMap.
            return toTmpUri(realPath);
        }
    }

    public static boolean isInternalUri(String internalUri) {
        return internalUri.startsWith(INTERNAL_CACHE_PREFIX) ||
                internalUri.startsWith(INTERNAL_FILES_PREFIX) ||
                internalUri.startsWith(INTERNAL_MASS_PREFIX) ||
                internalUri.startsWith(INTERNAL_TMP_PREFIX);
    }

    public static boolean isTmpUri(String internalUri) {
        return internalUri.startsWith(INTERNAL_TMP_PREFIX);
    }

    /**
     * The tmp prefix is excluded because tmp uris live only as long as extFileMap entries.
     */
    public static boolean isPersistentInternalUri(String internalUri) {
        return internalUri.startsWith(INTERNAL_CACHE_PREFIX)
                || internalUri.startsWith(INTERNAL_FILES_PREFIX)
                || internalUri.startsWith(INTERNAL_MASS_PREFIX);
    }

    public static boolean isPersistentFileUri(String internalUri) {
        return internalUri.startsWith(INTERNAL_CACHE_PREFIX)
                || internalUri.startsWith(INTERNAL_FILES_PREFIX)
                || internalUri.startsWith(INTERNAL_MASS_PREFIX);
    }

    private static boolean isEmptyOrValidPath(String childPath) {
        if (childPath == null) {
            return false;
        } else if (TextUtils.isEmpty(childPath)) {
            return true;
        } else {
            return PathUtils.isValidPath(childPath);
        }
    }

    /**
     * Once cleared, every tmp uri issued earlier stops resolving and toTmpUri issues new random
     * ones for the same paths.
     */
    public static void clearExtFileMap() {
        FastLogUtils.i(TAG, "clear extFileMap");
        extFileMap.clear();
    }

    public static void copyFile(String fromFile, String toFile) throws IOException {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        if (null == fromFile || null == toFile) {
            throw new IOException("File path invalid.");
        }
        File dirFile = new File(toFile);
        File parentFile = dirFile.getParentFile();
        boolean result = true;
        // Missing parent directories are created first; if mkdirs fails, the copy is not attempted
        // and an IOException is thrown.
        if (!parentFile.exists()) {
            result = parentFile.mkdirs();
        }
        if (!result) {
            throw new IOException("Unable to create File directory");
        }
        try {
            fileInputStream = new FileInputStream(fromFile);
            // FileOutputStream truncates an existing destination, so the target is overwritten.
            // Both streams are closed in finally whether or not the copy succeeds.
            fileOutputStream = new FileOutputStream(toFile);
            StreamUtils.copyStream(fileInputStream, fileOutputStream);
        } finally {
            StreamUtils.closeQuietly(fileInputStream);
            StreamUtils.closeQuietly(fileOutputStream);
        }
    }


    private static String copyUriToTempFile(Context context, Uri shareFilePathUri) {
        // The same fixed file name is used on every call, so each copy replaces the previous one
        // and an earlier returned path then points at new content.
        String cacheTempFilePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "temp.rpk";
        File cacheFile = new File(cacheTempFilePath);
        if (cacheFile.exists()) {
            boolean deleteResult = cacheFile.delete();
            if (!deleteResult) {
                return null;
            }
        }
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(shareFilePathUri);
            if (is != null) {
                os = new FileOutputStream(cacheTempFilePath);
                byte[] buffer = new byte[1024];
                int len = 0;
                // The loop ends when read returns -1 at end of stream; the buffer is non-empty, so
                // read does not return 0.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
            }
            return cacheTempFilePath;
        } catch (FileNotFoundException e) {
            FastLogUtils.e(TAG, "file not found");
            return null;
        } catch (IOException e) {
            FastLogUtils.e(TAG, "file io error");
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    FastLogUtils.e(TAG, "is close error");
                }
            }
            if (os != null) {
                try {
                    os.close();

                } catch (IOException e1) {
                    FastLogUtils.e(TAG, "os close error");
                }
            }

        }
    }

    public static String getInstanceRootPath(WXSDKInstance instance) {
        WXSDKInstance wxsdkInstance = instance;
        if (wxsdkInstance instanceof FastSdkInstance) {
            AppPathResolver pathResolver = ((FastSdkInstance) wxsdkInstance).getCallbackHelper();
            File dataFile = null;
            if (pathResolver != null) {
                dataFile = pathResolver.getDataDir();
            }
            if (dataFile != null) {
                String dataDir = getCanonicalPath2(dataFile.getAbsolutePath());
                return dataDir;
            }
        }
        return null;
    }

    @Nullable
    public static String getCanonicalPathOrNull(File file) {
        if (file != null) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.e(TAG, "getCanonicalPath exception");
            }
        }
        return null;
    }

    /**
     * Resolves ".", ".." and symbolic links; returns null when the platform cannot build the
     * canonical form.
     */
    public static String getCanonicalPath2(String srcPath) {
        String canonicalPath = null;
        try {
            canonicalPath = new File(srcPath).getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "getCanonicalFile occurs exception.");
        }
        return canonicalPath;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static String getPathFromDocumentUri(Context context, String authority, Uri uri) {
        String filePath = null;
        if ("com.android.externalstorage.documents".equals(authority)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // For "primary:Download/a.rpk" this builds "<external storage>/Download/a.rpk"; ids on
            // other volumes yield null.
            String[] split = docId.split(":");
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            String docId = DocumentsContract.getDocumentId(uri);
            try {
                // Numeric download ids are looked up in the public downloads table first and then
                // in the caller's own downloads table if nothing was found.
                Uri fastTextUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                filePath = getDataColumnPath(context.getContentResolver(), fastTextUri, null, null);
                if (TextUtils.isEmpty(filePath)) {
                    fastTextUri = ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), Long.parseLong(docId));
                    filePath = getDataColumnPath(context.getContentResolver(), fastTextUri, null, null);
                }
            } catch (NumberFormatException e) {
                // Non-numeric ids of the form "raw:/path" carry the file path directly. split(":")
                // breaks on every colon, so a raw path containing a colon gives more than two
                // parts and yields null.
                String[] split = docId.split(":");
                if (split.length == 2 && "raw".equals(split[0])) {
                    filePath = split[1];
                }
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            filePath = getPathFromMediaDocument(context, uri);
        } else {
            // For other document providers, the uri path is returned as it is, without a lookup.
            filePath = uri.getPath();
        }
        return filePath;
    }

    public static String getPathFromUri(Uri shareFilePathUri, Context context) {
        String authority = shareFilePathUri.getAuthority();
        String filePath = null;
        FastLogUtils.d(TAG, "uri authority=" + authority);
        // Authorities are tried in a fixed order, and document uris are checked only after all the
        // named providers.
        if ("media".equals(authority)) {
            filePath = getDataColumnPath(context.getContentResolver(), shareFilePathUri, null, null);
        } else if (FILE_PROVIDER_AUTHORITIES.contains(authority)) {
            filePath = shareFilePathUri.getPath();
            // The root prefix is stripped only when the path as given does not exist, for example
            // "/root/sdcard/a.rpk" becomes "/sdcard/a.rpk".
            if (filePath.startsWith("/root/")) {
                File testFile = new File(filePath);
                if (!testFile.exists()) {
                    filePath = filePath.replaceFirst("/root", "");
                }
            }
        } else if ("com.android.fileexplorer.myprovider".equals(authority)) {
            filePath = shareFilePathUri.getPath();
            // A virtual root is swapped for the external storage directory when the path does not
            // exist as given: "/external_files/Download/a.rpk" becomes "<external
            // storage>/Download/a.rpk".
            if (filePath.startsWith("/external_files/")) {
                File testFile = new File(filePath);
                if (!testFile.exists()) {
                    filePath = filePath.replaceFirst("/external_files", Environment.getExternalStorageDirectory().getPath());
                }
            }
        } else if ("com.tencent.mtt.fileprovider".equals(authority)) {
            filePath = shareFilePathUri.getPath();
            if (filePath.startsWith("/QQBrowser")) {
                File testFile = new File(filePath);
                if (!testFile.exists()) {
                    filePath = filePath.replaceFirst("/QQBrowser", Environment.getExternalStorageDirectory().getPath());
                }
            }
        } else if ("cn.wps.moffice_eng.fileprovider".equals(authority)) {
            filePath = shareFilePathUri.getPath();
            if (filePath.startsWith("/external_storage_root/")) {
                File testFile = new File(filePath);
                if (!testFile.exists()) {
                    filePath = filePath.replaceFirst("/external_storage_root", Environment.getExternalStorageDirectory().getPath());
                }
            }
        } else if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, shareFilePathUri)) {
            filePath = getPathFromDocumentUri(context, authority, shareFilePathUri);
            if (filePath == null) {
                filePath = copyUriToTempFile(context, shareFilePathUri);
            }
        } else {
            filePath = shareFilePathUri.getPath();
        }
        FastLogUtils.i(TAG, "filePath : " + filePath);
        return filePath;
    }

    private static String getDataColumnPath(ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String dataPath = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            // Only the "_data" column of the first row is read, and an empty result leaves
            // dataPath null.
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                dataPath = cursor.getString(columnIndex);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            FastLogUtils.e(TAG, "getFilePathFromProvider err" + e.getMessage());
            dataPath = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataPath;
    }

    public static String computeSha256(File file) {
        // Returns an empty string instead of throwing on any failure, so an empty result means the
        // hash could not be computed.
        String sum = "";
        try {
            sum = computeDigest(file, "SHA-256");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "An exception occurred while computing file 'SHA-256'.");
        }
        return sum;
    }

    private static String computeDigest(File file, String algorithm) throws Exception {
        String sum = "";
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "An exception occurred while computing file 'SHA-256'.");
            return "";
        }

        try {
            byte[] buffer = new byte[1024];
            // An unknown algorithm throws NoSuchAlgorithmException out of this method;
            // computeSha256 catches it through its Exception handler.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            int numRead;
            while ((numRead = is.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }

            sum = toHexString(digest.digest());
            return sum;
        } catch (IOException e) {
            FastLogUtils.e(TAG, "An exception occurred while computing file 'SHA-256'.");
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "An exception occurred while close file.");
                }
            }

        }
    }

    private static String resolveChildPath(String basePath, String targetPath) {
        if (isEmptyOrValidPath(targetPath)) {
            return getCanonicalPath2(basePath + File.separator + targetPath);
        }
        return null;
    }

    public static String toTmpUri(String path) {
        if (path == null) {
            return null;
        }
        // Repeated calls for the same path return the same uri until the map is cleared, so a file
        // keeps one tmp uri.
        if (extFileMap.containsKey(path)) {
            return extFileMap.get(path);
        } else {
            int index = path.lastIndexOf(File.separatorChar);
            String fileName = path.substring(index);
            String fileUUID = UUID.randomUUID().toString();
            String tempUri = INTERNAL_TMP_PREFIX + fileUUID + fileName;
            extFileMap.put(path, tempUri);
            return tempUri;
        }
    }

    private static String resolveMassPath(FastSdkInstance instance, String uriString) {
        final int prefixLen = INTERNAL_MASS_PREFIX.length();
        String relativePath = uriString.substring(prefixLen);

        if (isEmptyOrValidPath(relativePath)) {
            StringBuilder path = new StringBuilder();
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File fileDir = instance.getCallbackHelper().getCacheDir();
                if (fileDir != null) {
                    path.append(fileDir.getAbsoluteFile());
                }
            }
            return getCanonicalPath2(path.append(File.separator).append(relativePath).toString());
        } else {
            return null;
        }
    }

    public static Uri getOrInsertMediaUri(Context context, String filePath, Uri originalUri) {
        if (TextUtils.isEmpty(filePath)) {
            return originalUri;
        }
        Cursor cursor = null;
        Uri mediaUri = null;
        final String column = "_id";
        // Only the external image table is searched for a row whose data path equals filePath;
        // video and audio tables are not consulted.
        String selection = MediaStore.Images.Media.DATA + "= ?";
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A found row id becomes a content uri by appending it, for example id 42 gives
                // "<images uri>/42".
                mediaUri = Uri.withAppendedPath(uri, String.valueOf(cursor.getInt(cursor.getColumnIndex(column))));
            }
        } catch (SecurityException e) {
            FastLogUtils.e("SecurityException");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getMediaUriFromPath fail");
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        // With no existing row, a new one is inserted holding only the data path; if both lookup
        // and insert fail, the caller's original uri is returned.
        if (mediaUri == null) {
            try {
                ContentValues mediaValues = new ContentValues();
                mediaValues.put(MediaStore.Images.Media.DATA, filePath);
                mediaUri = context.getContentResolver().insert(uri, mediaValues);
            } catch (SecurityException e) {
                FastLogUtils.e("SecurityException");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "insert image fail");
            }
        }

        if (mediaUri != null) {
            return mediaUri;
        } else {
            return originalUri;
        }
    }

    private static String resolvePackagePath(FastSdkInstance instance, String path) {
        // Game instances can override resolution through pathHandler; a null result falls through
        // to the normal package rules below.
        if (instance.isFastGame() && pathHandler != null) {
            String resolvedPath = pathHandler.resolvePath(path);
            if (resolvedPath != null) {
                return resolvedPath;
            }
        }
        Object cardCreate = instance.getRenderParam("cardCreate");
        // Card renders are refused any package-relative path, whatever the handler returned for
        // non-game instances.
        if (Boolean.TRUE.equals(cardCreate)) {
            FastLogUtils.print2Ide(Log.ERROR, "card mode cannot use pacakge releative file Path. Path : " + path);
            return null;
        }
        String resolveUrl = instance.getCallbackHelper().resolvePath(path);
        boolean uriAuth;
        // Web apps skip the sub-package access check; all other app types must pass
        // SubPackageUtils before the containment check.
        if (TextUtils.equals(instance.getAppType(), APP_TYPE_WEBAPP)) {
            uriAuth = true;
        } else {
            uriAuth = SubPackageUtils.checkSubPackageAccess(resolveUrl, instance);
        }

        if (uriAuth) {
            String basePath = instance.getCallbackHelper().resolvePath("/");

            // The resolved path must lie strictly under the package root plus a separator. With
            // root "/x/pkg", "/x/pkg/a.png" is returned, while "/x/pkg2/a.png" and the root itself
            // are rejected.
            if (resolveUrl.startsWith(basePath + File.separator)) {
                return resolveUrl;
            } else {
                FastLogUtils.print2Ide(Log.ERROR, "uri authorize fail! uri : " + path);
                return null;
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static String getPathFromMediaDocument(Context context, Uri uri) {
        Uri fileUri;
        String id = DocumentsContract.getDocumentId(uri);
        // Media document ids look like "image:123"; the type picks the media table and the number
        // becomes the _id in the query.
        String[] ids = id.split(":");
        if (ids.length != 2) {
            FastLogUtils.e(TAG, "getPathFromMediaProvider err : " + uri);
            return null;
        }
        String type = ids[0];
        if ("image".equals(type)) {
            fileUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(type)) {
            fileUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(type)) {
            fileUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            FastLogUtils.e("open rpk uri err!");
            return null;
        }
        String selection = "_id=?";
        String[] selectionArgs = {ids[1]};
        return getDataColumnPath(context.getContentResolver(), fileUri, selection, selectionArgs);
    }

    private static String getOriginalPathFromTmp(String uriString) {
        // This is a linear scan over the values, since the map is keyed by real path rather than
        // by uri.
        for (Map.Entry<String, String> entry : extFileMap.entrySet()) {
            if (uriString.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static boolean isLocalUri(Uri uri) {
        if (uri != null) {
            return isLocalPath(uri.toString());
        }
        return false;
    }

    public static boolean isLocalPath(String path) {
        if (path == null) {
            return false;
        }
        return !isNetworkUrl(path);
    }

    public static boolean hasUriScheme(String path) {
        return Uri.parse(path).getScheme() != null;
    }

    /**
     * Both authorities get the same "/root" prefix handling in getPathFromUri. Declaring the list
     * last is fine because static fields are initialized before any static method of the class can
     * run.
     */
    private static final List<String> FILE_PROVIDER_AUTHORITIES = Arrays.asList(
            "com.huawei.hidisk.fileprovider", "com.huawei.filemanager.share.fileprovider");
}
