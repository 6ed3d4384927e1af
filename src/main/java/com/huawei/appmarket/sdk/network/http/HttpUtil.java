/*
 * Sends HTTP POST requests through OkHttp clients supplied by OkHttpManager and packs the status,
 * body and two retry-related headers into HttpResult. doPostWithContentType picks a client by
 * clientKey, optionally gzips the UTF-8 body, and adds any extra IP addresses given to
 * setIpAddresses. It keeps the running Call in a field so cancel can stop it from another thread.
 * uploadFile builds a multipart form from a query-style body string, split by parseQuery, plus
 * files named in a map, and sends it on the dedicated upload client. It reads the reply through a
 * StreamHolder whose streams are closed in its finally block. Failed responses never set a body;
 * they only copy the Maintain-Endtime and retry-after headers.
 */
package com.huawei.appmarket.sdk.network.http;

import android.text.TextUtils;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.network.util.ReaderUtil;
import com.huawei.appmarket.sdk.network.util.StreamCloseUtils;
import com.huawei.appmarket.sdk.network.util.StringUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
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
 * HTTP请求工具类
 */
public class HttpUtil
{
    /** 日志标识 */
    private static final String TAG = "HttpUtil";
    
    /** 请求的内容类型：表单 */
    public static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    
    /** 请求的内容类型：gzip */
    private static final String GZIP_CONTENT_TYPE = "application/x-gzip";
    
    /** 接近是否hms可用的ip列表 */
    protected List<String> ipAddresses = null;

    /** 请求对象 */
    private Call call = null;

    /**
     * Key handed to OkHttpManager.getClient; a null, empty or unregistered key falls back to the
     * default shared client.
     */
    private String clientKey = null;

    /**
     * 设置和站点请求的标识串匹配的okhttpclient来处理请求，如果没有设置，
     * 默认返回默认okhttpclient。key为实现框架 或 sdk的模块字符串。
     * @param clientKey 唯一标识okhttpclient的字符串。
     */
    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * 解析post请求参数列表字符串
     *
     * @param query 查询字符串
     * @return queryPairs
     * @sdk.exclude
     */
    public static Map<String, String> parseQuery(String query)
    {
        // LinkedHashMap keeps pairs in the order they appear; a repeated key overwrites its value
        // but stays at its first position.
        Map<String, String> queryPairs = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query))
        {
            return queryPairs;
        }
        
        // Worked example: "a=1&b&c=2=3" gives a→"1", b→"" and c→"2", since only the first two
        // pieces of each "=" split are used; no URL decoding is done. A string made only of "&"
        // splits to an empty array because trailing empty strings are dropped, and the next check
        // returns early for it.
        String[] pairs = query.split("&");
        if (pairs.length <= 0)
        {
            return queryPairs;
        }
        
        for (String pair : pairs)
        {
            if (pair != null)
            {
                // "a=" splits to just ["a"] and so maps a to "", while "=x" yields the
                // empty-string key with value "x".
                String[] p = pair.split("=");
                if (p.length > 1)
                {
                    queryPairs.put(p[0], p[1]);
                }
                else if (p.length > 0)
                {
                    queryPairs.put(p[0], "");
                }
            }
        }
        
        return queryPairs;
    }

    /**
     * 关闭本地文件输入流
     *
     * @param inputStream 文件输入流
     * @param outputStream 文件输出流
     */
    private static void closeStreams(InputStream inputStream,
        DataOutputStream outputStream)
    {
        StreamCloseUtils.closeStream(inputStream);
        StreamCloseUtils.close((Closeable) outputStream);
    }

    /**
     * 设置接近是否hms可用的ip列表
     */
    public void setIpAddresses(List<String> ips)
    {
        this.ipAddresses = ips;

    }

    /**
     * Post上传
     *
     * @param url       请求地址
     * @param hostUrl   自定义请求中的Host请求头，为空则不设置以默认值
     * @param body      请求内容
     * @param fileMap   上传文件的列表
     * @param userAgent HTTP的UserAgent
     * @return HttpResult http请求结果
     */
    public HttpResult uploadFile(String url, String hostUrl, String body,
        Map<String, String> fileMap, String userAgent)
    {
        HttpResult result = new HttpResult();
        // checkUploadParams returns true when input is unusable, so the caller gets a result with
        // status 0 and a null body without any network call.
        if (checkUploadParams(url, body, fileMap, userAgent))
        {
            return result;
        }

        Response response = null;
        StreamHolder streamHolder = new StreamHolder();
        HiAppLogger.error(TAG, "start uploadFileStream");
        String boundary = UUID.randomUUID().toString();

        try
        {
            // A separate lazily built client with 15-second timeouts and at most two parallel
            // requests, kept apart from the shared clients used by doPostWithContentType.
            OkHttpClient okHttpClient = OkHttpManager.getUploadClient();
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            bodyBuilder.setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : HttpUtil.parseQuery(body)
                .entrySet())
            {
                String key = entry.getKey();
                String value = StringUtil.normalize(entry.getValue());

                bodyBuilder.addPart(Headers.of("Content-Disposition",
                    "form-data; name=\"" + key + "\"",
                    "Content-Transfer-Encoding", "8bit"), RequestBody.create(
                    MediaType.parse("text/plain; charset=UTF-8"), value));
            }
            // File parts are added after the text parts, so form fields come first in the
            // multipart body.
            addFileParts(fileMap, "UTF-8", "multipart/form-data", bodyBuilder);

            MultipartBody multipartBody = bodyBuilder.build();
            Request.Builder builderReq = new Request.Builder().url(url)
                .post(multipartBody);
            builderReq.addHeader("Charsert", "UTF-8");
            builderReq.addHeader("Content-Type",
                "multipart/form-data;boundary=" + boundary);
            // 为空时不设置Host请求头
            if (!StringUtil.isBlank(hostUrl))
            {
                builderReq.addHeader("Host", hostUrl);
            }
            builderReq.addHeader("User-Agent", userAgent);
            Request request = builderReq.build();
            Call call = okHttpClient.newCall(request);
            // This call is a local variable, not the field, so cancel() cannot stop an upload.
            response = call.execute();

            readUploadResponse(result, "UTF-8", response, streamHolder);
        }
        catch (IOException e)
        {
            // An IOException from the request is logged and swallowed. This includes an unreadable
            // file in fileMap, because a file body is only opened while the request is written.
            // The result may then carry a status code without a body.
            HiAppLogger.warn2(TAG, "IOException doPostFile error");
        }
        finally
        {
            // Runs on success and failure alike, so the holder's streams and the response are
            // handed to the close helpers even when execute or reading throws; response is still
            // null if execute failed.
            closeStreams(streamHolder.getInputStream(),
                streamHolder.getOutputStream());
            StreamCloseUtils.closeResponse(response);
        }

        return result;
    }

    private void addFileParts(Map<String, String> fileMap, String charset,
        String contentType, MultipartBody.Builder bodyBuilder)
    {
        // Each key becomes the form field name and each value is a local file path; only the last
        // path element is sent as filename, e.g. "/sdcard/logs/a.zip" gives filename "a.zip".
        // Every file part gets the same content type, here "multipart/form-data; charset=UTF-8".
        for (Map.Entry<String, String> entry : fileMap.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            File file = new File(value);
            bodyBuilder.addPart(
                Headers.of("Content-Disposition",
                    new StringBuilder(32).append("form-data; name=\"")
                        .append(key)
                        .append("\";filename=\"")
                        .append(file.getName())
                        .append("\"")
                        .toString()),
                RequestBody.create(
                    MediaType.parse(contentType + "; charset=" + charset), file));

        }
    }

    /**
     * Returns true for invalid input, the opposite sense of a validity check. url, body and
     * userAgent must be non-empty and fileMap non-null; an empty fileMap passes and sends only the
     * text fields.
     */
    private boolean checkUploadParams(String url, String body,
        Map<String, String> fileMap, String userAgent)
    {
        if (StringUtil.isEmpty(url))
        {
            HiAppLogger.info2(TAG, "url is null, return.");
            return true;
        }

        if (StringUtil.isEmpty(body))
        {
            HiAppLogger.info2(TAG, "body is null, return.");
            return true;
        }

        if (StringUtil.isEmpty(userAgent))
        {
            HiAppLogger.info2(TAG, "userAgent is null, return.");
            return true;
        }

        if (fileMap == null)
        {
            HiAppLogger.info2(TAG, "fileMap is null, return.");
            return true;
        }
        return false;
    }

    private void readUploadResponse(HttpResult result, String charset,
        Response response, StreamHolder streamHolder) throws IOException
    {
        // The status is recorded first, so callers see it even if reading the body throws
        // afterwards.
        result.setStatusCode(response.code());
        if (response.isSuccessful())
        {
            ResponseBody responseBody = response.body();
            // Each reader layer is stored in streamHolder as soon as it is built, so the finally
            // block in uploadFile can reach it if a later step fails.
            streamHolder.setResponseStream(responseBody.byteStream());
            streamHolder.setInputStreamReader(new InputStreamReader(
                streamHolder.getResponseStream(), charset));
            streamHolder.setBufferedReader(
                new BufferedReader(streamHolder.getInputStreamReader()));
            result.setBody(ReaderUtil.readText(streamHolder.getBufferedReader(),
                102400));
        }
        else
        {
            // Non-2xx replies keep body null; these two headers are copied only when present, so
            // the result fields otherwise stay null.
            if (response.header("Maintain-Endtime") != null)
            {
                result.setMaintainEndtime(response.header("Maintain-Endtime"));
            }

            if (response.header("retry-after") != null)
            {
                result.setRetryAfter(response.header("retry-after"));
            }

            HiAppLogger
                .warn2(TAG, "bad response:" + result.getStatusCode());
        }
    }

    /**
     * Shorthand for doPostWithContentType with the gzip content type, so the text is always
     * compressed.
     */
    public HttpResult doPost(String url, String host, String text, String userAgent) throws IOException
    {
        return doPostWithContentType(url, host, text, userAgent, GZIP_CONTENT_TYPE);
    }
    
    /**
     * 使用Post方法，把text内容传送给url，并返回url端的影响结果。
     *
     * @param url         请求地址
     * @param host        请求的host值，为空时则使用默认请求host
     * @param text        请求内容，如果内容为gzip，则会进行gzip压缩
     * @param userAgent   HTTP的UserAgent
     * @param contentType 接收的内容类型，取值为{@link #FORM_CONTENT_TYPE}或{@link #GZIP_CONTENT_TYPE}
     * @return result    返回结果信息，如果网络请求发生异常则返回的bodyContent为null
     * @throws IOException
     *             异常
     */
    public HttpResult doPostWithContentType(String url, String host,
        String text, String userAgent, String contentType) throws IOException
    {
        HttpResult result = new HttpResult();
        Response response = null;

        try
        {
            OkHttpClient okHttpClient = OkHttpManager.getClient(clientKey);
            // text must be non-null; a null here throws NullPointerException, which none of the
            // catch blocks below handle.
            byte[] bytes = text.getBytes("UTF-8");
            byte[] content;
            // 构造请求body内容
            boolean isRequestGzip = GZIP_CONTENT_TYPE.equals(contentType);
            // Only the gzip content type compresses the body and gets the Content-Encoding header;
            // any other value, such as FORM_CONTENT_TYPE, sends the raw UTF-8 bytes.
            content = isRequestGzip ? GzipUtil.gzip(bytes) : bytes;
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse(contentType), content);

            Request.Builder builderReq = new Request.Builder().url(url).post(
                    requestBody);
            builderReq.addHeader("Content-Type", contentType);
            // gzip的请求才需要设置此头
            if (isRequestGzip)
            {
                builderReq.addHeader("Content-Encoding", "gzip");
            }
            
            builderReq.addHeader("Connection", "Keep-Alive");
            builderReq.addHeader("User-Agent", userAgent);

            // 设置通道连接ip
            if (this.ipAddresses != null)
            {
                // A copy of the list is passed, so later changes to the list held in ipAddresses
                // do not alter a request already built.
                builderReq.additionalIpAddresses(new ArrayList<>(ipAddresses));
            }

            // 为空时不设置Host请求头
            if (!StringUtil.isBlank(host))
            {
                builderReq.addHeader("Host", host);
            }
            builderReq.concurrentConnectEnabled(true);
            
            Request request = builderReq.build();
            // Stored in the field before execute blocks, so cancel() on another thread can abort
            // this request; each new call replaces the previous one.
            call = okHttpClient.newCall(request);
            response = call.execute();
            result.setStatusCode(response.code());

            readResponse(response, result);
        }
        catch (IllegalStateException e)
        {
            // Only these three runtime exceptions are logged and turned into a result. An
            // IOException from execute or from reading the body propagates to the caller after the
            // finally block closes the response.
            HiAppLogger.warn2(TAG, "doPost IllegalStateException error:" + e.toString());
        }
        catch (UnsupportedEncodingException e)
        {
            HiAppLogger.warn2(TAG,
                "doPost UnsupportedEncodingException error:" + e.toString());
        }
        catch (ConcurrentModificationException e)
        {
            HiAppLogger.warn2(TAG,
                "doPost ConcurrentModificationException error:");
        }
        finally
        {
            StreamCloseUtils.closeResponse(response);
        }
        return result;
    }

    private void readResponse(Response response,
        HttpResult result) throws IOException
    {
        if (response.isSuccessful())
        {
            // Reads the whole body into one String in memory.
            result.setBody(response.body().string());
        }
        else
        {
            if (response.header("Maintain-Endtime") != null)
            {
                result.setMaintainEndtime(response.header("Maintain-Endtime"));
            }

            if (response.header("retry-after") != null)
            {
                result.setRetryAfter(response.header("retry-after"));
            }

            HiAppLogger.warn2(TAG,
                "bad response:" + result.getStatusCode());
        }
    }
    /**
     * 取消当前请求
     */
    public void cancel()
    {
        // The field is copied to a local, so a concurrent doPostWithContentType replacing call
        // cannot slip in between the null check and cancel; before any request this does nothing.
        Call currentCall = this.call;
        if (currentCall != null)
        {
            try
            {
                currentCall.cancel();
            }
            catch (Exception e)
            {
                HiAppLogger.warn2(TAG,
                    "httputil abort exception:" + e.toString());
            }
        }
    }

    /**
     * 封装HTTP的返回结果
     */
    public static class HttpResult
    {
        /** 返回的HTTP状态 */
        private int statusCode;

        /** HTTP返回的包体内容 */
        private String body;

        /** HTTP返回的retry-after内容 */
        private String retryAfter;

        /** HTTP返回的Maintain-Endtime内容 */
        private String maintainEndtime;

        public void setBody(String body)
        {
            this.body = body;
        }

        public String getBody()
        {
            return body;
        }

        public String getRetryAfter()
        {
            return retryAfter;
        }

        /**
         * Stays 0 when no response was received, such as after rejected upload parameters or an
         * exception thrown before execute returned.
         */
        public int getStatusCode()
        {
            return statusCode;
        }

        public void setRetryAfter(String retryAfter)
        {
            this.retryAfter = retryAfter;
        }

        public void setStatusCode(int statusCode)
        {
            this.statusCode = statusCode;
        }

        public String getMaintainEndtime()
        {
            return maintainEndtime;
        }

        public void setMaintainEndtime(String maintainEndtime)
        {
            this.maintainEndtime = maintainEndtime;
        }

    }
}
