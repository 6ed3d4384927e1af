/*
 * Builds HTTP POST requests for the server API in five body formats and passes each to
 * HttpUtil.doPost with a header map, returning its result unchanged. The JSON variants encode the
 * body string as UTF-8 and, where gzip applies, compress it with GzipCompressor; the byte-array
 * variants send the caller's bytes as they are. Every variant sets Connection: Keep-Alive and the
 * caller's User-Agent. Host is added only when non-empty in the first two methods and
 * unconditionally in the other three. All methods are static and keep no state.
 */
package com.huawei.appgallery.serverreqkit.api.task;

import com.huawei.fastapp.GzipCompressor;
import com.huawei.fastapp.HttpUtil;
import com.huawei.fastapp.StringCheckUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * http 请求的方法类
 *
 */
public class PostUtil {

    /**
     * 一层json请求
     *
     * @param http    HttpUtil
     * @param msg     请求的地址信息
     * @param host    域名
     * @param body    body数据
     * @param ua      ua
     * @param gzipTag Content-Type，为application/x-gzip时压缩body
     * @return HttpUtil.HttpResult
     * @throws IOException e
     */
    public static HttpUtil.HttpResult doPostInJson(HttpUtil http, String msg, String host,
                                                   String body, String ua, String gzipTag) throws IOException {
        // Content-Type is whatever gzipTag holds; compression happens only when it equals
        // "application/x-gzip" exactly, so a tag such as "application/json" sends plain UTF-8
        // bytes with no Content-Encoding header.
        Map<String, String> headMaps = new HashMap<String, String>(6);
        headMaps.put("Content-Type", gzipTag);
        headMaps.put("Connection", "Keep-Alive");
        headMaps.put("User-Agent", ua);
        // An empty host means no Host header is put into the map.
        boolean isEmpty = StringCheckUtils.isEmpty(host);
        if (!isEmpty) {
            headMaps.put("Host", host);
        }
        // getBytes with a charset name can throw UnsupportedEncodingException, an IOException,
        // which this method declares.
        byte[] bytes = body.getBytes("UTF-8");
        // The gzip header and the compression are applied together, and the same gzipTag is also
        // passed to doPost as the content type.
        if ("application/x-gzip".equals(gzipTag)) {
            headMaps.put("Content-Encoding", "gzip");
            bytes = GzipCompressor.compress(bytes);
        }
        HttpUtil.HttpResult result =
                http.doPost(msg, bytes, gzipTag, headMaps);
        return result;
    }

    /**
     * 请求json数据，返回protobuf
     *
     * @param http HttpUtil
     * @param msg  请求的地址信息
     * @param host 域名
     * @param body 请求体
     * @param ua   ua
     * @return HttpUtil.HttpResult
     * @throws IOException e
     */
    public static HttpUtil.HttpResult doPostInJsonAndProtobuf(HttpUtil http, String msg,
                                                              String host, String body, String ua) throws IOException {

        // The JSON body is always gzip-compressed here, and Accept-Encoding asks for a protobuf
        // reply.
        Map<String, String> headMaps = new HashMap<String, String>(6);
        headMaps.put("Content-Type", "application/x-gzip");
        headMaps.put("Content-Encoding", "gzip");
        headMaps.put("Connection", "Keep-Alive");
        headMaps.put("User-Agent", ua);
        boolean isEmpty = StringCheckUtils.isEmpty(host);
        if (!isEmpty) {
            headMaps.put("Host", host);
        }
        headMaps.put("Accept-Encoding", "protobuf");
        byte[] bytes = (body).getBytes("UTF-8");
        byte[] zipBytes = GzipCompressor.compress(bytes);
        HttpUtil.HttpResult result =
                http.doPost(msg, zipBytes, "application/x-gzip", headMaps);
        return result;
    }

    /**
     * 请求json数据，返回protoStuff
     *
     * @param http http
     * @param msg  请求地址
     * @param host 域名
     * @param body body
     * @param ua   ua
     * @return HttpResult
     * @throws IOException e
     */
    public static HttpUtil.HttpResult doPostInJsonAndProtostuff(HttpUtil http, String msg,
                                                                String host, String body, String ua) throws IOException {
        // Same steps as the protobuf variant except that Accept-Encoding is protostuff and Host is
        // put without an emptiness check, so a null or empty host is stored as given.
        Map<String, String> headMaps = new HashMap<String, String>(5);
        headMaps.put("Content-Type", "application/x-gzip");
        headMaps.put("Content-Encoding", "gzip");
        headMaps.put("Accept-Encoding", "protostuff");
        headMaps.put("Connection", "Keep-Alive");
        headMaps.put("User-Agent", ua);
        headMaps.put("Host", host);
        byte[] bytes = body.getBytes("UTF-8");
        byte[] zipBytes = GzipCompressor.compress(bytes);
        HttpUtil.HttpResult result =
                http.doPost(msg, zipBytes, "application/x-gzip", headMaps);
        return result;
    }

    /**
     * @param http    HttpUtil
     * @param msg     请求地址信息
     * @param host    域名
     * @param body    body
     * @param ua      ua
     * @return HttpResult
     * @throws IOException e
     */
    public static HttpUtil.HttpResult doPostInProtobuf(HttpUtil http, String msg,
                                                       String host, byte[] body,
                                                       String ua) throws IOException {
        // The body is the caller's protobuf bytes, passed through without compression; zippedBody
        // is only another reference to body.
        Map<String, String> headMaps = new HashMap<String, String>(5);
        headMaps.put("Content-Type", "application/x-Protobuf");
        headMaps.put("Content-Encoding", "protobuf");
        headMaps.put("Accept-Encoding", "protobuf");
        headMaps.put("Connection", "Keep-Alive");
        headMaps.put("User-Agent", ua);
        headMaps.put("Host", host);
        byte[] zippedBody = body;

        HttpUtil.HttpResult result =
                http.doPost(msg, zippedBody, "application/x-Protobuf", headMaps);
        return result;
    }

    public static HttpUtil.HttpResult doPostInProtostuff(HttpUtil http, String msg,
                                                         String host, byte[] body,
                                                         String ua) throws IOException {
        // Declares application/x-gzip as Content-Type and protostuff as Content-Encoding, and
        // passes the caller's bytes to doPost with no compression in this method.
        Map<String, String> headMaps = new HashMap<String, String>(5);
        headMaps.put("Content-Type", "application/x-gzip");
        headMaps.put("Content-Encoding", "protostuff");
        headMaps.put("Accept-Encoding", "protostuff");
        headMaps.put("Connection", "Keep-Alive");
        headMaps.put("User-Agent", ua);
        headMaps.put("Host", host);
        HttpUtil.HttpResult result =
                http.doPost(msg, body, "application/x-gzip", headMaps);
        return result;
    }
}
