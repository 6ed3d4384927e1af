/*
 * Sends HTTP POST requests through shared OkHttp clients and packs each reply into an HttpResult.
 * postGzip and postWithContentType build the headers and a body that may be gzip-compressed, then
 * pass them to doPost. doPost applies this instance's host and extra IP addresses plus the
 * process-wide concurrent-connection flag, stores the call so cancel can abort it, and reads the
 * reply as text or as raw bytes. uploadFileStream instead builds a multipart form from a
 * query-string message and file paths, then reads the reply through parseResponse. Most failures
 * are logged and returned as a partly filled HttpResult, but doPost passes most IOExceptions up to
 * its caller.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The instance fields host, additionalIps and currentCall are shared by every request made through
 * the same object, while concurrentEnabled is static and shared by all instances.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * Http content type is gzip
     */
    public static final String CONTENT_TYPE_GZIP = "application/x-gzip";
    /**
     * Http content type is form
     */
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    /**
     * Http content type is json
     */
    public static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Starts as true only on Android versions below 11 (API 30, R). setConcurrentEnabled replaces
     * it for every instance, and doPost reads it again for each request it builds.
     */
    private static boolean concurrentEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;

    /**
     * When non-null, doPost gives each request builder a fresh copy of this list, so later changes
     * to the caller's list do not reach a request that is already built.
     */
    protected List<String> additionalIps = null;
    /**
     * Only doPost sets this, so cancel aborts the latest doPost call; multipart uploads are never
     * stored here.
     */
    private Call currentCall = null;
    /**
     * doPost passes this to OkHttpManager.getClient to choose its client. It is separate from the
     * host argument of the post methods, which only becomes a Host header.
     */
    private String host = null;

    /**
     * The result of request.
     */
    public static class HttpResult {
        /**
         * Stays 0 when the request fails before a response arrives or when uploadFileStream
         * rejects its arguments.
         */
        private int code;
        private String body;
        /**
         * This field and retryAfter are copied from the Maintain-Endtime and retry-after headers
         * only for non-2xx replies, and are null when the header is absent.
         */
        private String maintainEndtime;
        private String retryAfter;
        /**
         * Filled only when doPost's caller asked for protobuf through Accept-Encoding; otherwise
         * body holds the reply text.
         */
        private ByteBuffer bytes;
        /**
         * Set only for successful doPost replies. It falls back to "default-empty" when the header
         * is missing.
         */
        private String contentEncoding;
        /**
         * Wall-clock milliseconds, taken right after doPost's execute returns and before the body
         * is read.
         */
        private long responseTime;

        public String getMaintainEndtime() {
            return maintainEndtime;
        }

        public long getResponseTime() {
            return this.responseTime;
        }

        /**
         * Get result byte array buffer.
         *
         * @return byte array if got;null if no bytes read.
         */
        public byte[] getBytes() {
            // Returns the buffer's backing array itself, not a copy.
            return bytes == null ? null : bytes.array();
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }

        public String getRetryAfter() {
            return retryAfter;
        }

        public void setMaintainEndtime(String maintainEndtime) {
            this.maintainEndtime = maintainEndtime;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setRetryAfter(String retryAfter) {
            this.retryAfter = retryAfter;
        }
    }

    private static void closeQuietly(InputStream inputStream, DataOutputStream outputStream) {
        FileHelper.closeQuietly(inputStream);
        FileHelper.closeQuietly(outputStream);
    }

    public static boolean isConcurrentEnabled() {
        return concurrentEnabled;
    }

    /**
     * Fills in a result whose status code doPost has already stored. For 2xx codes it records
     * Content-Encoding and reads the body once, as raw bytes for protobuf or as text otherwise.
     * For other codes it keeps the maintenance and retry headers and logs the code.
     */
    private void readResponseBody(Response response, HttpResult result, boolean needProtobuff) throws IOException {
        if (response.isSuccessful()) {
            // The placeholder default keeps contentEncoding non-null, so the contains check in
            // doPost cannot fail when the header is missing.
            result.contentEncoding = response.header("Content-Encoding", "default-empty");
            ResponseBody body = response.body();
            // With no body, both body and bytes stay null, while contentEncoding has already been
            // set.
            if (body == null) {
                return;
            }
            if (needProtobuff) {
                result.bytes = ByteBuffer.wrap(body.bytes());
            } else {
                String responseBody = body.string();
                result.body = responseBody;
            }
        } else {
            result.setMaintainEndtime(response.header("Maintain-Endtime"));
            result.setRetryAfter(response.header("retry-after"));
            AppLogger.warnLog(TAG, "bad response:" + result.code);
        }
    }

    /**
     * Splits on "&" and then on "=", keeping pairs in input order; for "a=1&b&c=" the result is
     * a→"1", b→"" and c→"". Only the text between the first and second "=" is kept, so "k=x=y"
     * gives k→"x". A repeated key keeps its first position but takes the last value.
     */
    public static Map<String, String> parseQueryString(String queryString) {
        Map<String, String> mapResult = new LinkedHashMap<>();
        if (TextUtils.isEmpty(queryString)) {
            return mapResult;
        }
        String[] keyvalues = queryString.split("&");

        // Input made only of separators, such as "&&", splits into an empty array and ends up
        // here.
        if (keyvalues.length <= 0) {
            return mapResult;
        }

        for (String keyvalue : keyvalues) {
            if (keyvalue != null) {
                String[] keyAndValue = keyvalue.split("=");
                if (keyAndValue.length > 1) {
                    mapResult.put(keyAndValue[0], keyAndValue[1]);
                } else if (keyAndValue.length > 0) {
                    mapResult.put(keyAndValue[0], "");
                }
            }

        }

        return mapResult;
    }

    /**
     * Enable or disable the concurrently connection
     * @param enabled The flag of whether should connection concurrently
     */
    public static void setConcurrentEnabled(boolean enabled) {
        concurrentEnabled = enabled;
        AppLogger.traceLog(TAG, "concurrent enable changed:" + concurrentEnabled);
    }

    /**
     * Returns true when the upload must be rejected. It checks url, message, userAgent and
     * fileUpload in that order and logs only the first problem found; an empty fileUpload map
     * passes.
     */
    private boolean validateUploadArgs(String url, String message, Map<String, String> fileUpload, String userAgent) {
        String printMsg = null;
        if (StringCheckUtils.isEmpty(url)) {
            printMsg = "url is null, return.";
        } else if (StringCheckUtils.isEmpty(message)) {
            printMsg = "body is null, return.";
        } else if (StringCheckUtils.isEmpty(userAgent)) {
            printMsg = "userAgent is null, return.";
        } else if (fileUpload == null) {
            printMsg = "fileMap is null, return.";
        }
        if (printMsg != null) {
            AppLogger.verboseLog(TAG, printMsg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * used for cancel currentCall of HttpUrl
     */
    public void cancel() {
        // Cancelling makes the blocked execute in doPost fail with an IOException, which doPost
        // passes on to its own caller.
        if (currentCall != null) {
            try {
                currentCall.cancel();
            } catch (Exception e) {
                AppLogger.warnLog(TAG, "httputil abort exception:" + e.toString());
            }
        }
    }

    /**
     * Http post with gzip content-type
     *
     * @param url       Post url
     * @param host      Host
     * @param urlParams Post resource
     * @param userAgent User-agent
     * @return Response
     * @throws IOException IOException
     */
    public HttpResult postGzip(String url, String host, String urlParams, String userAgent) throws IOException {
        return postWithContentType(url, host, urlParams, userAgent, CONTENT_TYPE_GZIP);
    }

    /**
     * Http post with customer content-type
     *
     * @param url         Post url
     * @param host        Host
     * @param urlParams   Post resource
     * @param userAgent   User-agent
     * @param contentType Post content type
     * @return Response
     * @throws IOException IOException
     */
    public HttpResult postWithContentType(String url, String host, String urlParams, String userAgent, String contentType) throws IOException {
        // Capacity 5 matches the most headers added below: Content-Type, Content-Encoding,
        // Connection, User-Agent and Host.
        Map<String, String> headers = new HashMap<>(5);
        headers.put("Content-Type", contentType);

        if(CONTENT_TYPE_GZIP.equals(contentType)) {
            headers.put("Content-Encoding", "gzip");
        }

        headers.put("Connection", "Keep-Alive");
        // A null userAgent is stored here, but doPost skips it because it drops headers whose
        // value is null.
        headers.put("User-Agent", userAgent);

        if (!StringCheckUtils.isBlank(host)) {
            headers.put("Host", host);
        }

        // urlParams must be non-null. Its UTF-8 bytes are sent as they are, or after
        // GzipCompressor.compress for the gzip type.
        byte[] urlSrc = urlParams.getBytes("UTF-8");
        byte[] needSent;
        if (CONTENT_TYPE_GZIP.equals(contentType)) {
            needSent = GzipCompressor.compress(urlSrc);
        } else {
            needSent = urlSrc;
        }

        return doPost(url, needSent, contentType, headers);
    }

    /**
     * This method will upload the file data,which pointing to the given string,
     * to the given url.
     *
     * @param url       the given url to post
     * @param host      HOST
     * @param message   bodydata pairs to send
     * @param fileUpload file data to upload
     * @param userAgent User-agent
     * @return the url connection post result
     */
    public HttpResult uploadFileStream(String url, String host, String message, Map<String, String> fileUpload, String userAgent) {
        // Returned with code 0 when validateUploadArgs rejects the arguments. It comes back partly
        // filled when an IOException occurs, which is logged rather than thrown.
        HttpResult httpResult = new HttpResult();

        if (validateUploadArgs(url, message, fileUpload, userAgent)) {
            return httpResult;
        }
        AppLogger.traceLog(TAG, "start uploadFileStream");
        // Created before the try block so the finally block can reach its streams even when the
        // request fails early.
        ShellProcess shell = new ShellProcess();
        Response response = null;
        String boundary = UUID.randomUUID().toString();
        try {
            // Uses the low-latency client instead of the host-specific client that doPost uses,
            // and this call is never stored in currentCall.
            OkHttpClient okHttpClient = OkHttpManager.getLowLatencyClient();

            final MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            // Text fields come from the query-string message in their original order. Each value
            // goes through StringCheckUtils.encode before it becomes a part.
            Map<String, String> messagePair = parseQueryString(message);
            for (Map.Entry<String, String> entry : messagePair.entrySet()) {
                String key = entry.getKey();
                String value = StringCheckUtils.encode(entry.getValue());
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"" + key + "\"", "Content-Transfer-Encoding", "8bit"),
                        RequestBody.create(MediaType.parse("text/plain; charset=" + "UTF-8"), value));
            }

            // File parts come after all the text parts, in fileUpload's iteration order.
            addFilePartsToBuilder(fileUpload, "UTF-8", "multipart/form-data", builder);

            RequestBody requestBody = builder.build();

            Request.Builder httpBuilder = new Request.Builder().url(url).post(requestBody);

            httpBuilder.addHeader("Charsert", "UTF-8");
            httpBuilder.addHeader("Content-Type", "multipart/form-data;boundary=" + boundary);
            if (!StringCheckUtils.isBlank(host)) {
                httpBuilder.addHeader("Host", host);
            }
            httpBuilder.addHeader("User-Agent", userAgent);
            // A missing or unreadable file path shows up here as an IOException while the body is
            // written, and the catch below handles it.
            response = okHttpClient.newCall(httpBuilder.build()).execute();
            parseResponse(httpResult, "UTF-8", response, shell);

        } catch (IOException e) {
            AppLogger.warnLog(TAG, "IOException doPostFile error");
        } finally {
            closeQuietly(shell.getInputStream(), shell.getOutputStream());
            // Closing the response releases it after parseResponse has read the body, and it runs
            // on the failure paths too.
            FileHelper.closeQuietly(response);
        }

        return httpResult;
    }

    /**
     * Each entry maps a form field name to a file path, and the part's filename is the last path
     * segment. For example, key "log" with "/data/log.zip" gives name="log";filename="log.zip".
     * The file is read when the request body is written, not here.
     */
    private void addFilePartsToBuilder(Map<String, String> fileUpload, String charsert, String contentType, MultipartBody.Builder builder) {
        for (Map.Entry<String, String> entry : fileUpload.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            File file = new File(value);
            builder.addPart(
                    Headers.of("Content-Disposition", new StringBuilder(32)
                            .append("form-data; name=\"")
                            .append(key)
                            .append("\"")
                            .append(";filename=\"")
                            .append(file.getName()).append("\"").toString()
                    ),
                    RequestBody.create(MediaType.parse(contentType + "; charset=" + charsert), file));
        }
    }

    /**
     * The reader chain is kept in the shell so uploadFileStream's finally can close it. The text
     * is read through ByteArrayCodec.readString with 102400 passed.
     */
    private void parseResponse(HttpResult httpResult, String charSet, Response response, ShellProcess shell) throws IOException {
        // The code is recorded before the success check, so failed replies still report their
        // status.
        httpResult.code = response.code();
        if (response.isSuccessful()) {
            shell.setErrorStream(response.body().byteStream());
            shell.setReaderStream(new InputStreamReader(shell.getErrorStream(), charSet));
            shell.setReader(new BufferedReader(shell.getReaderStream()));
            httpResult.body = ByteArrayCodec.readString(shell.getReader(), 102400);
        } else {
            // response.header returns null for an absent header, which leaves these fields null.
            httpResult.setMaintainEndtime(response.header("Maintain-Endtime"));
            httpResult.setRetryAfter(response.header("retry-after"));
            AppLogger.warnLog(TAG, "bad response:" + httpResult.code);
        }

    }

    /**
     * Http post request to server
     * @param urlString The given url to post
     * @param data The given data to send
     * @param contentType The given data type
     * @param headerFields The additional request headers for request
     * @return request response
     */
    public HttpResult doPost(final String urlString, byte[] data, String contentType,
        final Map<String, String> headerFields) throws IOException {
        // After a caught exception, the returned result keeps whatever was set before the failure,
        // for example code 0 if execute never returned.
        HttpResult result = new HttpResult();
        Response response = null;
        // Default message for the ConcurrentModificationException branch, which does not set one
        // of its own.
        String exceptionInfo = "doPost ConcurrentModificationException error:";
        try {
            OkHttpClient client = OkHttpManager.getClient(host);
            RequestBody body = RequestBody.create(MediaType.parse(contentType), data);
            Request.Builder builder = new Request.Builder().url(urlString).post(body);

            // Header entries with null values are skipped, so callers can pass optional headers
            // without checking them first.
            for (Map.Entry<String, String> entry : headerFields.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            if (additionalIps != null) {
                builder.additionalIpAddresses(new ArrayList<>(additionalIps));
            }

            // The static flag is read when each request is built, so a call to
            // setConcurrentEnabled affects only later requests.
            builder.concurrentConnectEnabled(concurrentEnabled);

            // Stored before execute so that cancel, called from another thread, can abort the call
            // while it blocks.
            currentCall = client.newCall(builder.build());
            response = currentCall.execute();
            result.responseTime = System.currentTimeMillis();

            result.setCode(response.code());
            // Raw bytes are read only when the caller's Accept-Encoding value contains "protobuf";
            // any other value, or none, gives text.
            boolean needProtobuff = headerFields.get("Accept-Encoding") != null
                    && headerFields.get("Accept-Encoding").contains("protobuf");
            readResponseBody(response, result, needProtobuff);

            // A mismatch between the requested and received encoding is only logged; the result is
            // returned either way.
            if (response.isSuccessful() && result.contentEncoding.contains("protobuf") != needProtobuff) {
                AppLogger.warnLog(TAG, "client wants " + headerFields.get("Accept-Encoding")
                    + ", but received " + result.contentEncoding);
            }
            return result;
        } catch (IllegalStateException e) {
            String errMsg = String.valueOf(e);
            exceptionInfo = "doPost IllegalStateException error:" + errMsg;
        } catch (UnsupportedEncodingException e) {
            String errMsg = String.valueOf(e);
            exceptionInfo = "doPost UnsupportedEncodingException error:" + errMsg;
        } catch (ConcurrentModificationException e) {
            // ignored
        } finally {
            // Runs on the normal return, on the caught exceptions and on IOExceptions passing
            // through, after the body has been read.
            FileHelper.closeQuietly(response);
        }
        // Reached only after one of the three caught exceptions. IOExceptions other than
        // UnsupportedEncodingException go to the caller instead.
        AppLogger.warnLog(TAG, exceptionInfo);
        return result;
    }

    /**
     * Set additional ips addressed
     * @param ips Additional ips
     */
    public void setAdditionalIpAddresses(List<String> ips) {
        // The list itself is stored without copying; doPost copies it for each request.
        additionalIps = ips;
    }

    /**
     * Set host.
     * @param host the given host
     */
    public void setHost(String host) {
        // Affects only later doPost calls, which pass it to OkHttpManager.getClient.
        this.host = host;
    }
}
