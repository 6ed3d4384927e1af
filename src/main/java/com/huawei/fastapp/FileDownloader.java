/*
 * Runs one pipeline, fetch, either on the caller's thread or on a two-thread pool. The steps are:
 * validate the request, reuse a cached file when allowed, stream the body into a unique temp file,
 * verify the hash, then swap the file into place under a process-wide lock. Cancellation uses a
 * counter that fetch samples at its start and rechecks on every chunk.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Downloads files (cards, packages, content files) into the app's cache. A request (ResultInfo)
 * names the url (id), the file name (title; else one made from the url) and, when enabled, a
 * SHA-256 (extra) the file must have; a file already in the cache is handed out again unless the
 * request forces a download. Results go to a DownloadCallback: progress (bytes, total), the file,
 * or an error code.
 */
public class FileDownloader {
    /**
     * Error codes are negative and are stored in the result's priority, where 0 marks success.
     */
    public static final int ERROR_NO_URL = -1;

    public static final int ERROR_NETWORK = -2;

    public static final int ERROR_HASH = -3;

    public static final int ERROR_IO = -4;

    public static final int ERROR_CANCELLED = -5;

    private static final String TAG = "CardLoader3";

    private static final String CACHE_FOLDER = "downloads";

    private static final int TIMEOUT_MILLIS = 15000;

    private static final Pattern SHA256 = Pattern.compile("[0-9a-fA-F]{64}");

    /**
     * Static, so the final check-and-replace of a cached file is serialized across all
     * FileDownloader instances in the process.
     */
    private static final Object FILE_LOCK = new Object();

    private static FileDownloader sInstance;

    /**
     * Two daemon threads: at most two async downloads run at once, later ones queue, and the
     * threads do not block JVM exit.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Generation counter. fetch records its value at the start and aborts once it has changed, so
     * a fetch started after cancel() records the new value and runs normally.
     */
    private final AtomicInteger cancelCount = new AtomicInteger();

    public FileDownloader() {
    }

    public static synchronized FileDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new FileDownloader();
        }
        return sInstance;
    }

    /**
     * Stops the downloads running now; their callbacks get ERROR_CANCELLED.
     */
    public void cancel() {
        // A download stops only if it reads another chunk after this increment. One still
        // connecting stops at its first chunk, and one already past the read loop finishes.
        cancelCount.incrementAndGet();
    }

    public void deleteDownloadedFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            FastLogUtils.w(TAG, "downloaded file not deleted");
        }
    }

    public Future<FileTaskInfo> download(ResultInfo request, Context context, DownloadCallback callback) {
        return loadFileAsync(request, context, callback);
    }

    public void loadCard(ResultInfo request, Context context, DownloadCallback callback) {
        // The Future is dropped, so results reach the caller only through the callback.
        loadFileAsync(request, context, callback);
    }

    /**
     * Downloads on the calling thread (not the main thread); the result's file is set on success,
     * its priority holds 0 or the error code.
     */
    public FileTaskInfo loadFile(ResultInfo request, Context context) {
        // No callback is passed, so the result comes back only as the return value.
        return fetch(request, context, null);
    }

    public Future<FileTaskInfo> loadFileAsync(ResultInfo request, Context context, DownloadCallback callback) {
        // The Future yields the same FileTaskInfo. An unchecked exception inside fetch reaches
        // only the Future and triggers no callback.
        return executor.submit(() -> fetch(request, context, callback));
    }

    private FileTaskInfo fetch(ResultInfo request, Context context, DownloadCallback callback) {
        FileTaskInfo result = new FileTaskInfo();
        int generation = cancelCount.get();
        String url = request == null ? null : request.getId();
        // A null request, an empty url and a null context all report ERROR_NO_URL.
        if (TextUtils.isEmpty(url) || context == null) {
            return fail(result, ERROR_NO_URL, callback);
        }
        File folder = new File(context.getCacheDir(), CACHE_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            return fail(result, ERROR_IO, callback);
        }
        // getName strips directory parts from the title. For example, the title a/b.rpk becomes
        // b.rpk, so the file stays in the downloads folder.
        String name = TextUtils.isEmpty(request.getTitle()) ? nameOf(url) : new File(request.getTitle()).getName();
        File target = new File(folder, name);
        String expectedHash = expectedHash(request);
        // With no expected hash, hashMatches is true. Any existing file of that name is then
        // reused unless the request forces a download.
        if (!request.isForceDownload() && target.isFile() && hashMatches(target, expectedHash)) {
            return succeed(result, target, callback);
        }
        // A random UUID per attempt keeps concurrent downloads of the same name from writing to
        // one temp file.
        File temp = new File(folder, name + "." + UUID.randomUUID() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            // Any status other than 200 fails before the temp file is created. The finally block
            // still disconnects.
            if (code != HttpURLConnection.HTTP_OK) {
                FastLogUtils.w(TAG, "download failed, http " + code);
                return fail(result, ERROR_NETWORK, callback);
            }
            // This is -1 when the server sends no length, and onProgress then receives -1 as the
            // total.
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each write, so a cancelled download deletes its partial temp
                    // file and never reaches the hash check.
                    if (cancelCount.get() != generation) {
                        deleteDownloadedFile(temp);
                        return fail(result, ERROR_CANCELLED, callback);
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (callback != null) {
                        callback.onProgress(done, total);
                    }
                }
            }
        } catch (IOException e) {
            // Malformed urls, timeouts and local write errors all land here. A disk error while
            // streaming therefore also reports ERROR_NETWORK.
            FastLogUtils.w(TAG, "download failed: " + e.getClass().getSimpleName());
            deleteDownloadedFile(temp);
            return fail(result, ERROR_NETWORK, callback);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The hash is checked on the temp file, so a mismatched download never replaces the cached
        // target.
        if (!hashMatches(temp, expectedHash)) {
            FastLogUtils.w(TAG, "download failed, hash differs");
            deleteDownloadedFile(temp);
            return fail(result, ERROR_HASH, callback);
        }
        synchronized (FILE_LOCK) {
            // Rechecked under the lock because another thread may have stored a matching file
            // during this download. In that case this copy is dropped.
            if (!request.isForceDownload() && target.isFile() && hashMatches(target, expectedHash)) {
                deleteDownloadedFile(temp);
                return succeed(result, target, callback);
            }
            // The old target is deleted first. If the rename then fails, neither file remains and
            // ERROR_IO is returned.
            deleteDownloadedFile(target);
            if (!temp.renameTo(target)) {
                deleteDownloadedFile(temp);
                return fail(result, ERROR_IO, callback);
            }
        }
        // Reported outside the lock, so a slow onFileReady does not hold up other downloads'
        // swaps.
        return succeed(result, target, callback);
    }

    /**
     * The SHA-256 the file must have: the request's extra when it is enabled and is one (a card
     * request carries its version there instead, which is no hash).
     */
    private static String expectedHash(ResultInfo request) {
        String extra = request.getExtra();
        // For example, a card request whose extra is 1.0.3 fails the 64-hex-digit pattern and gets
        // null, which turns the check off. A request that is not enabled also gets null.
        return request.isEnabled() && extra != null && SHA256.matcher(extra).matches() ? extra : null;
    }

    private static boolean hashMatches(File file, String expectedHash) {
        if (expectedHash == null) {
            return true;
        }
        String actual = FileDigestUtils.sha256(file);
        // Both sides are lowercased under Locale.ROOT, so hex case does not matter. An unreadable
        // file gives null and so never matches.
        return actual != null && actual.toLowerCase(Locale.ROOT).equals(expectedHash.toLowerCase(Locale.ROOT));
    }

    private static String nameOf(String url) {
        String path = android.net.Uri.parse(url).getLastPathSegment();
        String hash = Integer.toHexString(url.hashCode());
        // A url whose last segment is card.rpk gives h_card.rpk, where h is the hex of
        // url.hashCode(). The prefix keeps same-named files from different urls apart, and a url
        // with no path segment gives h alone.
        return TextUtils.isEmpty(path) ? hash : hash + "_" + path;
    }

    private static FileTaskInfo succeed(FileTaskInfo result, File file, DownloadCallback callback) {
        result.setFile(file);
        // Priority 0 marks success. onFileReady runs on whichever thread ran fetch.
        result.setPriority(0);
        if (callback != null) {
            callback.onFileReady(file);
        }
        return result;
    }

    private static FileTaskInfo fail(FileTaskInfo result, int code, DownloadCallback callback) {
        // Only the priority is set here; the result's file is not set.
        result.setPriority(code);
        if (callback != null) {
            callback.onError(code);
        }
        return result;
    }
}
