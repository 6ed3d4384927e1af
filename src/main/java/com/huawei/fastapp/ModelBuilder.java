/*
 * build takes an empty model from the spec and gets a JSON answer, either from post or as a
 * status-only object. It then adds the url and converts the JSON into the model's class. post
 * form-encodes the spec's params and sends them over HttpURLConnection. It turns a non-200 code,
 * an empty body or a parsed body into the matching status object, and readAll reads the body as
 * UTF-8.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Makes a model from its spec: posts the spec's fields (form encoded) to its url and reads the
 * JSON answer into the spec's model. The model's status (status / responseCode) is 1 for an
 * answer, 2 for a failed request (errorCode = the HTTP code), 3 for no or an unreadable answer.
 */
public class ModelBuilder {
    private static final String TAG = "ModelBuilder";

    private static final int TIMEOUT_MS = 10000;

    @SuppressWarnings("unchecked")
    public <T> T build(ModelSpec<T> spec) {
        // The model is created before the request; if it is null, the request is still made and
        // the result is discarded at the null check.
        T model = spec.createResponse();
        JSONObject answer;
        String url = spec.getUrl();
        if (TextUtils.isEmpty(url)) {
            // A null or empty url skips the request entirely.
            answer = status(3);
        } else {
            try {
                answer = post(url, spec.getParams());
            } catch (IOException | RuntimeException e) {
                FastLogUtils.e(TAG, "request failed: " + e.getMessage());
                answer = status(3);
            }
        }
        if (model == null) {
            return null;
        }
        // Added after the status so that the resulting model records the url that was asked.
        answer.put("url", url);
        // Only the model's runtime class is used; toJavaObject builds a new instance from the
        // JSON, so the fields of the created model are not carried over.
        return (T) JSON.toJavaObject(answer, model.getClass());
    }

    private static JSONObject status(int status) {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("responseCode", status);
        return json;
    }

    private static JSONObject post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined in the map's iteration order, e.g. {a: "1", b: "x y"} becomes
        // "a=1&b=x+y", since URLEncoder turns a space into '+'.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only 200 counts as an answer; 204 or 404, for example, give status 2 with that code
            // as errorCode.
            if (code != HttpURLConnection.HTTP_OK) {
                JSONObject failed = status(2);
                failed.put("errorCode", code);
                return failed;
            }
            JSONObject answer;
            try (InputStream in = connection.getInputStream()) {
                // An empty body parses to null; a body that is not a JSON object throws, and build
                // turns that into status 3.
                answer = JSON.parseObject(readAll(in));
            }
            if (answer == null) {
                return status(3);
            }
            // Applied after parsing, so any status or responseCode in the body is overwritten with
            // 1.
            answer.putAll(status(1));
            return answer;
        } finally {
            // Disconnects on every path, including the early failure return.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        // The whole body is buffered before decoding, so multi-byte characters split across
        // 4096-byte chunks still decode correctly.
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
