package com.huawei.fastapp.api.module.file;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * fast app 外部 uri 解析类
 */
public class ExternalUriParser {
    private final static String EXTERNAL_PREFIX = "external://";

    private final String uri;

    /**
     * Null when the prefix matches no known directory or the path was rejected.
     */
    private Uri contentUri;

    private String directoryType;

    /**
     * The text between the prefix and the last separator; it stays null when the name sits
     * directly under the base directory.
     */
    private String subDirectory;

    private String fileName;

    /**
     * Set only when every check in parseUri passes.
     */
    private File file;

    public ExternalUriParser(String uri) {
        this.uri = uri;
        parseUri();
    }

    private void parseUri() {
        if (uri.startsWith(EXTERNAL_PREFIX + "DIRECTORY_MUSIC" + File.separator)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            directoryType = Environment.DIRECTORY_MUSIC;
            int musicLen = (EXTERNAL_PREFIX + "DIRECTORY_MUSIC" + File.separator).length();
            if (uri.lastIndexOf(File.separator) >= musicLen) {
                subDirectory = uri.substring(musicLen, uri.lastIndexOf(File.separator));
            }
            fileName = uri.substring(uri.lastIndexOf(File.separator) + 1);
        } else if (uri.startsWith(EXTERNAL_PREFIX + "DIRECTORY_PICTURES" + File.separator)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            directoryType = Environment.DIRECTORY_PICTURES;
            int picturesLen = (EXTERNAL_PREFIX + "DIRECTORY_PICTURES" + File.separator).length();
            if (uri.lastIndexOf(File.separator) >= picturesLen) {
                subDirectory = uri.substring(picturesLen, uri.lastIndexOf(File.separator));
            }
            fileName = uri.substring(uri.lastIndexOf(File.separator) + 1);
        } else if (uri.startsWith(EXTERNAL_PREFIX + "DIRECTORY_MOVIES" + File.separator)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            directoryType = Environment.DIRECTORY_MOVIES;
            int moviesLen = (EXTERNAL_PREFIX + "DIRECTORY_MOVIES" + File.separator).length();
            if (uri.lastIndexOf(File.separator) >= moviesLen) {
                subDirectory = uri.substring(moviesLen, uri.lastIndexOf(File.separator));
            }
            fileName = uri.substring(uri.lastIndexOf(File.separator) + 1);
        } else if (uri.startsWith(EXTERNAL_PREFIX + "DIRECTORY_DCIM" + File.separator)) {
            // DCIM shares the images content URI with DIRECTORY_PICTURES.
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            directoryType = Environment.DIRECTORY_DCIM;

            int dcimLen = (EXTERNAL_PREFIX + "DIRECTORY_DCIM" + File.separator).length();
            if (uri.lastIndexOf(File.separator) >= dcimLen) {
                subDirectory = uri.substring(dcimLen, uri.lastIndexOf(File.separator));
            }
            fileName = uri.substring(uri.lastIndexOf(File.separator) + 1);
        } else if (uri.startsWith(EXTERNAL_PREFIX + "DIRECTORY_DOCUMENTS")) {
            contentUri = MediaStore.Files.getContentUri("external");
            directoryType = Environment.DIRECTORY_DOCUMENTS;
            int documentsLen = (EXTERNAL_PREFIX + "DIRECTORY_DOCUMENTS" + File.separator).length();
            if (uri.lastIndexOf(File.separator) >= documentsLen) {
                subDirectory = uri.substring(documentsLen, uri.lastIndexOf(File.separator));
            }
            fileName = uri.substring(uri.lastIndexOf(File.separator) + 1);
        } else {
            // An unknown prefix leaves every field null and skips the storage checks; callers only
            // see the null getters.
            contentUri = null;
            directoryType = null;
            return;
        }
        File baseDir = Environment.getExternalStoragePublicDirectory(directoryType);
        File parentDir = TextUtils.isEmpty(subDirectory) ? baseDir : new File(baseDir, subDirectory);
        // A subDirectory such as "../x" resolves outside baseDir and clears all fields; baseDir
        // itself is accepted here.
        if (!isInside(baseDir, parentDir, true)) {
            resetParsed();
            return;
        }
        // A uri ending in a separator has an empty file name; the directory fields are kept, but
        // file stays null.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        String filePath = baseDir
                + (TextUtils.isEmpty(subDirectory) ? "" : (File.separator + subDirectory))
                + File.separator + fileName;
        File target = new File(filePath);
        // Catches names such as ".." that resolve to the base directory or above it; allowSame is
        // false, so the target may not equal the base.
        if (!isInside(baseDir, target, false)) {
            resetParsed();
            return;
        }
        file = target;
    }

    private void resetParsed() {
        contentUri = null;
        directoryType = null;
        subDirectory = null;
        fileName = null;
        file = null;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The separator appended to the
     * base keeps "/a/bc" from counting as inside "/a/b". Any IOException counts as outside.
     */
    private static boolean isInside(File base, File target, boolean allowSame) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(basePath)) {
                return allowSame;
            }
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public String getDirectoryType() {
        return directoryType;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSubDirectory() {
        return subDirectory;
    }
}
