/*
 * Downloads a resource over HTTP through one of two shared OkHttp clients, or from a local file,
 * and feeds the bytes in chunks of up to 1024 to overridable callbacks. download,
 * downloadWithHeaders and downloadRequest first call ensureClientReady to build the client chosen
 * by useDefaultClient, and then startDownloadInternal executes the call. downloadWithHeaders sends
 * any URL that is not remote to loadLocalRpk instead. Subclasses override onDataRead to consume
 * data; it returns how many unconsumed bytes to keep at the front of readBuffer, or -2 to stop.
 * onError, onResponseReceived and onDownloadComplete report progress, and a response passed to the
 * second constructor replaces the network call.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.RpkIllegalException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleDownloader {
    private static final String TAG = "SimpleDownload";

    private static final int BUFFER_SIZE = 1024;

    private static final int MAX_IDLE_CONNECTIONS = 5;

    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final Object CLIENT_LOCK = new Object();

    /**
     * Shared by all instances and created lazily under CLIENT_LOCK. It sends each request to its
     * own host, with a 100 second read timeout and a 60 second connect timeout.
     */
    private static OkHttpClient downloadClient;

    /**
     * Host-rewriting client from createHostRewriteClient, used when useDefaultClient is false.
     */
    private static OkHttpClient backupClient;

    /**
     * Byte cap applied both to the declared body length and to the running count of bytes read.
     * The default 100 * 1024 * 1024 is 104857600 bytes. The field is static, so
     * setMaxContentLength changes it for every instance.
     */
    private static int maxContentLength = 100 * 1024 * 1024;

    /**
     * Checked before each network read, so setting it to false ends the loop after the current
     * chunk. loadLocalRpk does not check it.
     */
    public boolean keepReading = true;

    /**
     * Holds leftover bytes that onDataRead asked to keep, at its front, with newly read data
     * appended after them.
     */
    private byte[] readBuffer = new byte[1024];

    /**
     * Passed to onDataRead before the response body. The first bytes, up to the count onDataRead
     * returns, are copied into readBuffer, so that count must not exceed BUFFER_SIZE.
     */
    private byte[] prefetchedBytes;

    private Response response;

    /**
     * ensureClientReady and startDownloadInternal both read this flag to pick a client, so it must
     * not change between the two calls.
     */
    public boolean useDefaultClient = true;

    public SimpleDownloader() {}

    public SimpleDownloader(Response prefetchedResponse, byte[] prefetchedBytes) {
        this.response = prefetchedResponse;
        this.prefetchedBytes = prefetchedBytes;
    }

    /**
     * Every request sent through this client has its host replaced by RpkDownloadManager's direct
     * host, and it uses 10 second read and connect timeouts.
     */
    private static OkHttpClient createHostRewriteClient() {
        Interceptor directHostIntercepter = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The host is looked up on every request, so a new direct host applies to the next
                // call. newBuilder().host() keeps the scheme, port, path and query.
                String replaceHost = RpkDownloadManager.getInstance().getDirectHost();
                HttpUrl httpUrl = request.url().newBuilder().host(replaceHost).build();
                Request newRequest = request.newBuilder().url(httpUrl).build();
                return chain.proceed(newRequest.newBuilder().build());
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS));
        builder.interceptors().add(directHostIntercepter);
        return builder.build();
    }

    /**
     * Builds the selected client on first use. The null check runs under CLIENT_LOCK, so
     * concurrent downloads create the client only once.
     */
    private void ensureClientReady() {
        synchronized (CLIENT_LOCK) {
            if (useDefaultClient) {
                if (downloadClient == null) {
                    downloadClient =
                        new OkHttpClient.Builder().readTimeout(100, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS,
                            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS))
                            .build();
                }
            } else {
                if (backupClient == null) {
                    backupClient = createHostRewriteClient();
                }
            }
        }
    }

    protected static void setMaxContentLength(int length) {
        maxContentLength = length;
    }

    /**
     * Takes the prefetched response, or executes the request synchronously on the calling thread,
     * then checks the status and size and pumps the body through onDataRead. Every path ends with
     * onDownloadComplete except the one where no client exists.
     */
    private void startDownloadInternal(Request request) {
        Call call = null;
        TraceCompat.beginSection("SimpleDownload startDownloadInternal");
        FastLogUtils.iF(TAG, "SimpleDownload startDownloadInternal");
        Response response = this.response;
        InputStream inputStream = null;
        if (response == null) {
            synchronized (CLIENT_LOCK) {
                if (useDefaultClient) {
                    if (downloadClient != null) {
                        call = downloadClient.newCall(request);
                    }
                } else {
                    if (backupClient != null) {
                        call = backupClient.newCall(request);
                    }
                }
            }

            // call stays null when ensureClientReady was not run for the current useDefaultClient
            // value.
            if (call == null) {
                onError();
                TraceCompat.endSection();
                processDownloadException("startDownloadInternal client is not ready!");
                return;
            }

            try {
                TraceCompat.beginSection("simple-download-response");
                response = call.execute();
                TraceCompat.endSection();
            } catch (IOException e) {
                HbsLogger.logError("call.execute() fail");
                onError();
            }
        }

        try {
            if (response != null && response.isSuccessful() && response.body() != null) {
                // contentLength() is -1 when the length is unknown, which passes this check. The
                // running total below still enforces the cap.
                if (response.body().contentLength() <= maxContentLength) {
                    onResponseReceived(response);
                    inputStream = response.body().byteStream();
                    int bufferOffset = 0;
                    int allLen = 0;
                    if (prefetchedBytes != null) {
                        allLen = prefetchedBytes.length;
                        // If onDataRead returns -2 here, the loop exits before any network read. A
                        // positive return n copies bytes 0..n-1 of prefetchedBytes to the front of
                        // readBuffer.
                        bufferOffset = onDataRead(prefetchedBytes, prefetchedBytes.length);
                        if (bufferOffset > 0) {
                            System.arraycopy(prefetchedBytes, 0, readBuffer, 0, bufferOffset);
                        }
                    }
                    for (;;) {
                        if (!keepReading || bufferOffset == -2) {
                            // stop read, normal process
                            break;
                        }
                        // Reads only into the free space after the kept bytes. For example, with
                        // bufferOffset 200 it asks for at most 824 bytes, and onDataRead then sees
                        // 200 + len bytes starting at index 0.
                        int len =
                            inputStream.read(readBuffer, bufferOffset, BUFFER_SIZE - bufferOffset);
                        if (len == -1) {
                            // check is download finish
                            break;
                        }
                        bufferOffset = onDataRead(readBuffer, bufferOffset + len);
                        if (bufferOffset == -2) {
                            // the consumer asked to stop reading
                            break;
                        }
                        // allLen starts at the prefetched length and grows by each chunk read, so
                        // kept leftovers are not counted twice. Once it passes maxContentLength,
                        // onError runs and reading stops.
                        allLen += len;
                        if (allLen > maxContentLength) {
                            HbsLogger.logError("the written buffer is lager than max size");
                            onError();
                            break;
                        }
                    }
                } else {
                    processDownloadException("response contentLength is lager than the max size");
                }
            } else {
                processDownloadException(
                    "get the response error code:" + ((response != null) ? response.code() : ""));
            }
        } catch (IOException e) {
            onError();
            processDownloadException("read response io exception");
        } catch (RpkIllegalException e) {
            onError();
            processDownloadException("read response error:" + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (response != null) {
                    if (response.body() != null) {
                        response.close();
                    }
                }
            } catch (IOException e) {
                HbsLogger.logError("close response io exception");
            }
        }
        onDownloadComplete();
        TraceCompat.endSection();
    }

    /**
     * headers must not be null. A Range value like "bytes=100-499" splits into
     * ["bytes","100","499"], which skips 100 bytes and then delivers the inclusive range 100..499,
     * 400 bytes.
     */
    private void loadLocalRpk(String path, Map<String, String> headers) {
        InputStream fileStream = null;
        String filePath = RpkTypeDetector.toFilePath(path);
        File file = new File(filePath);
        try {
            fileStream = new FileInputStream(file);
            int startOffset = 0;
            int writtenLen = 0;
            int maxLen = 0;
            // Without a Range header, the whole file is read from its start, and maxLen stays 0,
            // which means no range limit.
            if (!(headers.isEmpty() || headers.get("Range") == null)) {
                String[] regex = headers.get("Range").split("-|=", 3);
                startOffset = Integer.parseInt(regex[1]);
                if (regex.length > 2 && !regex[2].isEmpty()) {
                    // For "bytes=100-", the split with limit 3 yields ["bytes","100",""], so
                    // maxLen stays 0 and the file is read from offset 100 to its end.
                    maxLen = Integer.parseInt(regex[2]) - startOffset + 1;
                }
                try {
                    long skipOffset = fileStream.skip(startOffset);
                    // A short skip is only logged, and reading continues from wherever the stream
                    // stands.
                    if (skipOffset != startOffset) {
                        FastLogUtils.eF(TAG,
                            "input stream skip offset is Inconsistent," + "offset is"
                                + startOffset + " skipOffset is " + skipOffset);
                    }
                } catch (IOException e) {
                    HbsLogger.logError("input stream skip io exception");
                }
            }
            int totalLen = 0;
            for (;;) {
                int len = fileStream.read(readBuffer, writtenLen, BUFFER_SIZE - writtenLen);
                if (len == -1) {
                    break;
                }
                totalLen += len;
                // When a chunk crosses the range end, only the part up to maxLen is delivered and
                // reading stops. For example, with maxLen 400, writtenLen 0 and a first read of
                // 1024, totalLen is 1024 and 1024 - 624 + 0 = 400 bytes are passed on.
                if (maxLen > 0 && totalLen > maxLen) {
                    onDataRead(readBuffer, len - (totalLen - maxLen) + writtenLen);
                    break;
                }
                // As on the network path, the return value is the count of bytes kept at the front
                // of readBuffer, and -2 stops reading.
                writtenLen = onDataRead(readBuffer, writtenLen + len);
                if (writtenLen == -2) {
                    break;
                }
                // totalLen counts only bytes read after the skip, so the Range start does not
                // count toward maxContentLength.
                if (totalLen > maxContentLength) {
                    FastLogUtils.eF("load local stream rpk, the" + " written buffer is lager"
                        + " than max size");
                    onError();
                    break;
                }
            }
        } catch (IOException e) {
            onError();
            HbsLogger.logError("input stream io exception");
        } catch (RpkIllegalException e) {
            onError();
            HbsLogger.logError("read local rpk error:" + e.getMessage());
        } finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException e) {
                HbsLogger.logError("io exception when close input stream");
            }
        }
        onDownloadComplete();
    }

    protected void onDownloadComplete() {}

    /**
     * The default keeps nothing and never stops reading. An override returns 0, a positive count
     * of bytes to keep, or -2 to stop.
     */
    protected int onDataRead(byte[] buffer, int len) {
        return 0;
    }

    protected int onPathCheck(String path) {
        return 0;
    }

    protected void onResponseReceived(Response response) {}

    /**
     * The default only logs. It is called for a missing client, an unsuccessful or empty response,
     * an oversized declared length, and read failures on the network path.
     */
    protected void processDownloadException(String errorMsg) {
        FastLogUtils.eF(TAG, "processDownLoadException: " + errorMsg);
    }

    protected void onError() {}

    /**
     * Issues a plain GET that blocks the calling thread, because startDownloadInternal uses
     * execute().
     */
    public void download(String url) {
        ensureClientReady();
        Request request = new Request.Builder().url(url).get().build();
        startDownloadInternal(request);
    }

    /**
     * For remote URLs, every header is copied into the request. Other URLs are read as local
     * files, and only the Range header is consulted, so headers must not be null.
     */
    protected void downloadWithHeaders(String url, Map<String, String> headers) {
        if (RpkTypeDetector.isRemoteUrl(url)) {
            ensureClientReady();

            Headers.Builder builder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            Request request = new Request.Builder().url(url).get().headers(builder.build()).build();
            startDownloadInternal(request);
        } else {
            loadLocalRpk(url, headers);
        }
    }

    /**
     * Sends a request built by the caller, unchanged, through the selected client.
     */
    protected void downloadRequest(Request request) {
        ensureClientReady();
        startDownloadInternal(request);
    }
}
