/*
 * Extracts zip archives into directories and reads the manifest entry from one. unzipFile reads
 * each entry into memory on the calling thread and hands the bytes to a thread pool that writes
 * files in parallel, then waits on every write before returning. unzip opens the archive from
 * assets, a file URI or a content URI and extracts it in sequence through extractEntries, which
 * caps the entry count and the total bytes. Both extraction paths map entry names through
 * resolveEntryPath, which rejects names that resolve outside the target directory, and both return
 * null on failure.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class RpkFileUtils {
    private static final String LOG_TAG = "UnzipsUtils";

    /**
     * Chunk size for the read buffer and for the buffered file stream in extractEntries.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * extractEntries throws once more than this many entries have been processed. The check runs
     * after an entry is written, so the 8193rd entry is extracted before the exception.
     */
    private static final int MAX_FILE_COUNT = 8192;
    /**
     * Byte cap over all entries combined in extractEntries, which is 209,715,200 bytes. It is
     * checked after every chunk read and again after each entry.
     */
    private static final int MAX_TOTAL_SIZE = 200 * 1024 * 1024;
    /**
     * readEntry rejects an entry whose declared size exceeds this. That keeps the int cast used to
     * presize its buffer in range.
     */
    private static final int MAX_ENTRY_SIZE = Integer.MAX_VALUE;

    /**
     * Upper bound on core writer threads in unzipFile; the actual count is half the available
     * processors, capped at this value.
     */
    private static final int MAX_THREADS = 5;
    private static final int MAX_POOL_SIZE = 256;
    /**
     * Idle timeout for threads above the core count, given to the pool in milliseconds.
     */
    private static final int KEEP_ALIVE_MILLIS = 60;

    /**
     * Creates the file or directory only if it is missing, first creating any absent parent
     * directories. An existing path is left untouched. Each failed creation step throws
     * IOException, which aborts extractEntries.
     */
    private static void createFileOrDir(File file, boolean isDirectory) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    throw new IOException("create dir failed.");
                }
            }
            if (isDirectory) {
                if (!file.mkdir()) {
                    throw new IOException("create dir failed.");
                }
            } else {
                if (!file.createNewFile()) {
                    throw new IOException("create file failed.");
                }
                FastLogUtils.d(LOG_TAG, "Other cases.");
            }
        }
    }

    /**
     * Deletes a file, or a directory after recursively deleting its contents, including the
     * directory itself. Returns false only when a directory listing comes back null. Failed
     * deletes are logged and still yield true, as does a path that does not exist.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                if (!fileOrDirectory.delete()) {
                    FastLogUtils.e(LOG_TAG, "delete file error");
                }
            } else if (fileOrDirectory.isDirectory()) {

                File[] files = fileOrDirectory.listFiles();
                if (files == null) {
                    return false;
                }
                for (File file : files) {
                    deleteRecursively(file);
                }
                if (!fileOrDirectory.delete()) {
                    FastLogUtils.e(LOG_TAG, "delete file dir error");
                }
            } else {
                FastLogUtils.d(LOG_TAG, "Other cases.");
            }
        }
        return true;
    }

    /**
     * Extracts zipFile into unzippedPath using parallel writes. Entries are read one by one from
     * the stream, buffered fully in memory, and submitted as FileWriteTask jobs, and the method
     * then blocks on every Future. A read error, an invalid entry path or a failed directory
     * creation returns null after shutting the pool down. Write failures are only counted and
     * logged, and the directory is still returned.
     */
    public static File unzipFile(File zipFile, String unzippedPath) {
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        long start = System.currentTimeMillis();
        int cpuNumbers = Runtime.getRuntime().availableProcessors();
        // For example, 8 processors give min(5, 4) = 4 core threads. Because the work queue is
        // unbounded, further tasks wait in the queue instead of adding threads beyond the core
        // count.
        int numThreads = Math.min(MAX_THREADS, cpuNumbers / 2);
        ExecutorService threadPool = new ThreadPoolExecutor(numThreads,
                MAX_POOL_SIZE,
                KEEP_ALIVE_MILLIS,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new IoThreadFactory());
        List<Future<Boolean>> writeTasks = new ArrayList<>();
        try {
            inputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        } catch (FileNotFoundException e) {
            FastLogUtils.e(LOG_TAG, "doUnZip: exception:" + e.toString());
        }
        // Reached when the archive file could not be opened. The pool is shut down on this return
        // and on every other early return.
        if (zipInputStream == null) {
            FastLogUtils.e(LOG_TAG, "doUnZip: inputStream is null");
            threadPool.shutdown();
            return null;
        }
        try {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Any name containing "../" aborts the whole extraction before the canonical-path
                // check runs.
                if (!TextUtils.isEmpty(zipEntry.getName()) && zipEntry.getName().contains("../")) {
                    threadPool.shutdown();
                    return null;
                }
                String unzippedFilePath;
                try {
                    unzippedFilePath = resolveEntryPath(zipEntry.getName(), unzippedPath);
                } catch (IOException e) {
                    FastLogUtils.e(LOG_TAG, "doUnZip: entry path invalid.");
                    threadPool.shutdown();
                    return null;
                }
                // Directory entries only need the folder, so no write task is submitted for them.
                if (zipEntry.isDirectory()) {
                    File createDir = new File(unzippedFilePath);
                    if (!createDir.isDirectory() && !createDir.mkdirs()) {
                        FastLogUtils.e(LOG_TAG, "New dir failed.");
                        threadPool.shutdown();
                        return null;
                    }
                    continue;
                }
                File unzippedFile = new File(unzippedFilePath);
                File parentFile = unzippedFile.getParentFile();
                // FileOutputStream in the writer task needs the parent folder to exist, so the
                // folder is created here on the reading thread.
                if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                    FastLogUtils.e(LOG_TAG, "parent path mkdir failed.");
                    threadPool.shutdown();
                    return null;
                }
                long fileSize = zipEntry.getSize();
                // getSize returns -1 when the entry's size is not known. readEntry then falls back
                // to a default-sized buffer.
                ByteArrayOutputStream outputStream = readEntry(zipInputStream, fileSize);
                // toByteArray copies the buffered bytes, so the stream can be closed right after
                // submission while the task keeps its own array.
                FileWriteTask task = new FileWriteTask(outputStream.toByteArray(), unzippedFile);
                Future<Boolean> future = threadPool.submit(task);
                writeTasks.add(future);
                outputStream.close();
            }
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "doUnZip: got an exception:" + e.toString());
            threadPool.shutdown();
            return null;
        } finally {
            try {
                zipInputStream.closeEntry();
            } catch (IOException e) {
                FastLogUtils.e(LOG_TAG, "close input stream failed.");
            }
        }
        int failureCount = 0;
        // Waits for every write in submission order. A task that returns false increments
        // failureCount. One that threw or was interrupted is only logged and not counted.
        for (Future<Boolean> future : writeTasks) {
            try {
                boolean flag = future.get();
                if (!flag) {
                    failureCount += 1;
                }
            } catch (ExecutionException | InterruptedException e) {
                FastLogUtils.e(LOG_TAG, "Future task get an exception:" + e.getMessage());
            }
        }
        threadPool.shutdown();
        FastLogUtils.d(LOG_TAG, String.format(Locale.ENGLISH, "Failed count:%d extract cost:%d", failureCount, (System.currentTimeMillis() - start)));
        return new File(unzippedPath);
    }

    /**
     * Same as unzip with rpk set to false, so the source is picked from the path's prefix.
     */
    public static File unzipAsset(String zipPath, String unzippedPath, Context context) {
        return unzip(zipPath, unzippedPath, context, false);
    }

    /**
     * Chooses the source by prefix. A path starting with "rpks/", or any path when rpk is true, is
     * opened from the app's assets; a "file:" URI is opened as a local file; anything else goes
     * through the content resolver. Returns the target directory on success, and null when the
     * source cannot be opened, the target cannot be created or extraction throws.
     */
    public static File unzip(String zipPath, String unzippedPath, Context context, boolean rpk) {
        InputStream inputStream = null;
        ZipInputStream zipInputStream;
        try {
            if (zipPath.startsWith("rpks/") || rpk) {
                inputStream = context.getAssets().open(zipPath);
            } else if (zipPath.startsWith("file:")) {
                File file = new File(Uri.parse(zipPath).getPath());
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(zipPath));
            }
            // ContentResolver.openInputStream can return null, which is treated as failure.
            if (inputStream == null) {
                return null;
            }
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "open file input stream failed.");
            return null;
        }
        File unzippedFile = new File(unzippedPath);
        // An existing target is deleted entirely, directory included. createFileOrDir then
        // recreates the needed parents as entries are written.
        if (unzippedFile.exists()) {
            deleteRecursively(unzippedFile);
        } else if (!unzippedFile.mkdirs()) {
            StreamUtils.close(zipInputStream);
            return null;
        }
        try {
            extractEntries(zipInputStream, unzippedPath);
        } catch (IOException e) {
            FastLogUtils.eF(LOG_TAG, "unzip failed.");
            return null;
        } finally {
            StreamUtils.close(zipInputStream);
        }
        return unzippedFile;
    }

    /**
     * Returns the text of the first entry named manifest.json. The name is compared
     * case-insensitively against the full entry name, so an entry inside a subfolder does not
     * match. The ZipInputStream only walks the entry headers, and the content is read through
     * ZipFile.getInputStream. The result is an empty string if the archive cannot be opened or has
     * no such entry.
     */
    public static String readManifest(String zipPath) {
        StringBuilder sb = new StringBuilder();
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        FileInputStream fi = null;
        BufferedReader bufferedReader = null;
        String strLine;
        try {
            zipFile = new ZipFile(zipPath);
            fi = new FileInputStream(zipPath);
            BufferedInputStream buffIn = new BufferedInputStream(fi);
            zipInputStream = new ZipInputStream(buffIn);
        } catch (IOException e) {
            FastLogUtils.e(LOG_TAG, "open file input stream failed.");
            StreamUtils.close(zipInputStream);
            StreamUtils.close(zipFile);
            StreamUtils.close(bufferedReader);
            return sb.toString();
        }

        ZipEntry zipEntry;
        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                if (zipEntry.isDirectory()) {
                    continue;
                }
                if (!"manifest.json".equalsIgnoreCase(zipEntry.getName())) {
                    continue;
                }
                InputStreamReader inputStreamReader = new InputStreamReader(zipFile.getInputStream(zipEntry), "UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);

                // readLine strips line terminators and nothing re-adds them, so a manifest of
                // several lines comes back as one line.
                while ((strLine = bufferedReader.readLine()) != null) {
                    sb.append(strLine);
                }

                bufferedReader.close();
                break;
            }
        } catch (IOException e) {
            FastLogUtils.e(LOG_TAG, "open file input stream failed.");
        } finally {
            StreamUtils.close(zipInputStream);
            StreamUtils.close(zipFile);
            StreamUtils.close(bufferedReader);
        }
        return sb.toString();
    }

    /**
     * Reads the rest of the current entry into memory, since a ZipInputStream returns -1 at the
     * end of the entry rather than the archive. A positive size presizes the buffer, while zero or
     * the -1 reported for an unknown size uses the default capacity. The size is only a hint, so
     * bytes beyond the declared size are still read.
     */
    protected static ByteArrayOutputStream readEntry(InputStream inputStream, long size) throws IOException {

        if (size > MAX_ENTRY_SIZE) {
            throw new IOException("entry size too large");
        }

        ByteArrayOutputStream outputStream;
        if (size <= 0) {
            outputStream = new ByteArrayOutputStream();
        } else {
            outputStream = new ByteArrayOutputStream((int) size);
        }
        byte[] read = new byte[1024];
        int readNum;
        while ((readNum = inputStream.read(read)) != -1) {
            outputStream.write(read, 0, readNum);
        }
        return outputStream;
    }

    /**
     * Resolves the entry against the target directory after canonicalising both, so ".." segments
     * and symbolic links are resolved before the comparison. With target /data/out, entry
     * "a/../b.txt" gives /data/out/b.txt and is accepted, while "../x" gives /data/x and throws.
     * The appended separator keeps a sibling such as /data/out2 from passing the prefix test.
     */
    private static String resolveEntryPath(String entryName, String unzippedFileDir) throws IOException {
        String canonicalPath = (new File(unzippedFileDir, entryName)).getCanonicalPath();
        String canonicalDir = (new File(unzippedFileDir)).getCanonicalPath();
        // the entry must resolve to the target directory itself or to a path below it
        if (!canonicalPath.equals(canonicalDir) && !canonicalPath.startsWith(canonicalDir + File.separator)) {
            throw new IOException("file path invalid.");
        } else {
            return canonicalPath;
        }
    }

    /**
     * Writes each entry straight from the stream to disk in BUFFER_SIZE chunks on the calling
     * thread. allFileCurrentTotal counts decompressed bytes across all entries, so the size cap
     * applies to the archive as a whole. A limit breach or a rejected path throws and leaves the
     * files already written in place.
     */
    private static void extractEntries(ZipInputStream zipInputStream, String unzippedPath) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipEntry entry;
        int allFileCount = 0;
        int allFileCurrentTotal = 0;
        while ((entry = zipInputStream.getNextEntry()) != null) {
            String unzipFileName = resolveEntryPath(entry.getName(), unzippedPath);
            if (unzipFileName == null) {
                throw new IOException("File name invalid.");
            }
            File unzippedFile = new File(unzipFileName);
            if (entry.isDirectory()) {
                createFileOrDir(unzippedFile, true);
            } else {
                createFileOrDir(unzippedFile, false);

                BufferedOutputStream baos = null;
                try {
                    // The file was created, or already existed, through createFileOrDir, and
                    // FileOutputStream truncates it before writing.
                    baos = new BufferedOutputStream(new FileOutputStream(unzipFileName), BUFFER_SIZE);
                    int count;
                    while ((count = zipInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        allFileCurrentTotal += count;
                        if (allFileCurrentTotal > MAX_TOTAL_SIZE) {
                            throw new IOException("File being unzipped is too big.");
                        }
                        baos.write(buffer, 0, count);
                    }
                    baos.flush();
                } finally {
                    StreamUtils.close(baos);
                }
            }
            // Closing the entry lets getNextEntry advance. The count and size checks run only
            // after the entry has been fully written.
            zipInputStream.closeEntry();
            allFileCount++;
            if (allFileCount > MAX_FILE_COUNT) {
                throw new IOException("Too many files to unzip.");
            }
            if (allFileCurrentTotal > MAX_TOTAL_SIZE) {
                throw new IOException("File being unzipped is too big.");
            }
        }
    }

    /**
     * Creates named, non-daemon worker threads whose uncaught exceptions are logged. A new Thread
     * inherits the daemon flag of the thread that creates it, which is why the flag is reset here.
     */
    static class IoThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setName("[io-]" + thread.getId());
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setUncaughtExceptionHandler((t, e) -> FastLogUtils.eF(LOG_TAG, "DefaultNameFactory UncaughtExceptionHandler throwable:" + e.getMessage()));
            return thread;
        }
    }

    /**
     * Writes one entry's bytes to its target file. unzipFile builds these tasks and runs them on
     * the pool, and the data and target are fixed at construction.
     */
    static class FileWriteTask implements Callable<Boolean> {

        private final byte[] data;
        private final File target;

        public FileWriteTask(byte[] data, File target) {
            this.data = data;
            this.target = target;
        }

        @Override
        public Boolean call() {
            return writeToTarget();
        }

        /**
         * Overwrites target with data. Returns false for null data or on any IOException, which is
         * logged, and an empty array creates an empty file.
         */
        public boolean writeBytes(byte[] data, File target) {
            if (data == null) {
                return false;
            }

            try (FileOutputStream fos = new FileOutputStream(target, false)) {
                fos.write(data);
            } catch (IOException e) {
                FastLogUtils.e(LOG_TAG, "Write bytes to file. exception:" + e.getMessage());
                return false;
            }

            return true;
        }

        /**
         * Deletes any existing target first. A failed delete is only logged, and the write still
         * proceeds, overwriting the file in place.
         */
        public boolean writeToTarget() {
            if (target.exists()) {
                if (!target.delete()) {
                    FastLogUtils.e(LOG_TAG, "Write to file delete failed.");
                }
            }
            if (writeBytes(data, target)) {
                return true;
            } else {
                FastLogUtils.e(LOG_TAG, "Unzip runnable fail for file:" +
                        target.getName());
                return false;
            }
        }
    }
}
