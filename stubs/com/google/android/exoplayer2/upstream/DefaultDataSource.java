// Stand-in for com.google.android.exoplayer2.upstream.DefaultDataSource (ExoPlayer 2.11 core): reads file, asset
// and content URIs itself and hands other schemes to the base (network) data source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSource implements DataSource {
    private final Context context;
    private final DataSource baseDataSource;
    private DataSource current;
    private InputStream localStream;
    private Uri uri;
    private long bytesRemaining;

    public DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context.getApplicationContext();
        this.baseDataSource = baseDataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Only the base source gets the listener, so local reads report nothing; ExoPlayer's class
        // also attaches it to its file, asset and content sources.
        baseDataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            localStream = new FileInputStream(uri.getPath());
        } else if ("asset".equals(scheme)) {
            String path = uri.getPath();
            if (path.startsWith("/android_asset/")) {
                path = path.substring(15);
            } else if (path.startsWith("/")) {
                path = path.substring(1);
            }
            localStream = context.getAssets().open(path);
        } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            localStream = context.getContentResolver().openInputStream(uri);
        } else {
            current = baseDataSource;
            return current.open(dataSpec);
        }
        if (localStream == null) {
            throw new IOException("Could not open " + uri);
        }
        long skipped = localStream.skip(dataSpec.position);
        if (skipped < dataSpec.position) {
            throw new java.io.EOFException();
        }
        bytesRemaining = dataSpec.length;
        // An unset length returns C.LENGTH_UNSET, where ExoPlayer's file source returns the bytes
        // left after the position.
        return dataSpec.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (current != null) {
            return current.read(buffer, offset, readLength);
        }
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
        int read = localStream.read(buffer, offset, toRead);
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= read;
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return current != null ? current.getUri() : uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (current != null) {
                current.close();
            }
            if (localStream != null) {
                localStream.close();
            }
        } finally {
            current = null;
            localStream = null;
        }
    }
}
