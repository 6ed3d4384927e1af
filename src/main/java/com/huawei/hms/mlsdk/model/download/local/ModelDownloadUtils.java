/*
 * Static helpers for a model download flow: building an OkHttp client with its own TLS setup and
 * fixed timeouts, assembling common request headers and sending requests, reading and clearing
 * model records in SharedPreferences, and copying, unzipping, hashing, listing and deleting model
 * files. Each model record uses two keys, the model name and the name plus "-hash", the same
 * scheme ModelInfoStore writes. File hashes are MD5 digests encoded with Base64 DEFAULT flags,
 * which end in a newline that isFileMd5Equal and getDirectoryMd5 strip. Most I/O failures are
 * logged and swallowed, so callers see only a null, empty or false result, or nothing.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.huawei.hms.ml.common.utils.CountryCodeBean;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.secure.mlkit.net.common.ssl.g;
import com.huawei.secure.mlkit.net.common.ssl.h;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ModelDownloadUtils {

    private static final String TAG = "MLLocalModelManager";
    /**
     * Builds a fresh header map per call from the app settings, the country code and the current
     * authorization token; the caller passes it to sendRequest as extraHeader.
     */
    public static Map<String, String> getCommonHeaders() {
        Map<String, String> securityHeaders = new HashMap<>();
        final Context appContext = MLApplication.getInstance().getAppContext();
        final MLApplicationSetting appSetting;
        // Prefers the settings already held by MLApplication and falls back to reading them from
        // the app's resources.
        if (MLApplication.getInstance().getAppSetting() != null) {
            appSetting = MLApplication.getInstance().getAppSetting();
        } else {
            appSetting = MLApplicationSetting.fromResource(appContext);
        }

        // A new random UUID each call gives every request its own X-Request-ID.
        final UUID traceId = UUID.randomUUID();
        securityHeaders.put("Content-Type", "application/json");
        securityHeaders.put("X-Request-ID", String.valueOf(traceId));
        securityHeaders.put("X-User-Agent", "X-User-Agent");
        securityHeaders.put("appId", appSetting.getAppId());
        securityHeaders.put("HMS-APPLICATION-ID", appSetting.getAppId());
        securityHeaders.put("X-Package-Name", appSetting.getPackageName());
        securityHeaders.put("X-Country-Code", new CountryCodeBean(appContext, false).getCountryCode());
        securityHeaders.put("supplierId", "supplierId");
        securityHeaders.put("accept", "application/json");
        securityHeaders.put("certFingerprint", appSetting.getCertFingerprint());

        securityHeaders.put("Authorization", "Bearer " + MLApplication.getInstance().getAuthorizationToken());

        //设置SDK version值
        securityHeaders.put("X-Mlkit-Version", appSetting.getMLSdkVersion());

        return securityHeaders;
    }

    /**
     * Returns a client even when the TLS setup fails, since every exception below is only logged
     * and build still runs.
     */
    public static OkHttpClient createHttpClient(Context context) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        try {
            // If any listed checked exception is thrown here, sslSocketFactory is never applied
            // and the builder keeps its default socket factory.
            httpClientBuilder.sslSocketFactory(g.d(context),
                    new h(context));
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (CertificateException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (KeyStoreException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (KeyManagementException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        // Failed connections are not retried; a connect over 10 seconds, or a read or write over
        // 20 seconds, surfaces as an IOException from sendRequest.
        httpClientBuilder.hostnameVerifier(g.g).retryOnConnectionFailure(false)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS);

        return httpClientBuilder.build();
    }

    /**
     * Runs the call synchronously on the calling thread and returns the raw OkHttp Response, which
     * the caller must close; network errors propagate as IOException.
     */
    public static <T> Response sendRequest(OkHttpClient client,
                                           String url,
                                           Map<String, String> extraHeader,
                                           String requestBody) throws IOException {
        final Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);
        final Headers.Builder headerBuilder = new Headers.Builder();
        if ((extraHeader != null) && (!extraHeader.isEmpty())) {
            for (Map.Entry<String, String> entry : extraHeader.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());

            }
            reqBuilder.headers(headerBuilder.build());

            // With headers present, a non-null body turns the request into a POST of UTF-8 JSON; a
            // null body makes it a GET.
            if (requestBody != null) {
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        requestBody);
                reqBuilder.post(body);
            } else {
                reqBuilder.get();
            }
        }

        Call call = client.newCall(reqBuilder.build());
        Response response = call.execute();

        return response;
    }

    /**
     * Clears both keys of one model record; a null context does nothing.
     */
    public static void removeModelInfo(Context context,String prefsName, String modelName) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(modelName);
        editor.remove(modelName + "-hash");
        // commit writes synchronously, so the removal is on disk before the method returns.
        editor.commit();
    }


    /**
     * Overwrites targetFile with the bytes of srcFile in 1024-byte chunks; nothing is returned, so
     * a failed copy is visible only in the log.
     */
    public static void copyFile(File srcFile, File targetFile) {
        if (targetFile.exists()) {
            // An existing target that cannot be deleted stops the copy before any stream is
            // opened.
            if (!targetFile.delete()) {
                SmartLog.e(TAG, "copyFile delete failed");
                return;
            }
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
        } catch (IOException e) {
            SmartLog.e(TAG, "copyFile failed: " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "copyFile close failed: " + e.getMessage());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "copyFile close failed: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the bytes of the zip entry the stream is currently positioned on to absoluteFile;
     * unZipFile calls it once per file entry after getNextEntry.
     */
    public static void extractZipEntry(ZipInputStream zipInputStream, String absoluteFile) {
        if (zipInputStream == null) {
            SmartLog.e(TAG, "ZipInputStream can not null");
            return;
        }
        // Only letters, digits, underscore, slash, hyphen and dot are allowed, so a path such as
        // "/data/my model.bin" with a space is rejected and the entry is not written.
        String regEx = "^[0-9A-Za-z_/\\-.]+$";
        if (!Pattern.matches(regEx, absoluteFile)) {
            SmartLog.e(TAG, "extractFile untrusted file: " + absoluteFile);
            return;
        }

        BufferedOutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(absoluteFile);
            outputStream = new BufferedOutputStream(fileOutputStream);
            byte[] buffer = new byte[1024];
            int length;
            // ZipInputStream.read returns -1 at the end of the current entry, not of the whole
            // archive, so this loop copies exactly one entry.
            while ((length = zipInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "extractFile failed");
        } finally {
            if (outputStream != null) {
                try {
                    // Closing the buffered stream flushes the last partial buffer to disk; the
                    // extra close of fileOutputStream afterwards covers the case where that close
                    // threw.
                    outputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "copyFile close failed: " + e.getMessage());
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            SmartLog.e(TAG, "copyFile close failed: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes children depth first so each directory is empty when its own delete runs; the first
     * failure stops the walk and returns false, leaving the remaining files in place.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            final String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteRecursively(new File(file, child))) {
                        return false;
                    }
                }
            }
        }

        return file.delete();
    }

    /**
     * Returns false for a missing file, a directory or a read error, since getFileMd5 gives null
     * for those.
     */
    public static boolean isFileMd5Equal(File file, String md5) {
        final String fileMd5 = getFileMd5(file);
        if (fileMd5 == null || fileMd5.isEmpty()) {
            return false;
        }

        // Base64 DEFAULT output ends in a newline: a 16-byte MD5 becomes 24 characters plus
        // newline, 25 in all, and dropping the last one leaves the 24 characters compared with
        // md5.
        return fileMd5.substring(0, fileMd5.length() - 1).equals(md5);
    }

    /**
     * Returns the canonical path of the directory holding models, or "" when the context is null
     * or the path cannot be resolved.
     */
    public static String getModelRootPath(Context context) {
        if (context == null) {
            return "";
        }

        File rootDir;
        // Below API 21 the cache directory is used; from 21 on, the no-backup files directory
        // keeps models out of Android auto backup.
        if (Build.VERSION.SDK_INT < /*Build.VERSION_CODES.LOLLIPOP*/21) {
            rootDir = context.getCacheDir();
        } else {
            rootDir = context.getNoBackupFilesDir();
        }

        String rootPath;
        try {
            rootPath = rootDir.getCanonicalPath();
        } catch (IOException e) {
            final String error = "getModelRootPath failed";
            SmartLog.e(TAG, error);
            rootPath = "";
        }

        return rootPath;
    }

    /**
     * Reads the hash stored under modelName plus "-hash", giving "" when the context is null or no
     * hash was saved.
     */
    public static String getModelHash(Context context,String prefsName, String modelName) {
        if (context == null) {
            return "";
        }
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(modelName + "-hash", "");
    }

    /**
     * Streams the file through MD5 in 1024-byte reads and returns the digest as Base64 with its
     * trailing newline still attached; null for a null, missing or non-regular file or any read
     * error.
     */
    public static String getFileMd5(File file) {
        if (!(file != null && file.isFile())) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            final byte[] digestedBytes = digest.digest();

            return Base64.encodeToString(digestedBytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | IOException e) {
            final String error = "getFileMd5 failed: " + e.getMessage();
            SmartLog.e(TAG, error);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    final String error = "getFileMd5 failed " + e.getMessage();
                    SmartLog.e(TAG, error);
                }
            }
        }
    }

    /**
     * Extracts every entry of zipFile under targetDir, skipping entries that would land outside
     * it; later entries stop only on a failed mkdir or an IOException from the archive itself.
     */
    public static void unZipFile(File zipFile, File targetDir) {
        if (zipFile == null) {
            return;
        }
        FileInputStream fileInputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            fileInputStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry entryFile;
            while ((entryFile = zipInputStream.getNextEntry()) != null) {
                // For targetDir "/data/m", an entry "../x" resolves canonically to "/data/x" and
                // is skipped; adding the separator to the prefix also rejects a sibling such as
                // "/data/m2/x".
                final String absoluteFile = targetDir + File.separator + entryFile.getName();
                // 拒绝解压到目标目录之外的条目
                if (targetDir != null && !new File(absoluteFile).getCanonicalPath()
                        .startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    SmartLog.e(TAG, "unZipFile untrusted entry");
                    zipInputStream.closeEntry();
                    continue;
                }
                if (!entryFile.isDirectory()) {
                    extractZipEntry(zipInputStream, absoluteFile);
                } else {
                    // mkdir also fails when the directory already exists or its parent is missing,
                    // and either case ends extraction of all remaining entries.
                    if (!new File(absoluteFile).mkdir()) {
                        SmartLog.e(TAG, "unZipFile mkdir failed");
                        return;
                    }
                }
                // Closing the entry moves the stream past any unread bytes so getNextEntry starts
                // at the next entry.
                zipInputStream.closeEntry();
            }
        } catch (IOException e) {
            final String error = "unZipFile failed: " + e.getMessage();
            SmartLog.e(TAG, error);
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "copyFile close failed: " + e.getMessage());
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            SmartLog.e(TAG, "copyFile close failed: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Generic read of one string key from the named preferences, "" when the context is null or
     * the key is absent.
     */
    public static String getStoredValue(Context context,String prefsName, String key) {
        if (context == null) {
            return "";
        }
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Lists in pre-order, each directory before its contents, and includes the directories
     * themselves; a non-directory or unreadable path gives an empty list.
     */
    public static List<File> listFilesRecursively(File dir) {
        List<File> allFiles = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        for (File file : files) {
            allFiles.add(file);
            if (file.isDirectory()) {
                List<File> nestedFiles = listFilesRecursively(file);
                allFiles.addAll(nestedFiles);
            }
        }
        return allFiles;
    }

    /**
     * Combines every per-file hash under rootPath into one MD5, returned as Base64 without its
     * trailing newline, or null for an empty tree or a digest failure.
     */
    public static String getDirectoryMd5(File rootPath) {
        // 收集所有文件的 Hash 并拼接
        StringBuilder combinedHash = new StringBuilder();
        List<File> allFiles = listFilesRecursively(rootPath);
        for (File file : allFiles) {
            String fileHash = getFileMd5(file);
            // Directories and unreadable files give a null hash, which StringBuilder appends as
            // the text "null", and each real hash keeps its newline; both still shape the final
            // digest.
            combinedHash.append(fileHash);  // 拼接文件 Hash
        }

        // 对拼接结果计算最终 Hash
        String finalHash = combinedHash.toString();
        String md5 = null;
        // An empty directory yields an empty string here, so the method returns null instead of
        // hashing nothing.
        if (finalHash == null || finalHash.isEmpty()) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] digestedBytes = digest.digest(
                    finalHash.getBytes(StandardCharsets.UTF_8));

            md5 = Base64.encodeToString(digestedBytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            final String error = "getMd5ByString failed: " + e.getMessage();
            SmartLog.e(TAG, error);
        }
        // 去掉Base64编码结果末尾的换行符
        if (md5 != null && !md5.isEmpty()) {
            // Drops the newline that Base64 DEFAULT appends, so a 16-byte digest returns 24
            // characters.
            return md5.substring(0, md5.length() - 1);
        }
        return null;
    }
}
