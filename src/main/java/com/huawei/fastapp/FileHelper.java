/*
 * Static file helpers that log failures through AppLogger and report them as a null or false
 * result instead of throwing, so callers must check what they get back. They cover quiet close and
 * flush, recursive delete, reading a whole file into memory, hashing a file with a named
 * MessageDigest, and finding an installed package's APK path. zipFile deletes any existing target
 * and opens a file, buffer and zip stream chain. It hands that chain to the recursive addToZip,
 * then closes the three streams outermost first.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件操作工具类
 *
 */
public abstract class FileHelper {
    /**
     * 日志标签
     */
    public static final String TAG = "FileUtil";

    /**
     * 读写缓存
     */
    public static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * 关闭输入流
     *
     * @param closeable 可关闭的流
     */
    public static void closeQuietly(Closeable closeable) {
        // A null closeable is a no-op, and an IOException from close is logged and swallowed so it
        // does not escape the finally blocks that call this.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ex) {
            AppLogger.errorLog(TAG, "Closeable exception", ex);
        }
    }

    /**
     * 压缩文件
     *
     * @param filePath 被压缩的文件路径
     * @param fileName 压缩目标文件路径
     * @return 压缩后的文件
     */
    public static File zipFile(String filePath, String fileName) {
        // A null or empty path on either side returns null without touching the filesystem.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File logFile = null;
        File resFile = null;
        ZipOutputStream zos = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            logFile = new File(filePath);
            resFile = new File(fileName);
            // The existing target is removed first, recursively if it is a directory, so the
            // FileOutputStream starts a fresh archive.
            if (resFile.exists()) {
                deleteFile(resFile);
            }
            fos = new FileOutputStream(resFile);
            bos = new BufferedOutputStream(fos, BUFFER_SIZE);
            zos = new ZipOutputStream(bos);
            // addToZip catches and logs its own per-file errors, so only a failure to open the
            // target reaches the catch below.
            addToZip(logFile, zos);
        } catch (FileNotFoundException e) {
            AppLogger.warnLog(TAG, "getZipFile, FileNotFoundException");
        } finally {
            // Closing zos first finishes the archive and closes bos and fos beneath it; any
            // IOException from the later two calls is only logged.
            closeQuietly(zos);
            closeQuietly(bos);
            closeQuietly(fos);
        }
        // resFile is returned whenever both paths are non-empty, including after a
        // FileNotFoundException, so a non-null result does not by itself show the archive was
        // written.
        return resFile;
    }

    /**
     * 删除文件
     *
     * @param file 文件路径
     * @return 如果文件可以被删除或者文件不存在，返回true，否则返回false
     */
    public static boolean deleteFile(File file) {
        // Starts as true, so a null or nonexistent file counts as already deleted.
        boolean result = true;
        if (file != null && file.exists()) {
            if (file.isFile()) {
                result = file.delete();
            } else {
                // Children are deleted first because File.delete fails on a non-empty directory.
                // Their results are ignored, so the return value reflects only the final delete of
                // the directory itself; listFiles gives null on an I/O error.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File logFile : files) {
                        deleteFile(logFile);
                    }
                }
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * 执行输出流flush
     *
     * @param flushable 可flush的流
     */
    public static void flushQuietly(Flushable flushable) {
        // Same contract as closeQuietly: null is a no-op and an IOException is logged, not thrown.
        try {
            if (flushable != null) {
                flushable.flush();
            }
        } catch (IOException ex) {
            AppLogger.errorLog(TAG, "Flushable exception", ex);
        }
    }

    /**
     * 获取apk的路径
     *
     * @param packageName  包名
     * @param mContext     Context
     * @return             apk的全路径
     */
    public static String getApkPath(String packageName, Context mContext) {
        // Returns null unless the package info, its applicationInfo and a non-empty sourceDir are
        // all present.
        PackageInfo info = PackageInfoLoader.getPackageInfo(packageName, mContext);
        String apkPath = null;
        if ((info != null) && (info.applicationInfo != null)
            && (info.applicationInfo.sourceDir != null && !"".equals(info.applicationInfo.sourceDir))) {
            apkPath = info.applicationInfo.sourceDir;
        }
        return apkPath;
    }

    /**
     * 从文件路径获取文件扩展名
     *
     * @param filePath 文件路径
     * @return 文件扩展名，没有扩展名时返回null
     */
    public static String getFileExtension(String filePath) {
        // A null path gives an empty string but a path with no dot gives null, so callers must
        // handle both. For "a/b.txt" lastIndexOf finds 3 and the call receives start 4 and end 7.
        if (filePath == null) {
            return "";
        }
        int extensionPosition = filePath.lastIndexOf(".");
        String fileExtension = null;
        if (extensionPosition >= 0) {
            fileExtension = com.huawei.secure.android.common.util.i.c(filePath, extensionPosition + 1, filePath.length());
        }
        return fileExtension;
    }

    /**
     * 计算文件hash值
     *
     * @param filePath  文件路径
     * @param strHash   文件哈希算法，“MD5”“SHA1”“SHA256”
     * @return 文件hash值
     */
    public static String getFileHash(String filePath, String strHash) {
        String result = null;
        FileInputStream inputStream = null;
        BufferedInputStream bis = null;
        try {
            // strHash goes straight to MessageDigest.getInstance; an unknown algorithm name throws
            // NoSuchAlgorithmException, which is logged and leaves the result null.
            MessageDigest messageDigest = MessageDigest.getInstance(strHash);
            // 使用缓存，提升读速度
            byte[] byteS = new byte[BUFFER_SIZE >> 3];  // 128K
            int len;
            long totalNum = 0;
            inputStream = new FileInputStream(filePath);
            bis = new BufferedInputStream(inputStream);
            // Only the len bytes actually filled are fed to the digest, so a short final read does
            // not hash leftover buffer contents.
            while ((len = bis.read(byteS)) != -1) {
                messageDigest.update(byteS, 0, len);
                totalNum += len;
            }
            // An empty file leaves totalNum at 0 and returns null rather than the digest of zero
            // bytes.
            if (totalNum > 0) {
                result = ByteArrayCodec.bytesToHex(messageDigest.digest());
            }
        } catch (NoSuchAlgorithmException ex) {
            AppLogger.errorLog(TAG, "getFileHashData NoSuchAlgorithmException", ex);
        } catch (FileNotFoundException ex) {
            AppLogger.warnLog(TAG, "getFileHashData FileNotFoundException");
        } catch (IOException ex) {
            AppLogger.errorLog(TAG, "getFileHashData IOException", ex);
        } catch (IllegalArgumentException ex) {
            AppLogger.errorLog(TAG, "getFileHashData IllegalArgumentException", ex);
        } catch (IndexOutOfBoundsException ex) {
            AppLogger.errorLog(TAG, "getFileHashData IndexOutOfBoundsException", ex);
        } finally {
            closeQuietly(bis);
            closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * 从文件路径获取文件名
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        // Splits on the platform separator, and a path with no separator comes back unchanged. For
        // "/sdcard/log.txt" filePos is 7 and the call receives start 8 and end 15.
        int filePos = filePath.lastIndexOf(File.separator);
        return (filePos >= 0) ? com.huawei.secure.android.common.util.i.c(filePath, filePos + 1, filePath.length()) : filePath;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return 文件是否存在
     */
    public static boolean fileExists(String filePath) {
        if (filePath != null) {
            return new File(filePath).exists();
        } else {
            return false;
        }
    }

    /**
     * 读取文件 to byte[]
     *
     * @param file 文件
     * @return 文件的byte[]
     */
    public static byte[] readFileBytes(File file) {
        // Any failure, including a null file, is logged at verbose level and returns null. On
        // success the whole file is held in memory, copied in chunks of up to BUFFER_SIZE (1 MiB).
        byte[] data = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[BUFFER_SIZE];
            int n;

            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            data = bos.toByteArray();
        } catch (NullPointerException ex) {
            AppLogger.verboseLog(TAG, "readFile, NullPointerException:" + ex.toString());
        } catch (FileNotFoundException ex) {
            AppLogger.verboseLog(TAG, "readFile, FileNotFoundException:" + ex.toString());
        } catch (IOException ex) {
            AppLogger.verboseLog(TAG, "readFile, IOException:" + ex.toString());
        } catch (Exception ex) {
            AppLogger.verboseLog(TAG, "readFile, Exception:" + ex.toString());
        } finally {
            closeQuietly(fis);
            closeQuietly(bos);
        }
        return data;
    }

    /**
     * 把文件或目录添加到zip文件中，目录下的zip文件跳过
     *
     * @param sourceFile 源文件或目录
     * @param zos        ZipOutputStream
     */
    private static void addToZip(File sourceFile, ZipOutputStream zos) {
        // Directories are walked recursively, but each file is stored under its bare name, so the
        // archive is flat. A second file with an already used name makes putNextEntry throw
        // ZipException, which is logged and that file is skipped.
        if (sourceFile.isDirectory()) {
            File[] entries = sourceFile.listFiles();
            // listFiles returns null when the directory cannot be read, and that directory is then
            // skipped.
            if (entries == null) {
                return;
            }
            for (File entry : entries) {
                // Entries ending in .zip are skipped at every depth, so an archive placed inside
                // the source directory is not zipped into itself.
                if (entry.exists() && !entry.getName().endsWith(".zip")) {
                    addToZip(entry, zos);
                }
            }
        } else {
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                fis = new FileInputStream(sourceFile);
                bis = new BufferedInputStream(fis, BUFFER_SIZE);
                ZipEntry entry = new ZipEntry(sourceFile.getName());
                zos.putNextEntry(entry);
                int num;
                while ((num = bis.read(buffer)) != -1) {
                    zos.write(buffer, 0, num);
                }
                // closeEntry ends this entry before the next one. If a read fails midway the entry
                // stays open, and the next putNextEntry closes it.
                zos.flush();
                zos.closeEntry();
            } catch (IOException e) {
                AppLogger.verboseLog(TAG, "zipFile, Exception:" + e.toString());
            } catch (Exception e) {
                AppLogger.verboseLog(TAG, "zipFile, Exception:" + e.toString());
            } finally {
                closeQuietly(bis);
                closeQuietly(fis);
            }
        }
    }
}
