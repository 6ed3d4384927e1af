// Stand-in for com.google.android.exoplayer2.upstream.StatsDataSource (ExoPlayer 2.11 core): a DataSource that
// counts the bytes read and keeps the last opened URI and response headers.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class StatsDataSource implements DataSource {
    private final DataSource dataSource;
    private long bytesRead;
    private Uri lastOpenedUri = Uri.EMPTY;
    private Map<String, List<String>> lastResponseHeaders = Collections.emptyMap();

    public StatsDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void resetBytesRead() {
        bytesRead = 0;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public Uri getLastOpenedUri() {
        return lastOpenedUri;
    }

    public Map<String, List<String>> getLastResponseHeaders() {
        return lastResponseHeaders;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        dataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        lastOpenedUri = dataSpec.uri;
        lastResponseHeaders = Collections.emptyMap();
        long availableBytes = dataSource.open(dataSpec);
        Uri uri = getUri();
        // A null URI after open keeps the DataSpec's URI; ExoPlayer's class asserts the URI is not
        // null.
        if (uri != null) {
            lastOpenedUri = uri;
        }
        lastResponseHeaders = getResponseHeaders();
        return availableBytes;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = dataSource.read(buffer, offset, readLength);
        if (read != C.RESULT_END_OF_INPUT) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return dataSource.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return dataSource.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        dataSource.close();
    }
}
