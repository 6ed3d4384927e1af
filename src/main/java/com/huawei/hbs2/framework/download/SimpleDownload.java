/*
 * Streams a resource from an HTTP URL through a lazily built, shared OkHttp client, or from a
 * local file, and passes the bytes to overridable hooks. Both paths fill a 1024-byte per-instance
 * buffer and call onWrite with the count of valid bytes. The value onWrite returns is the buffer
 * index where the next read lands, and -2 stops reading. onResponse runs before the first body
 * byte, onError on read failures or when maxSize is exceeded, and onFinish after the transfer
 * ends. A response and prefix bytes passed to the constructor are streamed instead of issuing a
 * request.
 */
package com.huawei.hbs2.framework.download;

import com.huawei.hbs2.framework.download.url.UrlCheck;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.PackageFormatException;
import com.huawei.hbs2.framework.util.Logger;
import com.huawei.hbs2.framework.util.TraceLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a network or local resource in chunks and hands the data to the subclass hooks.
 */
public class SimpleDownload {
    /**
     * Static, so setMaxSize changes the byte limit for every instance; both read loops compare
     * their running byte count against it.
     */
    protected static int maxSize = 100 * 1024 * 1024;

    private static final int BUFFER_SIZE = 1024;

    private static final int POOL_SIZE = 5;

    private static final int POOL_KEEP_ALIVE = 30;

    /**
     * Per instance and shared by both read loops; bytes before the offset that onWrite returns
     * carry over into the next read.
     */
    private byte[] buffer = new byte[BUFFER_SIZE];

    private Response cachedResponse;

    private byte[] prefixData;

    private static OkHttpClient client;

    private static final Object CLIENT_LOCK = new Object();

    /**
     * Checked before each network read, so setting it false from outside stops the HTTP loop after
     * the current read. The local-file loop does not check it.
     */
    public boolean active = true;

    public SimpleDownload() {

    }

    /**
     * With a response given, executeRequest skips the network call and reads this response. A
     * non-null prefixData is delivered to onWrite before any body bytes and counts toward maxSize.
     */
    public SimpleDownload(Response response, byte[] prefixData) {
        this.cachedResponse = response;
        this.prefixData = prefixData;
    }

    /**
     * Builds the shared client once under CLIENT_LOCK, with a 100 s read timeout, 60 s write and
     * connect timeouts, and a pool keeping up to 5 idle connections for 30 s.
     */
    private void ensureClient() {
        synchronized (CLIENT_LOCK) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(POOL_SIZE, POOL_KEEP_ALIVE, TimeUnit.SECONDS))
                    .build();
            }
        }
    }

    protected void startDownload(Request request) {
        ensureClient();
        executeRequest(request);
    }

    public void download(String url) {
        ensureClient();
        executeRequest(new Request.Builder().url(url).get().build());
    }

    /**
     * 下载网络或者本地url对应的文件
     *
     * @param url     网络资源url或者本地资源的全限定路径
     * @param headers 请求头
     */
    protected void downloadUrl(String url, Map<String, String> headers) {
        // Anything UrlCheck does not classify as a network URL is treated as a local file. headers
        // must be non-null on both paths, since it is iterated here and queried in loadLocalFile.
        if (UrlCheck.isNetworkUrl(url)) {
            ensureClient();
            Headers.Builder builder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            executeRequest(new Request.Builder().url(url).get().headers(builder.build()).build());
        } else {
            loadLocalFile(url, headers);
        }
    }

    /**
     * 加载本地文件对应的流
     *
     * @param url     url
     * @param headers http header
     */
    private void loadLocalFile(String url, Map<String, String> headers) {
        InputStream inputStream = null;
        //开始偏移地址
        int beginOffset = 0;
        //结束偏移地址，不加偏移一般默认为0
        int endOffset = 0;
        try {
            String localUrl = UrlCheck.getLocalPath(url);
            File file = new File(localUrl);
            inputStream = new FileInputStream(file);
            // 处理断点续传
            if (!headers.isEmpty() && headers.get("Range") != null) {
                // A header such as "bytes=100-199" splits into ["bytes", "100", "199"]; an open end
                // ("bytes=100-") reads to the end of the file. endOffset is compared with the bytes
                // read after the skip, not with the file position. For "bytes=100-199", reading
                // starts at 100 and stops after the inclusive range, 100 bytes.
                String[] rangUrl = headers.get("Range").split("-|=", 3);
                beginOffset = Integer.parseInt(rangUrl[1]);
                if (rangUrl.length > 2 && !rangUrl[2].isEmpty()) {
                    endOffset = Integer.parseInt(rangUrl[2]) - beginOffset + 1;
                }
                try {
                    long skipNum = inputStream.skip(beginOffset);
                    if (skipNum != beginOffset) {
                        Logger.error("input stream skip offset is Inconsistent,offset is" + beginOffset + " skipOffset is " + skipNum);
                    }
                } catch (IOException e) {
                    Logger.error("input stream skip io exception");
                }
            }
            int length;
            int totalAvailable = 0;
            int offset = 0;
            // The offset returned by onWrite decides where the next read starts, so bytes that
            // onWrite leaves unconsumed stay at the front of the buffer.
            while ((length = inputStream.read(buffer, offset, BUFFER_SIZE - offset)) != -1) {
                totalAvailable += length;
                // 需要判断要截取的文件是否已经完成，如果已截取完成，直接返回
                if (endOffset > 0 && totalAvailable > endOffset) {
                    // Delivers only the part of this read that is still inside the range. Example
                    // with endOffset 100 and a first read of 1024 bytes at offset 0:
                    // totalAvailable is 1024, so 1024 - (1024 - 100) + 0 = 100 bytes are passed
                    // and reading stops.
                    onWrite(buffer, length - (totalAvailable - endOffset) + offset);
                    break;
                }
                offset = onWrite(buffer, offset + length);
                // onWrite returns -2 to stop reading
                if (offset == -2) {
                    break;
                }
                // Checked after the chunk has already gone to onWrite, so up to one buffer past
                // maxSize can be delivered before onError.
                if (totalAvailable > maxSize) {
                    Logger.error("load local stream rpk, the written buffer is lager than max size");
                    onError();
                    break;
                }
            }
        } catch (IOException e) {
            onError();
            Logger.error("input stream io exception");
        } catch (PackageFormatException e) {
            onError();
            Logger.error("read local rpk error:" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error("io exception when close input stream");
                }
            }
        }
        // Runs alike after completion, a -2 stop, an oversize error and a caught exception.
        onFinish();
    }

    protected static void setMaxSize(int maxSize) {
        SimpleDownload.maxSize = maxSize;
    }

    /**
     * Uses cachedResponse when present. Otherwise it creates the call under CLIENT_LOCK and
     * executes it outside the lock, so other downloads can create calls meanwhile.
     */
    private void executeRequest(Request request) {
        TraceLog.begin("SimpleDownload startDownloadInternal");
        Response response = cachedResponse;
        InputStream inputStream = null;
        if (response == null) {
            Call call = null;
            synchronized (CLIENT_LOCK) {
                if (client != null) {
                    call = client.newCall(request);
                }
            }
            if (call != null) {
                try {
                    TraceLog.begin("simple-download-response");
                    response = call.execute();
                    TraceLog.end();
                } catch (IOException e) {
                    Logger.error("call.execute() fail");
                    // After a failed execute, response stays null, so the body step below is
                    // skipped and onFinish still runs.
                    onError();
                }
            } else {
                // The one path that returns without calling onFinish.
                Logger.error("startDownloadInternal client is not ready!");
                onError();
                TraceLog.end();
                return;
            }
        }
        try {
            if (response != null && response.isSuccessful() && response.body() != null) {
                // OkHttp reports -1 when the length is unknown, which passes this check; the
                // running count in the loop then enforces maxSize. An oversized response, like a
                // non-success status, is only logged: onError is not called, but onFinish is.
                if (response.body().contentLength() <= maxSize) {
                    int totalAvailable = 0;
                    int offset = 0;
                    onResponse(response);
                    inputStream = response.body().byteStream();
                    if (prefixData != null) {
                        offset = onWrite(prefixData, prefixData.length);
                        totalAvailable += prefixData.length;
                    }
                    while (active) {
                        int length = inputStream.read(buffer, offset, BUFFER_SIZE - offset);
                        if (length != -1) {
                            offset = onWrite(buffer, offset + length);
                            // onWrite returns -2 to stop reading
                            if (offset == -2) {
                                break;
                            }
                            totalAvailable += length;
                            if (totalAvailable > maxSize) {
                                Logger.error("the written buffer is lager than max size");
                                onError();
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    Logger.error("response contentLength is lager than the max size");
                }
            } else if (response != null) {
                Logger.error("get the response error code:" + response.code());
            }
        } catch (IOException e) {
            onError();
            Logger.error("read response io exception");
        } catch (PackageFormatException e) {
            Logger.error("read response error:" + e.getMessage());
            onError();
        } finally {
            // Closes the body stream and then the response, even when reading failed or stopped
            // early.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (response != null && response.body() != null) {
                    response.close();
                }
            } catch (IOException e) {
                Logger.error("close response io exception");
            }
        }
        onFinish();
        TraceLog.end();
    }

    protected int onUrl(String url) {
        return 0;
    }

    protected int onWrite(byte[] buffer, int offset) {
        return 0;
    }

    protected void onFinish() {
    }

    protected void onResponse(Response response) {

    }

    protected void onError() {

    }
}
