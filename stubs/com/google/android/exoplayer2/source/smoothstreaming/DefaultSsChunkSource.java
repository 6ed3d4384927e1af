// Stand-in for com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource (ExoPlayer 2.11
// smoothstreaming).
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultSsChunkSource implements SsChunkSource {
    public static final class Factory implements SsChunkSource.Factory {
        private final DataSource.Factory dataSourceFactory;

        /**
         * Only keeps the data source factory in this stub; ExoPlayer's factory builds the chunk
         * sources from it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
