package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.n;
import com.google.android.exoplayer2.offline.t;
import com.google.android.exoplayer2.offline.v;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * HLS download request.
 */
public final class HlsDownloadRequest extends t {

    /**
     * The same type and version go to the deserializer and to every request, so stored requests
     * are read back by this deserializer.
     */
    private static final String TYPE = "hls";
    private static final int VERSION = 1;

    public static final com.google.android.exoplayer2.offline.j.a_2 DESERIALIZER =
            new t.a_2(TYPE, VERSION) {

                @Override
                protected com.google.android.exoplayer2.offline.j b(
                        Uri uri, boolean isStream, byte[] data, List<v> streamKeys) {
                    return new HlsDownloadRequest(uri, isStream, data, streamKeys);
                }

                @Override
                protected v c(int version, DataInputStream input)
                        throws IOException {
                    // Version 0 entries store each stream key as two ints, period index then track
                    // index. Newer versions use the inherited reader.
                    if (version > 0) {
                        return super.c(version, input);
                    } else {
                        int periodIndex = input.readInt();
                        int trackIndex = input.readInt();
                        return new v(periodIndex, trackIndex);
                    }
                }
            };

    /**
     * Prefer create or createForStreaming, which fix the stream flag.
     */
    @Deprecated
    public HlsDownloadRequest(
            Uri uri, boolean isStreamRequest, @Nullable byte[] data, List<v> streamKeys) {
        super(TYPE, VERSION, uri, isStreamRequest, data, streamKeys);
    }

    /**
     * Returns a {@link HlsDownloadRequest} for the given uri, data and stream keys.
     *
     * @param uri The uri of the HLS stream.
     * @param data Optional custom data.
     * @param streamKeys The stream keys.
     * @return The download request.
     */
    public static HlsDownloadRequest create(
            Uri uri, @Nullable byte[] data, List<v> streamKeys) {
        return new HlsDownloadRequest(uri, false, data, streamKeys);
    }

    /**
     * Returns a {@link HlsDownloadRequest} for the given uri and data, with the flag set and no
     * stream keys.
     *
     * @param uri The uri of the HLS stream.
     * @param data Optional custom data.
     * @return The download request.
     */
    public static HlsDownloadRequest createForStreaming(Uri uri, @Nullable byte[] data) {
        // The streaming variant carries an empty stream key list.
        return new HlsDownloadRequest(uri, true, data, Collections.emptyList());
    }

    @Override
    public HlsDownloader a(n factory) {
        return new HlsDownloader(c, g, factory);
    }
}
