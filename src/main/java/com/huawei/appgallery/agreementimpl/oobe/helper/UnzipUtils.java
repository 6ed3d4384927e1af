/*
 * Extracts a zip archive into a target directory and returns that directory, or null on any
 * failure; the archive can come from app assets, a file: URI or a content URI. doUnzip opens the
 * stream, clears or creates the target, then hands the ZipInputStream to unzip, which walks the
 * entries in stream order. Each entry name is resolved through sanitizeFileName so it cannot land
 * outside the target, and createFileIfNeed makes the file or directory with any missing parents.
 * The bytes are then copied in BUFFER-sized chunks. Extraction stops with an IOException when the
 * bytes written pass TOOBIG or the entry count passes TOOMANY.
 */
package com.huawei.appgallery.agreementimpl.oobe.helper;

import android.content.Context;
import android.net.Uri;

import com.huawei.appgallery.agreement.AgreementLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtils {

    /**
     * TAG
     */
    private static final String TAG = "UnzipsUtils";

    /**
     * zip缓冲区大小
     */
    private static final int BUFFER = 4096;

    /**
     * zip文件中允许的最大字节数（200M）
     */
    private static final int TOOBIG = 0xC800000;

    /**
     * zip文件中允许的最大文件个数
     */
    private static final int TOOMANY = 8192;

    /**
     * 关闭Closeable
     *
     * @param closeable Closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument does nothing, and a failing close is only logged and never rethrown, so
        // this can be called from finally blocks.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            AgreementLog.LOG.e(TAG, "An exception occurred while closing the 'Closeable' object.");
        }
    }

    /**
     * create file or dir if not exist.
     *
     * @param mkFile mkFile
     * @param isDir  true 为文件夹，否则为文件
     * @throws IOException IOException
     */
    private static void createFileIfNeed(File mkFile, boolean isDir) throws IOException {
        // An existing file or directory is left as it is; only a missing one is created, after its
        // missing parent directories.
        if (!mkFile.exists()) {
            File parent = mkFile.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    throw new IOException("create dir failed.");
                }
            }

            if (isDir) {
                // mkdir is enough here because the parent directory was ensured just above.
                if (!mkFile.mkdir()) {
                    throw new IOException("create dir failed.");
                }
            } else {
                if (!mkFile.createNewFile()) {
                    throw new IOException("create file failed.");
                }
                AgreementLog.LOG.d(TAG, "Other cases.");
            }
        }
    }

    /**
     * 根据path递归删除文件夹
     *
     * @param resPath path
     */
    private static void deleteFile(File resPath) {
        if (!resPath.exists()) {
            return;
        }

        if (resPath.isFile()) {
            if (!resPath.delete()) {
                AgreementLog.LOG.e(TAG, "delete file error");
            }
            return;
        }

        if (resPath.isDirectory()) {
            // listFiles returns null when the directory cannot be read; the directory is then left
            // in place.
            File[] files = resPath.listFiles();
            if (files == null) {
                return;
            }
            // Children go first because File.delete fails on a directory that is not empty.
            for (File file : files) {
                deleteFile(file);
            }
            if (!resPath.delete()) {
                AgreementLog.LOG.e(TAG, "delete file dir error");
            }
        } else {
            AgreementLog.LOG.d(TAG, "Other cases.");
        }
    }

    /**
     * 解压文件。
     *
     * @param rpkPath  要解压的rpk文件路径。
     * @param expPath  解压后的内容目标路径。
     * @param mContext 应用程序上下文环境。
     * @return 解压后的rpk目标文件。
     */
    public static File doUnzip(String rpkPath, String expPath, Context mContext) {
        return doUnzip(rpkPath, expPath, mContext, false);
    }

    /**
     * 解压文件。
     *
     * @param rpkPath  要解压的rpk文件路径。
     * @param expPath  解压后的内容目标路径。
     * @param mContext 应用程序上下文环境。
     * @param fromAssets 是否为 assets 中的文件
     * @return 解压后的rpk目标文件。
     */
    public static File doUnzip(String rpkPath, String expPath, Context mContext, boolean fromAssets) {
        // rpk包在assets下的前缀
        ZipInputStream zipIs;
        try {
            InputStream is;
            // A path under rpks/ is read from assets even when fromAssets is false.
            if (rpkPath.startsWith("rpks/") || fromAssets) {
                is = mContext.getAssets().open(rpkPath);
            } else {
                // A file: URI is opened straight from its path part; any other string goes to the
                // ContentResolver, which can return null.
                if (rpkPath.startsWith("file:")) {
                    File file = new File(Uri.parse(rpkPath).getPath());
                    is = new FileInputStream(file);
                } else {
                    is = mContext.getContentResolver().openInputStream(Uri.parse(rpkPath));
                }
            }
            if (is == null) {
                return null;
            }
            zipIs = new ZipInputStream(new BufferedInputStream(is));
        } catch (Exception ex) {
            AgreementLog.LOG.e(TAG, "open file input stream failed.");
            return null;
        }

        // 开始解压
        File destFile = new File(expPath);
        // An existing target is removed whole, including the directory itself, so no earlier
        // content survives; createFileIfNeed recreates the needed parent directories per entry.
        if (destFile.exists()) {
            deleteFile(destFile);
        } else if (!destFile.mkdirs()) {
            closeQuietly(zipIs);
            return null;
        }

        try {
            unzip(zipIs, expPath);
        } catch (IOException e) {
            AgreementLog.LOG.w(TAG, "unzip failed.");
            return null;
        } finally {
            closeQuietly(zipIs);
        }

        return destFile;
    }

    /**
     * Resolves the entry name against dir and accepts it only if its canonical path is dir itself
     * or lies below it. Example: dir /data/out with entry ../x resolves to /data/x and is
     * rejected; appending the separator also rejects a sibling such as /data/outside/x.
     */
    private static String sanitizeFileName(String zipEntryName, String dir) throws IOException {
        File tempFile = new File(dir, zipEntryName);
        String path = tempFile.getCanonicalPath();

        String canonicalPath = new File(dir).getCanonicalPath();
        if (path.equals(canonicalPath) || path.startsWith(canonicalPath + File.separator)) {
            return path;
        } else {
            throw new IOException("file path invalid.");
        }
    }

    /**
     * 执行解压
     *
     * @param zin     INPUT
     * @param outDirs 文件解压后的output
     */
    private static void unzip(ZipInputStream zin, String outDirs) throws IOException {
        String outDir = outDirs;
        int readTotalSize = 0;
        int writeSize;
        byte[] buf = new byte[BUFFER];
        int totalFileCount = 0;
        String fileName;
        File mkFile;
        ZipEntry zipEntry;
        while ((zipEntry = zin.getNextEntry()) != null) {
            fileName = sanitizeFileName(zipEntry.getName(), outDir);
            if (fileName == null) {
                throw new IOException("File name invalid.");
            }
            mkFile = new File(fileName);

            // Directory entries add no bytes but still count toward TOOMANY.
            if (zipEntry.isDirectory()) {
                createFileIfNeed(mkFile, true);
            } else {
                createFileIfNeed(mkFile, false);
                BufferedOutputStream out = null;
                // The running total spans all entries. Extraction fails as soon as it passes
                // TOOBIG (0xC800000 = 209715200 bytes), so the total stays well inside int range.
                try {
                    // 输出流
                    out = new BufferedOutputStream(new FileOutputStream(fileName), BUFFER);
                    // 总大小超过上限时抛出异常
                    while ((writeSize = zin.read(buf, 0, BUFFER)) != -1) {
                        readTotalSize += writeSize;
                        // The check runs before the chunk is written, so the chunk that crosses
                        // the limit never reaches disk.
                        if (readTotalSize > TOOBIG) {
                            throw new IOException("File being unzipped is too big.");
                        }
                        out.write(buf, 0, writeSize);
                    }
                    // Flushing here lets a write error reach the caller as an IOException; an
                    // error raised during closeQuietly would only be logged.
                    out.flush();
                } finally {
                    closeQuietly(out);
                }
            }
            // closeEntry moves the stream past any unread rest of the entry, so the next
            // getNextEntry starts at the following header.
            zin.closeEntry();
            // The count is checked after the entry is written, so the 8193rd entry is extracted
            // before the IOException ends the run.
            if (++totalFileCount > TOOMANY) {
                throw new IOException("Too many files to unzip.");
            }
            if (readTotalSize > TOOBIG) {
                throw new IOException("File being unzipped is too big.");
            }
        }
    }
}
