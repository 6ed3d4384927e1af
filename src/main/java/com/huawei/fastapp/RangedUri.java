/*
 * Pairs a URI reference with a byte range given by start and length, where a length of -1 means
 * open-ended. attemptMerge joins two ranges of the same resolved URI when one ends exactly where
 * the other begins. The resolve methods resolve the reference against a base URI through
 * ExoPlayer's UriUtil.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.UriUtil;

public final class RangedUri {

    private final String referenceUri;

    public final long length;

    public final long start;

    private int hashCode;

    public RangedUri(@Nullable String referenceUri, long start, long length) {
        // A null reference is stored as an empty string, so equals, hashCode and resolution never
        // see null.
        this.referenceUri = referenceUri == null ? "" : referenceUri;
        this.start = start;
        this.length = length;
    }

    @Nullable
    public RangedUri attemptMerge(@Nullable RangedUri other, String baseUri) {
        String resolvedUri = this.resolveUriString(baseUri);
        if (other != null && resolvedUri.equals(other.resolveUriString(baseUri))) {
            // An open-ended range has no end, so it can only be the later half. For example, this
            // range is 0+100 and other is 100+50, giving 0+150. If other is open-ended, the merged
            // range is open-ended too.
            if (this.length != -1L && this.start + this.length == other.start) {
                return new RangedUri(resolvedUri, this.start,
                        other.length != -1L ? this.length + other.length : -1L);
            }

            // The mirror case, where other comes first. Ranges that overlap or leave a gap return
            // null.
            if (other.length != -1L && other.start + other.length == this.start) {
                return new RangedUri(resolvedUri, other.start,
                        this.length != -1L ? other.length + this.length : -1L);
            }

        }
        return null;
    }

    public Uri resolveUri(String baseUri) {
        return UriUtil.resolveToUri(baseUri, this.referenceUri);
    }

    public String resolveUriString(String baseUri) {
        return UriUtil.resolve(baseUri, this.referenceUri);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || RangedUri.class != obj.getClass()) {
            return false;
        }
        RangedUri other = (RangedUri) obj;
        return this.start == other.start && this.length == other.length
                && this.referenceUri.equals(other.referenceUri);
    }

    @Override
    public int hashCode() {
        // The hash is computed once and cached. A hash that truly comes out as 0 is recomputed on
        // every call. Start and length are cut to int before mixing.
        if (this.hashCode == 0) {
            this.hashCode = (((527 + (int) this.start) * 31 + (int) this.length) * 31) + this.referenceUri.hashCode();
        }

        return this.hashCode;
    }

    @Override
    public String toString() {
        return "RangedUri(referenceUri=" + this.referenceUri + ", start=" + this.start + ", length=" + this.length + ")";
    }
}
