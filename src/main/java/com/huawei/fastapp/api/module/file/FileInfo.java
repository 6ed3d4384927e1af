/*
 * Builds JSON descriptions of files and directories for the file module: uri, size, last-modified
 * time and type, optionally with a nested tree of children. The constructors collect these values
 * once from a File. toJson and toJsonWithSubFiles serialise the stored values, and toFileList
 * wraps already-built objects in a {"fileList": [...]} object. Paths are canonicalised and
 * converted to internal uris through FileUriUtils with the given AppPathResolver.
 */
package com.huawei.fastapp.api.module.file;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * json utils for file
 */
public class FileInfo {
    private static final String TAG = "FileInfo";

    private static final String FILE_TYPE = "file";

    private static final String DIR_TYPE = "dir";

    private static final String FILE_LIST_KEY = "fileList";

    private static final String URI_KEY = "uri";

    private static final String LENGTH_KEY = "length";

    private static final String LAST_MODIFIED_KEY = "lastModifiedTime";

    private static final String TYPE_KEY = "type";

    private static final String SUB_FILES_KEY = "subFiles";

    /**
     * These fields are filled by the constructors. With a null file they keep their defaults. If
     * getCanonicalPath throws, the values set before it remain, and uri and subFiles stay null.
     */
    private long length;
    private String type;
    private long lastModified;
    private String uri;
    private JSONArray subFiles;

    public FileInfo(AppPathResolver pathResolver, File file) {
        if(file != null){
            String filePath;
            try {
                // The size comes from getFolderSize for files and directories alike.
                length = FileStorageHelper.getFolderSize(file);
                // Anything that is not a regular file, including a path that does not exist, is
                // typed "dir".
                type = file.isFile() ? FILE_TYPE : DIR_TYPE;
                lastModified = file.lastModified();
                filePath = file.getCanonicalPath();
                uri = FileUriUtils.toInternalUri(pathResolver, filePath);
            } catch (IOException e) {
                FastLogUtils.e(TAG, "getCanonicalFile occurs exception.");
            }
        }
    }

    public FileInfo(AppPathResolver pathResolver, File file, boolean recursive) {
        if(file != null){
            String filePath;
            try {
                length = FileStorageHelper.getFolderSize(file);
                type = file.isFile() ? FILE_TYPE : DIR_TYPE;
                lastModified = file.lastModified();
                filePath = file.getCanonicalPath();
                uri = FileUriUtils.toInternalUri(pathResolver, filePath);
                // listSubFiles
                if (DIR_TYPE.equals(type) && recursive) {
                    // Lists every descendant, not just direct children. For a file, or when
                    // recursive is false, subFiles is null, and toJsonWithSubFiles writes that
                    // null.
                    this.subFiles = listSubFiles(pathResolver, file);
                } else {
                    this.subFiles = null;
                }
            } catch (IOException e) {
                FastLogUtils.e(TAG, "getCanonicalFile occurs exception.");
            }
        }
    }


    public static JSONObject toFileList(List<JSONObject> files) {
        JSONArray array = new JSONArray();
        // Items are added in list order; a null or empty list gives {"fileList": []}.
        if (files != null && files.size() > 0) {
            for (Object json : files) {
                array.add(json);
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put(FILE_LIST_KEY, array);
        } catch (JSONException e) {
            FastLogUtils.w(TAG, "Convert to json failed! error=" + e.toString());
        }

        return object;
    }

    /**
     * 文件（夹）信息
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(URI_KEY, uri);
            json.put(LENGTH_KEY, length);
            json.put(LAST_MODIFIED_KEY, lastModified);
            json.put(TYPE_KEY, type);
        } catch (JSONException e) {
            FastLogUtils.w(TAG, "getFileDetail failed! error=" + e.toString());
        }

        return json;
    }

    /**
     * 文件（夹）信息
     */
    public JSONObject toJsonWithSubFiles() {
        JSONObject json = new JSONObject();
        try {
            json.put(URI_KEY, uri);
            json.put(LENGTH_KEY, length);
            json.put(LAST_MODIFIED_KEY, lastModified);
            json.put(TYPE_KEY, type);
            // subFiles is filled only by the three-argument constructor with recursive set; after
            // the two-argument constructor it is always null.
            json.put(SUB_FILES_KEY, this.subFiles);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getFileDetail failed! error=");
        }
        return json;
    }

    /**
     * Walks the tree depth first. Each entry has uri, length, lastModifiedTime and type, and
     * directories also get their own subFiles array. When listFiles returns null or nothing, the
     * result is an empty array.
     */
    public JSONArray listSubFiles(AppPathResolver pathResolver, File srcFloder) {
        JSONArray array = new JSONArray();
        File[] files = srcFloder.listFiles();
        if (files == null || files.length == 0) {
            return array;
        }
        for (File f : files) {
            JSONObject json = new JSONObject();
            String localPath = null;
            try {
                // If canonicalisation fails, localPath stays null and is still passed to
                // toInternalUri.
                localPath = f.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "can not get file path");
            }
            json.put(URI_KEY, FileUriUtils.toInternalUri(pathResolver, localPath));
            json.put(LENGTH_KEY, FileStorageHelper.getFolderSize(f));
            json.put(LAST_MODIFIED_KEY, f.lastModified());
            // Each subdirectory triggers a further recursive call, so the depth of the output
            // matches the depth of the directory tree.
            if (f.isDirectory()) {
                json.put(TYPE_KEY, DIR_TYPE);
                JSONArray subArray = listSubFiles(pathResolver, f);
                json.put(SUB_FILES_KEY, subArray);
            } else {
                json.put(TYPE_KEY, FILE_TYPE);
            }
            array.add(json);
        }
        return array;
    }
}
