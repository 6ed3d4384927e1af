/*
 * Wraps an OkHttp response body so that consuming it reports progress, passing content type and
 * length through from the wrapped body. DownloadModule's interceptor installs it, and the reads
 * made through source() drive the listener.
 */
package com.huawei.fastapp.api.module.request.download;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.jetbrains.annotations.NotNull;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody wrappedBody;
    private BufferedSource bufferedSource;
    private final ProgressListener progressListener;

    public interface ProgressListener {
        void onProgress(long totalBytesRead, long contentLength, boolean done);
    }

    ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.wrappedBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return wrappedBody.contentType();
    }

    @Override
    public long contentLength() {
        return wrappedBody.contentLength();
    }

    @NotNull
    @Override
    public BufferedSource source() {
        // The counting source is built once and reused, so all reads share one running total;
        // rebuilding it would restart the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(this.wrapSource(this.wrappedBody.source()));
        }
        return bufferedSource;
    }

    // Reports the running byte count to the listener after every read; done is set once the source is exhausted.
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of input (-1) adds nothing, so the final call repeats the last total with
                // done true; contentLength is passed on unchanged and is -1 when the length is
                // unknown.
                totalBytesRead += bytesRead != -1L ? bytesRead : 0L;
                if (progressListener != null) {
                    progressListener.onProgress(totalBytesRead, wrappedBody.contentLength(), bytesRead == -1L);
                }
                return bytesRead;
            }
        };
    }
}
