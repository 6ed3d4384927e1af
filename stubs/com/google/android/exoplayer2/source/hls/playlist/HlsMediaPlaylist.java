// Stand-in for com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist (ExoPlayer 2.11 hls): a media
// playlist with its segments.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.C;

import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
    public static final int PLAYLIST_TYPE_UNKNOWN = 0;
    public static final int PLAYLIST_TYPE_VOD = 1;
    public static final int PLAYLIST_TYPE_EVENT = 2;

    public static final class Segment implements Comparable<Long> {
        public final String url;
        public final Segment initializationSegment;
        public final long durationUs;
        public final String title;
        public final int relativeDiscontinuitySequence;
        public final long relativeStartTimeUs;
        public final String fullSegmentEncryptionKeyUri;
        public final String encryptionIV;
        public final long byterangeOffset;
        public final long byterangeLength;
        public final boolean hasGapTag;

        public Segment(String uri, long byterangeOffset, long byterangeLength, String fullSegmentEncryptionKeyUri,
                String encryptionIV) {
            this(uri, null, "", 0, C.INDEX_UNSET, C.TIME_UNSET, fullSegmentEncryptionKeyUri, encryptionIV,
                    byterangeOffset, byterangeLength, false);
        }

        public Segment(String url, Segment initializationSegment, String title, long durationUs,
                int relativeDiscontinuitySequence, long relativeStartTimeUs, String fullSegmentEncryptionKeyUri,
                String encryptionIV, long byterangeOffset, long byterangeLength, boolean hasGapTag) {
            this.url = url;
            this.initializationSegment = initializationSegment;
            this.title = title;
            this.durationUs = durationUs;
            this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
            this.relativeStartTimeUs = relativeStartTimeUs;
            this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
            this.encryptionIV = encryptionIV;
            this.byterangeOffset = byterangeOffset;
            this.byterangeLength = byterangeLength;
            this.hasGapTag = hasGapTag;
        }

        @Override
        public int compareTo(Long relativeStartTimeUs) {
            return this.relativeStartTimeUs > relativeStartTimeUs ? 1
                    : (this.relativeStartTimeUs < relativeStartTimeUs ? -1 : 0);
        }
    }

    public final int playlistType;
    public final long startOffsetUs;
    public final long startTimeUs;
    public final boolean hasDiscontinuitySequence;
    public final int discontinuitySequence;
    public final long mediaSequence;
    public final int version;
    public final long targetDurationUs;
    public final boolean hasEndTag;
    public final boolean hasProgramDateTime;
    public final List<Segment> segments;
    public final long durationUs;

    public HlsMediaPlaylist(int playlistType, String baseUri, List<String> tags, long startOffsetUs,
            long startTimeUs, boolean hasDiscontinuitySequence, int discontinuitySequence, long mediaSequence,
            int version, long targetDurationUs, boolean hasIndependentSegments, boolean hasEndTag,
            boolean hasProgramDateTime, List<Segment> segments) {
        super(baseUri, tags, hasIndependentSegments);
        this.playlistType = playlistType;
        this.startTimeUs = startTimeUs;
        this.hasDiscontinuitySequence = hasDiscontinuitySequence;
        this.discontinuitySequence = discontinuitySequence;
        this.mediaSequence = mediaSequence;
        this.version = version;
        this.targetDurationUs = targetDurationUs;
        this.hasEndTag = hasEndTag;
        this.hasProgramDateTime = hasProgramDateTime;
        // A null segments list gives an empty list in this stub, unlike ExoPlayer, which wraps the
        // list as given and so fails on null.
        this.segments = segments == null ? Collections.<Segment>emptyList() : Collections.unmodifiableList(segments);
        if (!this.segments.isEmpty()) {
            Segment last = this.segments.get(this.segments.size() - 1);
            durationUs = last.relativeStartTimeUs + last.durationUs;
        } else {
            durationUs = 0;
        }
        this.startOffsetUs = startOffsetUs == C.TIME_UNSET ? C.TIME_UNSET
                : startOffsetUs >= 0 ? startOffsetUs : durationUs + startOffsetUs;
    }

    public long getEndTimeUs() {
        return startTimeUs + durationUs;
    }
}
