package com.huawei.fastapp.account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.page.AppInstance;
import com.huawei.fastapp.runtime.AppPathResolver;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.PathUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;

/**
 * Maps an app's paths: internal:// uris to real files and back, canonical paths, file hashes.
 * Instances of the script engine resolve through FileUriUtils; the web page runtime (AppInstance)
 * keeps its internal files under the context's files and cache folders.
 */
public final class FilePathUtils {
    private static final String TAG = "FilePathUtils";

    private static final String INTERNAL_FILES_PREFIX = "internal://files/";

    private static final String INTERNAL_CACHE_PREFIX = "internal://cache/";

    private static final String INTERNAL_MASS_PREFIX = "internal://mass/";

    private FilePathUtils() {
    }

    public static String getCanonicalPath(File file) {
        if (file == null) {
            return "";
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "canonical path failed");
            return file.getAbsolutePath();
        }
    }

    public static String getRealPath(File file) {
        return getCanonicalPath(file);
    }

    public static String getFileHash(File file) {
        String hash = FileUriUtils.computeSha256(file);
        return hash == null ? "" : hash;
    }

    public static String resolvePath(WXSDKInstance instance, String uri) {
        return FileUriUtils.transformToPath(instance, uri);
    }

    public static String resolvePath(FastSDKInstance instance, String uri) {
        return FileUriUtils.resolveFastPath(instance, uri);
    }

    public static String getRealPath(WXSDKInstance instance, String uri) {
        return FileUriUtils.transformToPath(instance, uri);
    }

    /**
     * The internal:// uri of a real file of the app: its data folder is internal://cache/, its
     * files folder internal://files/, its cache folder internal://mass/; other files get a
     * temporary uri.
     */
    public static String getInternalUri(AppPathResolver resolver, String path) {
        if (resolver == null || TextUtils.isEmpty(path)) {
            return null;
        }
        String realPath = getCanonicalPath(new File(path));
        String dataDir = dirPrefix(resolver.getDataDir());
        String filesDir = dirPrefix(resolver.getFilesDir());
        String cacheDir = dirPrefix(resolver.getCacheDir());
        if (dataDir != null && realPath.startsWith(dataDir)) {
            return INTERNAL_CACHE_PREFIX + realPath.substring(dataDir.length());
        }
        if (filesDir != null && realPath.startsWith(filesDir)) {
            return INTERNAL_FILES_PREFIX + realPath.substring(filesDir.length());
        }
        if (cacheDir != null && realPath.startsWith(cacheDir)) {
            return INTERNAL_MASS_PREFIX + realPath.substring(cacheDir.length());
        }
        return FileUriUtils.toTmpUri(realPath);
    }

    private static String dirPrefix(File dir) {
        return dir == null ? null : getCanonicalPath(dir) + File.separator;
    }

    public static String getInternalPath(AppPathResolver resolver, String path) {
        return getInternalUri(resolver, path);
    }

    public static String convertToAppPath(AppPathResolver resolver, String path) {
        return getInternalUri(resolver, path);
    }

    /**
     * Uris other than files, content and http(s) (resources, assets, data) are special.
     */
    public static boolean isSpecialUri(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return true;
        }
        String scheme = uri.getScheme();
        return !("file".equals(scheme) || "content".equals(scheme) || "http".equals(scheme)
            || "https".equals(scheme));
    }

    public static boolean isLocalUri(String uri) {
        return !TextUtils.isEmpty(uri) && !uri.startsWith("http://") && !uri.startsWith("https://");
    }

    // ----------------------------------------------------------- the web page runtime

    private static String resolveIn(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri) || !PathUtils.isValidPath(uri)) {
            return null;
        }
        if (uri.startsWith(INTERNAL_FILES_PREFIX)) {
            return new File(context.getFilesDir(), uri.substring(INTERNAL_FILES_PREFIX.length())).getAbsolutePath();
        }
        if (uri.startsWith(INTERNAL_CACHE_PREFIX)) {
            return new File(context.getCacheDir(), uri.substring(INTERNAL_CACHE_PREFIX.length())).getAbsolutePath();
        }
        if (uri.startsWith("file://")) {
            return Uri.parse(uri).getPath();
        }
        if (uri.startsWith("/")) {
            return uri;
        }
        return null;
    }

    public static String resolvePath(AppInstance appInstance, String uri) {
        return appInstance == null ? null : resolveIn(appInstance.getContext(), uri);
    }

    public static String toRealPath(AppInstance appInstance, String uri) {
        return resolvePath(appInstance, uri);
    }

    public static String getInternalFilePath(AppInstance appInstance, String uri) {
        return resolvePath(appInstance, uri);
    }

    /**
     * A url of the page: local uris become file urls, others stay.
     */
    public static String resolveUrl(AppInstance appInstance, String url) {
        String path = resolvePath(appInstance, url);
        return path == null ? url : Uri.fromFile(new File(path)).toString();
    }

    /**
     * Resolves internal:// uris of the app in the host's own files and cache folders.
     */
    public static String resolvePath(String packageName, String uri) {
        return resolveIn(com.huawei.fastapp.AppContextHolder.getAppContext(), uri);
    }
}
