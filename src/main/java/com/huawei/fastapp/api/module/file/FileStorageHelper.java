/*
 * Static helpers for file storage: reading and writing text or byte ranges, copying or moving
 * files and directory trees, deleting, creating directories and measuring sizes. Copy requests
 * enter through copyGeneralFile or copySchemaFile. Both first create the destination directory,
 * then dispatch to copyFile, to copyDirectory (which recurses over children into copyFile and
 * itself) or to copyStream, and each returns one of the STATUS_ constants. moveGeneralFile reuses
 * the copy path with move set, so a rename is tried before a byte copy, and then deletes the
 * source. Failures are logged and reported as false, null or STATUS_ERROR instead of being thrown.
 */
package com.huawei.fastapp.api.module.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.IoUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public class FileStorageHelper {

    public static final int STATUS_OK = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_SAME_PATH = 4;
    private static final String LOG_TAG = "FileStorageHelper";
    /**
     * Chunk size for both copy loops: 1 MiB, allocated anew on each copy call.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * get directory Name
     * eg. /storage/emulated/0/a/b/c/ -> c
     *
     * @param dirPath dict path
     * @return dict name
     */
    public static String getParentDirName(String dirPath) {
        // Only a path ending in the separator is trimmed. For example,
        // "/storage/emulated/0/a/b/c/" becomes "/storage/emulated/0/a/b/c", and the text after its
        // last separator, "c", is returned. Without a trailing separator, path stays empty and the
        // result is an empty string.
        String path = "";
        if (dirPath.endsWith(File.separator)) {
            path = dirPath.substring(0, dirPath.lastIndexOf(File.separator));
        }
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * 读取文件
     *
     * @param file     file
     * @param encoding file encoding
     * @return content
     */
    public static String readFileToString(File file, String encoding) {
        String fileData = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bf = null;
        // Reads in 512-char chunks until read reports no more data. An IOException at any point
        // leaves fileData null, so callers get null rather than partial text.
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, encoding);
            bf = new BufferedReader(isr);
            char[] buffer = new char[512];
            int readSize;
            StringBuffer stringBuffer = new StringBuffer();
            while ((readSize = bf.read(buffer)) > 0) {
                stringBuffer.append(buffer, 0, readSize);
            }
            fileData = stringBuffer.toString();
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "read file happen exception");
        } finally {
            q.a(fis);
            q.a(isr);
            q.a(bf);
        }
        return fileData;
    }

    /**
     * 写文件
     *
     * @param filePath path
     * @param data     content
     * @param encoding encoding
     * @param append   标识，追加写入或者覆盖原文件
     * @return 写入成功返回true，失败返回false
     */
    public static boolean writeFileString(String filePath, String data, String encoding, boolean append) {
        // Returns true only after the whole string has been written and flushed. The append flag
        // is passed through to IoUtils.openOutputStream.
        boolean result = false;
        FileOutputStream fout = null;
        OutputStreamWriter os = null;
        File file = new File(filePath);
        try {
            fout = IoUtils.openOutputStream(file, append);
            os = new OutputStreamWriter(fout, encoding);
            os.write(data);
            // Flushing pushes the writer's buffered, encoded characters to the stream before the
            // finally block runs.
            os.flush();
            result = true;
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "write file happen exception");
        } finally {
            q.a(fout);
            q.a(os);
        }
        return result;
    }

    /**
     * 读取buffer
     *
     * @param file   file
     * @param offset offset
     * @param length length
     * @return buffer
     */
    public static byte[] readFileBuffer(File file, int offset, int length) {
        RandomAccessFile raf = null;
        byte[] bytes = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // active is a long, so offset + active is computed without int overflow. A length of
            // -1 means read to the end of the file.
            long active = length;
            long size = raf.length();
            // An offset past the end leaves bytes null. Example: size 100, offset 40 and length 80
            // give active 60, so bytes 40..99 are returned. An offset of exactly 100 gives an
            // empty array.
            if (offset <= size) {
                if (length == -1 || (offset + active) > size) {
                    active = size - offset;
                }
                raf.seek(offset);
                bytes = new byte[(int) active];
                int bytesRead = raf.read(bytes, 0, (int) active);
                // read may fill fewer than active bytes; the array keeps its full size either way,
                // and only end of file yields null.
                if (bytesRead == -1) {
                    return null;
                }
            }
        } catch (IOException e) {
            bytes = null;
            FastLogUtils.eF(LOG_TAG, "read buffer happen exception");
        } finally {
            q.a(raf);
        }
        return bytes;
    }

    /**
     * 写文件
     *
     * @param filePath path
     * @param buffer   content
     * @param offset   偏移量
     * @param append   标识，追加写入或者覆盖原文件
     * @return 写入成功返回true，失败返回false
     */
    public static boolean writeFileBuffer(String filePath, byte[] buffer, int offset, boolean append) {
        boolean result = false;
        File file = new File(filePath);
        // Missing parent directories are created first. A false result from mkdirs is tolerated
        // when the parent already is a directory.
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                if (!parentFile.mkdirs() && !parentFile.isDirectory()) {
                    return false;
                }
            }
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "rw");
            // Append ignores offset and writes at the current end of the file.
            if (append) {
                raf.seek(raf.length());
            } else {
                // Writing at or past the end first grows the file to offset + buffer.length. For
                // example, a 10-byte file with offset 20 and a 5-byte buffer becomes 25 bytes, and
                // the buffer then fills bytes 20..24. A write inside the file overwrites in place
                // and never shortens it.
                if (offset >= raf.length()) {
                    long totalSize = offset + buffer.length;
                    raf.setLength(totalSize);
                }
                raf.seek(offset);
            }
            raf.write(buffer);
            result = true;
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "write buffer happen exception");
        } finally {
            q.a(raf);
        }
        return result;
    }

    /**
     * close stream
     *
     * @param stream stream
     */
    private static void closeQuietly(Closeable stream) {
        // Null is ignored and a close failure is only logged, so cleanup in the finally blocks
        // cannot throw or change the returned status.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "close IO exception:");
        }
    }

    /**
     * copy
     *
     * @param destinationPath destinationPath
     * @param fileName        fileName
     * @param inputStream     stream
     * @return int status
     */
    private static int copyStream(String fileName, InputStream inputStream, String destinationPath) {
        // Writes the whole stream to a target resolved the same way as in copyFile: a trailing
        // separator or an existing directory gets fileName appended, and any other path is the
        // target file itself. Returns STATUS_SUCCESS or STATUS_ERROR and closes inputStream in its
        // finally block.
        FileOutputStream outputStream = null;
        int status = STATUS_ERROR;
        File desFile = new File(destinationPath);
        String pathName = destinationPath;

        // append the file name when the destination is a directory
        if (!destinationPath.endsWith(File.separator)) {
            if (!desFile.isDirectory()) {
                pathName = destinationPath;
            } else {
                // Example: a destination "/sdcard/out" that is a directory, with fileName "a.txt",
                // gives "/sdcard/out/a.txt". The else branch gives the same result for
                // "/sdcard/out/".
                pathName = destinationPath + File.separator + fileName;
            }
        } else {
            pathName = destinationPath + fileName;
        }
        File destinationFile = new File(pathName);
        // Any existing target file is removed regardless of size, unlike copyFile, which keeps a
        // same-size target. A failed delete aborts with STATUS_ERROR.
        if (destinationFile.exists() && destinationFile.isFile()) {
            // delete existed file
            boolean deleteResult = destinationFile.delete();
            FastLogUtils.d(LOG_TAG, "copyFile:destFile.exists() && destFile.isFile() and two files is not same size and delete dest file");
            if (!deleteResult) {
                FastLogUtils.d(LOG_TAG, "delete dest file failed");
                return status;
            }
        }
        FastLogUtils.d(LOG_TAG, "copyFile: file copy");
        try {
            // A false result from createNewFile is only logged; the FileOutputStream below creates
            // or truncates the file anyway.
            if (!destinationFile.exists() && !destinationFile.createNewFile()) {
                FastLogUtils.d(LOG_TAG, "destCopyFile  already exists");
            }
            outputStream = new FileOutputStream(destinationFile);
            int readSize;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((readSize = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readSize);
            }
            status = STATUS_SUCCESS;
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "[copyFile] error");
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return status;
    }

    /**
     * 拷贝文件（支持目录）
     *
     * @param sourcePath      拷贝源
     * @param destinationPath 拷贝目标路径
     * @return {@link FileStorageHelper#STATUS_ERROR}
     * {@link FileStorageHelper#STATUS_SUCCESS} or {@link FileStorageHelper#STATUS_SAME_PATH}
     */
    public static int copyGeneralFile(String sourcePath, String destinationPath, boolean move) {
        FastLogUtils.d(LOG_TAG, "copyGeneralFile Thread:" + Thread.currentThread().getName());
        int status = STATUS_ERROR;
        File destFile = new File(destinationPath);
        // Creates the destination directory first: the path itself when it ends with a separator,
        // otherwise its parent.
        if (!destFile.exists()) {
            File destFileToCreate = destinationPath.endsWith(File.separator) ? destFile : destFile.getParentFile();
            ensureDirectory(destFileToCreate);
        }
        File sourceFile = new File(sourcePath);
        // A source that is neither a file nor a directory, such as a missing path, returns
        // STATUS_ERROR.
        if (sourceFile.isFile()) {
            status = copyFile(sourcePath, destinationPath, move);
        } else if (sourceFile.isDirectory()) {
            status = copyDirectory(sourcePath, destinationPath, move);
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
        }
        return status;
    }

    /**
     * copy Schema file
     *
     * @param context         context
     * @param destinationPath destinationPath
     * @return {@link FileStorageHelper#STATUS_ERROR} or {@link FileStorageHelper#STATUS_SUCCESS}
     */
    public static int copySchemaFile(Context context, String fileName, Uri uri, String destinationPath) {

        File destFile = new File(destinationPath);
        if (!destFile.exists()) {
            File destFileToCreate = destinationPath.endsWith(File.separator) ? destFile : destFile.getParentFile();
            ensureDirectory(destFileToCreate);
        }

        // Without a name, the last segment of the URI path is used; for example, a URI path
        // "/docs/report.pdf" yields "report.pdf". An empty name together with a null URI gives
        // STATUS_ERROR.
        if (TextUtils.isEmpty(fileName)) {
            if (uri != null) {
                String path = uri.getPath();
                fileName = path.substring(path.lastIndexOf(File.separator) + 1);
            } else {
                return STATUS_ERROR;
            }
        }
        ContentResolver cr = context.getContentResolver();
        try {
            // copyStream takes over the opened stream and closes it in its finally block.
            InputStream inputStream = cr.openInputStream(uri);
            return copyStream(fileName, inputStream, destinationPath);
        } catch (FileNotFoundException exception) {
            FastLogUtils.eF(LOG_TAG, "copySchemaFile src not exist");
        }
        return STATUS_ERROR;
    }

    /**
     * 拷贝文件（支持目录）
     *
     * @param sourcePath      拷贝源
     * @param destinationPath 拷贝目标路径
     * @return {@link FileStorageHelper#STATUS_ERROR}
     * {@link FileStorageHelper#STATUS_SUCCESS} or {@link FileStorageHelper#STATUS_SAME_PATH}
     */
    private static int copyDirectory(String sourcePath, String destinationPath, boolean move) {
        // Copies sourcePath as a subdirectory of destinationPath. The target is built by plain
        // concatenation, so destinationPath needs a trailing separator. Example: source "/a/src/"
        // and destination "/b/" give the target "/b/src".
        int status = STATUS_SUCCESS;
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            FastLogUtils.eF(LOG_TAG, "[copyDirectory] The source folder doesn't exist!");
            return STATUS_ERROR;
        }
        String dir = getParentDirName(sourcePath);
        String path = destinationPath + dir;
        // A target equal to the source path returns STATUS_SAME_PATH without touching anything.
        if (path.equals(sourcePath)) {
            FastLogUtils.eF(LOG_TAG, "[copyDirectory] Repeat target folder as the source folder!");
            return STATUS_SAME_PATH;
        }
        File destFileDir = new File(path);
        if (!destFileDir.exists()) {
            boolean isRenameSuccess = false;
            // When moving into a target that does not exist yet, a single rename of the whole tree
            // is tried first. Only if that fails is the target created and each child copied.
            if (move) {
                isRenameSuccess = sourceFile.renameTo(destFileDir);
            }
            if (isRenameSuccess) {
                status = STATUS_SUCCESS;
                FastLogUtils.d(LOG_TAG, "[copyDirectory] renameTo is success.");
                return status;
            }
            if (!destFileDir.mkdirs()) {
                status = STATUS_ERROR;
                FastLogUtils.eF(LOG_TAG, "[copyDirectory] destFileDir mkdirs is failed. ");
                return status;
            }
        }
        File[] sourceFiles = sourceFile.listFiles();
        // An empty or unlistable source counts as success once the target directory exists.
        if (sourceFiles == null || sourceFiles.length == 0) {
            return status;
        }

        // status is reset to STATUS_ERROR so the result reflects the children. The first child
        // returning STATUS_ERROR stops the copy, STATUS_SAME_PATH does not, and the last child's
        // status is returned. An IOException from getCanonicalPath keeps the previous child's
        // status, which is STATUS_ERROR for the first child.
        status = STATUS_ERROR;
        for (File file : sourceFiles) {
            try {
                if (file.isFile()) {
                    status = copyFile(file.getCanonicalPath(), path, move);
                } else if (file.isDirectory()) {
                    // Both paths get a trailing separator so the recursive call's getParentDirName
                    // and concatenation work. For example, child "/a/src/sub" with target "/b/src"
                    // becomes source "/a/src/sub/" and target "/b/src/sub".
                    status = copyDirectory(file.getCanonicalPath() + File.separator, path + File.separator, move);
                } else {
                    FastLogUtils.d(LOG_TAG, "Other cases.");
                }
            } catch (IOException exception) {
                FastLogUtils.eF(LOG_TAG, "[copyDirectory]: get source directory files fail.");
            }
            if (status == STATUS_ERROR) {
                return status;
            }
        }
        return status;
    }

    /**
     * 拷贝文件
     *
     * @param sourcePath      拷贝源
     * @param destinationPath 拷贝目标路径
     * @return {@link FileStorageHelper#STATUS_ERROR}
     * {@link FileStorageHelper#STATUS_SUCCESS} or {@link FileStorageHelper#STATUS_SAME_PATH}
     */
    private static int copyFile(String sourcePath, String destinationPath, boolean move) {
        // Resolves the target file and returns STATUS_SAME_PATH when it equals the source.
        // prepareDestFile then clears or keeps an existing target; the file is renamed when
        // moving, and a byte copy is the fallback.
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        int status = STATUS_ERROR;

        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            FastLogUtils.eF(LOG_TAG, "[copyFile] The source file doesn't exist!");
            return status;
        }

        // The source name is its last path segment; for example, "/a/b/c.txt" gives "c.txt".
        String name = sourcePath.substring(sourcePath.lastIndexOf(File.separator) + 1);
        File desFile = new File(destinationPath);
        String pathName = destinationPath;

        // append the file name when the destination is a directory
        if (!destinationPath.endsWith(File.separator)) {
            if (!desFile.isDirectory()) {
                pathName = destinationPath;
            } else {
                pathName = destinationPath + File.separator + name;
            }
        } else {
            pathName = destinationPath + name;
        }

        if (pathName.equals(sourcePath)) {
            FastLogUtils.eF(LOG_TAG, "[copyFile] Source file path and target file path repeat!");
            return STATUS_SAME_PATH;
        }

        File destinationFile = new File(pathName);
        // A same-size existing target is kept, with only its modification time touched, and is
        // still overwritten by the copy below. A target of a different size is deleted, and a
        // failed delete returns STATUS_ERROR.
        boolean checkValid = prepareDestFile(destinationFile, sourceFile);
        if (!checkValid) {
            return status;
        }

        boolean isRenameSuccess = false;
        // A rename avoids copying bytes. When it fails, for example across file systems, the bytes
        // are copied and moveGeneralFile deletes the source afterwards.
        if (move) {
            isRenameSuccess = sourceFile.renameTo(destinationFile);
        }
        if (isRenameSuccess) {
            status = STATUS_SUCCESS;
            FastLogUtils.d(LOG_TAG, "[copyFile] renameTo is success");
            return status;
        }

        FastLogUtils.d(LOG_TAG, "copyFile: rename fail and file copy");
        try {
            if (!destinationFile.exists() && !destinationFile.createNewFile()) {
                FastLogUtils.d(LOG_TAG, "destCopyFile  already exists");
            }
            // Opening the FileOutputStream truncates a kept target, so its content ends up
            // matching the source.
            inputStream = new FileInputStream(sourcePath);
            outputStream = new FileOutputStream(destinationFile);
            int readSize;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((readSize = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readSize);
            }
            status = STATUS_SUCCESS;
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "[copyFile] error");
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
        return status;
    }

    /**
     * 删除文件（支持目录）
     *
     * @param file 需要删除的文件路径
     * @return true删除成功，false删除失败
     */
    public static boolean deleteGeneralFile(File file) {
        // Null or missing input counts as already deleted. A path that is neither a file nor a
        // directory returns false, and directories are deleted through their canonical path.
        if (file == null || !file.exists()) {
            return true;
        }
        boolean isTakeEffect = false;
        if (file.isDirectory()) {
            try {
                isTakeEffect = deleteDirectory(file.getCanonicalPath());
            } catch (IOException exception) {
                FastLogUtils.eF(LOG_TAG, "[deleteGeneralFile] delete general directory fail by invalid file path.");
            }
        } else if (file.isFile()) {
            isTakeEffect = deleteFile(file);
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
        }
        return isTakeEffect;
    }

    /**
     * 删除文件（支持目录）
     *
     * @param filePath 需要删除的文件路径
     * @return true删除成功，false删除失败
     */
    public static boolean deleteGeneralPath(String filePath) {
        // Same rules as deleteGeneralFile, but takes a path string; a null string throws from the
        // File constructor.
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }
        boolean isTakeEffect = false;
        if (file.isDirectory()) {
            try {
                isTakeEffect = deleteDirectory(file.getCanonicalPath());
            } catch (IOException exception) {
                FastLogUtils.eF(LOG_TAG, "[deleteGeneralFile] getCanonicalFile occurs exception.");
            }
        } else if (file.isFile()) {
            isTakeEffect = deleteFile(file);
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
        }
        return isTakeEffect;
    }

    /**
     * 删除文件
     *
     * @param file 需要删除的文件路径
     * @return true删除成功，false删除失败
     */
    private static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * 删除目录
     *
     * @param filePath 需要删除的文件目录
     * @return true删除成功，false删除失败
     */
    private static boolean deleteDirectory(String filePath) {
        // Deletes children depth-first, stops at the first child that cannot be removed, then
        // tries the directory itself. The result is that final delete, which fails while any child
        // remains. A path that is not a directory, or whose listing is null, returns true without
        // deleting anything.
        File directoryFile = new File(filePath);
        if (!directoryFile.isDirectory()) {
            return true;
        }

        boolean isTakeEffect = true;
        File[] files = directoryFile.listFiles();
        if (files == null) {
            return true;
        }
        for (File file : files) {
            if (file.isFile()) {
                isTakeEffect = deleteFile(file);
            } else if (file.isDirectory()) {
                try {
                    isTakeEffect = deleteDirectory(file.getCanonicalPath());
                } catch (IOException exception) {
                    FastLogUtils.eF(LOG_TAG, "[deleteDirectory] delete directory fail by invalid file path.");
                }
            } else {
                FastLogUtils.d(LOG_TAG, "Other cases.");
            }
            if (!isTakeEffect) {
                break;
            }
        }
        return directoryFile.delete();
    }

    /**
     * 直接移动文件或文件夹
     *
     * @param sourcePath      源文件路径
     * @param destinationPath 目标路径
     */
    public static boolean moveGeneralFile(String sourcePath, String destinationPath) {
        // Runs the copy with move set, so renames are tried first. On STATUS_SUCCESS the source is
        // deleted; after a rename it is already gone, and deleteGeneralPath returns true for a
        // missing path. STATUS_SAME_PATH is reported as success with nothing changed.
        int result = copyGeneralFile(sourcePath, destinationPath, true);
        if (result == FileStorageHelper.STATUS_ERROR) {
            FastLogUtils.eF(LOG_TAG, "moveGeneralFile failed.");
            return false;
        }
        if (result == FileStorageHelper.STATUS_SUCCESS) {
            if (deleteGeneralPath(sourcePath)) {
                FastLogUtils.d(LOG_TAG, "moveGeneralFile successed.");
                return true;
            } else {
                FastLogUtils.eF(LOG_TAG, "deleteGeneralFile failed.");
                return false;
            }
        }
        FastLogUtils.d(LOG_TAG, "moveGeneralFile successed.");
        return true;
    }

    /**
     * 创建目录
     *
     * @param directory 目标目录
     * @param forces    是否强制创建
     * @return true创建成功，false创建失败
     */
    public static boolean createDirectory(String directory, boolean forces) {
        // With forces, every missing ancestor is created; otherwise mkdir succeeds only when the
        // parent exists. An existing directory gives true with forces and false without.
        File dir = new File(directory);
        if (forces) {
            return ensureDirectory(dir);
        } else {
            return dir.mkdir();
        }
    }

    /**
     * 删除目录
     *
     * @param directory 文件目录
     * @param recursive 是否递归
     * @return true删除成功，false删除失败
     */
    public static boolean removeDirectory(String directory, boolean recursive) {
        File dir = new File(directory);
        // A non-recursive call deletes only an empty directory; a non-empty one, or a path that is
        // not a directory, returns false.
        if (dir.isDirectory()) {
            String[] list = dir.list();
            if (recursive || list.length <= 0) {
                String canonicalPath;
                try {
                    canonicalPath = dir.getCanonicalPath();
                } catch (IOException e) {
                    FastLogUtils.eF(LOG_TAG, "can not delete dir cause IOException");
                    return false;
                }
                return deleteDirectory(canonicalPath);
            }
            return false;
        }
        return false;
    }

    /**
     * 确保生成目录
     *
     * @param destFileDir 目标目录
     * @return true创建成功，false创建失败
     */
    private static boolean ensureDirectory(File destFileDir) {
        // Climbs to the nearest existing ancestor, then creates each level on the way back.
        // Example: with /a present, a request for /a/b/c recurses to /a/b, which is made because
        // /a exists, then retries /a/b/c, whose parent now exists.
        if (destFileDir.exists()) {
            return true;
        }
        if (destFileDir.getParent() == null) {
            return destFileDir.mkdir();
        }
        File parent = new File(destFileDir.getParent());
        if (parent.exists()) {
            return destFileDir.mkdir();
        }
        if (ensureDirectory(parent)) {
            return ensureDirectory(destFileDir);
        }
        return false;
    }

    /**
     * 获取目录大小
     *
     * @param file 文件路径
     * @return 文件大小
     */
    public static long getFolderSize(File file) {
        // Sums file lengths recursively; directories add nothing themselves. A missing path or a
        // directory with a null listing contributes 0.
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        } else {
            long size = 0;
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File subFile : fileList) {
                    size = size + getFolderSize(subFile);
                }
            }
            return size;
        }
    }

    /**
     * byte转无符号整型
     */
    public static int toUnsignedInt(byte x) {
        // Masking removes sign extension: (byte) -1 gives 255 and (byte) -128 gives 128.
        return x & 0xff;
    }

    /**
     * 构造目标文件
     *
     * @param destFile   destination file
     * @param sourceFile source file
     * @return prepareResult
     */
    public static boolean prepareDestFile(File destFile, File sourceFile) {
        // Returns true when the target may be written: absent, a directory, or a same-length file
        // whose modification time is set to now (a failure there is only logged). A file of
        // different length is deleted, and false is returned if that delete fails.
        if (destFile.exists() && destFile.isFile()) {
            if (sourceFile.length() == destFile.length()) {
                boolean lastModifiedFlag = destFile.setLastModified(System.currentTimeMillis());
                FastLogUtils.d(LOG_TAG, "copyFile:destFile.exists() && destFile.isFile() and two files is same size");
                if (!lastModifiedFlag) {
                    FastLogUtils.d(LOG_TAG, "LastModifiedTime set failed");
                }
                return true;
            } else {
                // delete existed file
                boolean deleteResult = destFile.delete();
                FastLogUtils.d(LOG_TAG, "copyFile:destFile.exists and two files is not same size and delete dest file");
                if (!deleteResult) {
                    FastLogUtils.d(LOG_TAG, "delete dest file failed");
                    return false;
                }
            }
        }
        return true;
    }
}
