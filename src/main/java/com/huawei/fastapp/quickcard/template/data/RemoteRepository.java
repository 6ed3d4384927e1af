package com.huawei.fastapp.quickcard.template.data;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.CardHashUtil;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * repository get remote data.
 *
 */
public class RemoteRepository extends AbstractRepository {
    private static final String TAG = "RemoteRepository";

    /**
     * Remote templates are read-only from this side.
     */
    @Override
    public void insert(@NonNull CardTemplate template) {

    }

    @Override
    public void update(@NonNull CardTemplate template) {

    }

    private static class HttpFetcher {
        private static final int TIMEOUT = 6000;
        private static final int CONNECT_TIMEOUT = 6000;
        private static final byte[] LOCK = new byte[]{};

        /**
         * Builds a new client for each call, with 6000 ms connect, read and write timeouts. The
         * GET blocks the calling thread until it gets a response or times out.
         */
        public String fetch(String url) {
            final HttpClient client = new HttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT)
                .readTimeout(TIMEOUT)
                .writeTimeout(TIMEOUT)
                .build();

            // 使用Request构造HttpRequest
            final Request request = client.newRequest()
                .method("GET")
                .url(url)
                .build();

            // 同步执行请求
            try {
                Response<ResponseBody> response = client.newSubmit(request).execute();
                // An unsuccessful response, a null body and an IOException all end in the empty
                // string below. A body is decoded as UTF-8.
                if (response.isSuccessful()) {
                    ResponseBody body = response.getBody();
                    if (body != null) {
                        return new String(body.bytes(), StandardCharsets.UTF_8);
                    }
                }
            } catch (IOException ignore) {
            }

            return "";
        }
    }

    private static class LocalFileReader {
        public String readFile(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }

            String path = url.substring("file://".length());
            File file = new File(path);
            try (InputStream stream = new FileInputStream(file)) {
                return StreamUtils.readString(stream, "utf-8");
            } catch (IOException e) {
                return "";
            }
        }
    }

    private String fetchTemplateContent(@NonNull TemplateUri uri) {
        String url = uri.getUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Local files skip the timing and BI report below.
        if (url.startsWith("file://")) {
            return new LocalFileReader().readFile(url);
        }

        long start = SystemClock.elapsedRealtime();
        String content = "";
        // Also catches runtime errors from the client, since fetch itself handles only
        // IOException.
        try {
            content = new HttpFetcher().fetch(url);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get remote data failed.");
        }

        long took = SystemClock.elapsedRealtime() - start;
        // Empty content counts as fail, so a successful response with an empty body is reported as
        // a failure.
        String status = (TextUtils.isEmpty(content)) ? "fail" : "success";
        BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.reportTemplateLoad(uri.getUri(), status, took);
        }

        return content;
    }

    @NonNull
    @Override
    CardTemplate loadTemplate(@NonNull TemplateUri uri) {
        String content = fetchTemplateContent(uri);
        CardTemplate template = CardTemplate.createEmpty();
        // The other fields stay at their empty defaults when nothing was fetched, so contains will
        // reject this template.
        if (!TextUtils.isEmpty(content)) {
            template.cardId = uri.getHost();
            template.content = content;
            // The hash is computed from the fetched content; contains later compares it with the
            // uri sign.
            template.hash = CardHashUtil.hash(content);
            template.minPlatformVersion = uri.getMinPlatformVersion();
        }

        return template;
    }

    @NonNull
    @Override
    public List<CardTemplate> getAll() {
        return Collections.emptyList();
    }
}
