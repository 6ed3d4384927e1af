// Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2.11 core): a source of media to play.
package com.google.android.exoplayer2.source;

import android.os.Handler;

public interface MediaSource {
    /**
     * Unlike ExoPlayer, this stub has no equals or hashCode, so two ids with the same fields are
     * not equal.
     */
    final class MediaPeriodId {
        public final Object periodUid;
        public final int adGroupIndex;
        public final int adIndexInAdGroup;
        public final long windowSequenceNumber;
        public final int nextAdGroupIndex;

        public MediaPeriodId(Object periodUid) {
            this(periodUid, -1);
        }

        public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
            this(periodUid, -1, -1, windowSequenceNumber, -1);
        }

        private MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber,
                int nextAdGroupIndex) {
            this.periodUid = periodUid;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
            this.windowSequenceNumber = windowSequenceNumber;
            this.nextAdGroupIndex = nextAdGroupIndex;
        }

        public boolean isAd() {
            return adGroupIndex != -1;
        }
    }

    void addEventListener(Handler handler, MediaSourceEventListener eventListener);

    void removeEventListener(MediaSourceEventListener eventListener);

    default Object getTag() {
        return null;
    }
}
