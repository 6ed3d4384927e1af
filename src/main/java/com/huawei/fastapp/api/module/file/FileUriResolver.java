/*
 * Turns a URI string into a local path for file operations and keeps the results as state for the
 * caller to read. The caller picks one of three resolve methods: for a destination, for a source
 * or for a generic URI. Each one fills resolvedPath through FileUriUtils.resolveFastPath and,
 * depending on the case, file, fileName and contentUri. The getters are meaningful only after a
 * resolve call. A rejected URI returns false and, when a callback is given, reports code 300 with
 * a reason.
 */
package com.huawei.fastapp.api.module.file;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.io.File;

public class FileUriResolver {
    /**
     * Set by resolveSrcUri when the resolved path carries a scheme; file then stays null.
     */
    private boolean contentUri;
    /**
     * Set only for plain source paths, or for destination and generic URIs ending with a
     * separator.
     */
    private File file = null;
    private String fileName;
    private String resolvedPath;
    private String uri;

    public FileUriResolver(String uri) {
        this.uri = uri;
    }

    private boolean isUriWithScheme(String str) {
        String scheme = Uri.parse(str).getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null callback makes the failure silent; the caller still receives false.
     */
    private void reportFailure(int codeValue, String reason, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(reason, codeValue));
        }
    }

    /**
     * A URI without a trailing separator is accepted whenever it resolves, leaving file null. With
     * a trailing separator, the path must not exist or must be a directory, and resolvedPath gets
     * a separator appended, e.g. "/x/out" becomes "/x/out/". This matches how FileStorageHelper
     * appends file names to such paths.
     */
    public boolean resolveDestUri(FastSdkInstance fastSdkInstance, JSCallback callback) {
        String message;
        String destPath = FileUriUtils.resolveFastPath(fastSdkInstance, this.uri);
        this.resolvedPath = destPath;
        if (destPath != null) {
            if (this.uri.endsWith(File.separator)) {
                File file2 = new File(this.resolvedPath);
                this.file = file2;
                if (!file2.exists() || this.file.isDirectory()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.resolvedPath);
                    sb.append(File.separator);
                    this.resolvedPath = sb.toString();
                    return true;
                }
                message = " dest uri exists,but is not a directory";
            } else {
                return true;
            }
        } else {
            message = " dest uri is not valid";
        }
        reportFailure(300, message, callback);
        return false;
    }

    /**
     * Requires a local path. A resolved path with a scheme is treated as a content URI: its name
     * comes from the path FileUriUtils.getPathFromUri returns, and no existence check is made. A
     * plain path must name an existing non-directory, and any URI ending with a separator is
     * rejected.
     */
    public boolean resolveSrcUri(FastSdkInstance fastSdkInstance, JSCallback callback) {
        String message;
        if (!FileUriUtils.isLocalPath(this.uri)) {
            message = " can not resolve src uri";
        } else {
            String path = FileUriUtils.resolveFastPath(fastSdkInstance, this.uri);
            this.resolvedPath = path;
            if (path == null) {
                message = " src uri is not valid";
            } else {
                if (isUriWithScheme(path)) {
                    this.contentUri = true;
                    String path2 = FileUriUtils.getPathFromUri(Uri.parse(this.resolvedPath), fastSdkInstance.getContext());
                    if (TextUtils.isEmpty(path2)) {
                        reportFailure(300, " src uri is not valid", callback);
                        return false;
                    }
                    this.fileName = path2.substring(path2.lastIndexOf(File.separator) + 1);
                } else {
                    this.file = new File(this.resolvedPath);
                    this.fileName = this.file.getName();
                }
                if (!this.uri.endsWith(File.separator)) {
                    File file2 = this.file;
                    if (file2 == null || !file2.isDirectory()) {
                        File file3 = this.file;
                        if (file3 == null || file3.exists()) {
                            return true;
                        }
                        message = " can not resolve src uri";
                    } else {
                        message = " src uri can not be a directory";
                    }
                } else {
                    message = " src uri can not be a directory";
                }
            }
        }
        reportFailure(300, message, callback);
        return false;
    }

    /**
     * Applies the same rules as resolveDestUri, with failure messages that do not mention a
     * destination.
     */
    public boolean resolveUri(FastSdkInstance fastSdkInstance, JSCallback callback) {
        String message;
        String path = FileUriUtils.resolveFastPath(fastSdkInstance, this.uri);
        this.resolvedPath = path;
        if (path != null) {
            if (!this.uri.endsWith(File.separator)) {
                return true;
            }
            File file2 = new File(this.resolvedPath);
            this.file = file2;
            if (!file2.exists() || this.file.isDirectory()) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.resolvedPath);
                sb.append(File.separator);
                this.resolvedPath = sb.toString();
                return true;
            }
            message = "uri exists,but is not a directory";
        } else {
            message = "uri is not valid";
        }
        reportFailure(300, message, callback);
        return false;
    }

    public File getFile() {
        return this.file;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getResolvedPath() {
        return this.resolvedPath;
    }

    public boolean isContentUri() {
        return this.contentUri;
    }
}
