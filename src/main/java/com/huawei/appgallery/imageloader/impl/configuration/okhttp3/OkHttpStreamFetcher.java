/*
 * Fetches one url for Glide over OkHttp. loadData builds a request with the url and its headers
 * and enqueues it. OkHttp then calls onResponse or onFailure on its own thread, and these report
 * to Glide's callback. After the load, Glide calls cleanup, which closes the stream and body kept
 * by onResponse. cancel can stop a call still in flight.
 */
package com.huawei.appgallery.imageloader.impl.configuration.okhttp3;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.huawei.appgallery.imageloader.ImageLoaderLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one image url with OkHttp, asynchronously, and hands Glide the body stream.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
    private static final String TAG = "OkHttpFetcher";

    private final Call.Factory client;

    private final GlideUrl url;

    private InputStream stream;

    private ResponseBody responseBody;

    private DataCallback<? super InputStream> callback;

    /**
     * volatile because cancel may run on a different thread than loadData.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
        // Every header carried by the GlideUrl is copied onto the request.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue, because the OkHttp callbacks may run as soon as the call is
        // queued.
        this.callback = callback;
        call = client.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Only the exception's class name is logged.
        ImageLoaderLog.LOG.w(TAG, "OkHttp failed to obtain result: " + e.getClass().getSimpleName());
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        responseBody = response.body();
        // isSuccessful means a 2xx code; any other code becomes an HttpException with the status
        // message and code.
        if (response.isSuccessful()) {
            // checkNotNull throws if a successful response has no body.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            // Wraps the body stream together with the length the server declared.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cleanup() {
        // Either field may still be null when the load failed or never got an answer; the stream
        // is closed before the body.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "close stream failed");
        }
        if (responseBody != null) {
            responseBody.close();
        }
        // Dropping the callback means no reference to Glide's callback remains once the load is
        // over.
        callback = null;
    }

    @Override
    public void cancel() {
        // Copies the volatile field once, so the null check and the cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
