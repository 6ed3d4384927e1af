/*
 * Describes one DASH representation (base URL, revision, format, MIME type, supplemental
 * properties and init data) in one of two forms chosen by the segment base. The create overloads
 * fill in missing properties and cache key with null and pick a single- or multi-segment subclass.
 * The shared constructor derives the default initialization URI and presentation time offset from
 * the segment base. The multi-segment form acts as its own segment index and forwards every index
 * query to its segment base, while the single-segment form holds a fixed initialization range and
 * an optional cache key.
 */
package com.huawei.fastapp;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;

import java.util.Collections;
import java.util.List;

public abstract class DashRepresentation {

    /**
     * Passed by create as the content length of every single-segment representation it builds.
     */
    public static final long TIME_UNSET = -1L;

    public final String baseUrl;

    /**
     * 数据源的修订标识符。
     */
    public final long revision;

    /**
     * 媒体流的格式。
     */
    public final Format format;

    /**
     * Never null: a null argument becomes an empty list, otherwise an unmodifiable view of the
     * caller's list.
     */
    public final List<DashDescriptor> supplementalProperties;

    public final String mimeType;

    public final long presentationTimeOffset;
    private final RangedUri defaultInitializationUri;

    /**
     * Private, so only the nested subclasses can extend this class.
     */
    private DashRepresentation(
            String baseUrl,
            long revisionId,
            Format format,
            String mimeType,
            SegmentBase segmentBase,
            List<DashDescriptor> supplementalProperties) {
        this.baseUrl = baseUrl;
        this.revision = revisionId;
        this.format = format;
        this.mimeType = mimeType;
        this.supplementalProperties =
                supplementalProperties == null
                        ? Collections.emptyList()
                        : Collections.unmodifiableList(supplementalProperties);
        // The segment base receives this before the subclass constructor has assigned its own
        // fields.
        defaultInitializationUri = segmentBase.getInitializationUri(this);
        presentationTimeOffset = segmentBase.getPresentationTimeOffset();
    }

    /**
     * 创建一个表示。
     *
     * @return 创建的实例。
     */
    public static DashRepresentation create(
            String formatId,
            long revisionId,
            Format format,
            String mimeType,
            SegmentBase segmentBase) {
        // Same as the full overload with no supplemental properties and no cache key.
        return create(formatId, revisionId, format, mimeType, segmentBase, null);
    }

    /**
     * 创建一个表示。
     *
     * @return 创建的实例。
     */
    public static DashRepresentation create(
            String formatId,
            long revisionId,
            Format format,
            String mimeType,
            SegmentBase segmentBase,
            List<DashDescriptor> supplementalProperties) {
        return create(
                formatId, revisionId, format, mimeType, segmentBase, supplementalProperties, null);
    }

    /**
     * 创建一个表示。
     *
     * @return 创建的实例。
     */
    public static DashRepresentation create(
            String formatId,
            long revisionId,
            Format format,
            String mimeType,
            SegmentBase segmentBase,
            List<DashDescriptor> supplementalProperties,
            String cacheKey) {
        // Picks the subclass by the segment base's runtime type; the cache key only reaches the
        // single-segment form, and a null or any other base throws IllegalArgumentException.
        if (segmentBase instanceof SegmentBase.SingleSegmentBase) {
            return new SingleSegmentRepresentation(
                    formatId,
                    revisionId,
                    format,
                    mimeType,
                    (SegmentBase.SingleSegmentBase) segmentBase,
                    supplementalProperties,
                    cacheKey,
                    TIME_UNSET);
        } else if (segmentBase instanceof SegmentBase.MultiSegmentBase) {
            // The cache key is dropped here, and getCacheKey of this form returns null.
            return new MultiSegmentRepresentation(formatId, revisionId, format, mimeType,
                    (SegmentBase.MultiSegmentBase) segmentBase,
                    supplementalProperties);
        } else {
            throw new IllegalArgumentException("segmentBase must be of type SingleSegmentBase or"
                    + " MultiSegmentBase");
        }
    }

    /**
     * 返回代表片段索引(如果没有,则为null)。
     */
    public abstract DashSegmentIndex getSegmentIndex();

    /**
     * 返回代表初始化资源的RangedUri(如果资源没有初始化资源，则返回null)。
     */
    public abstract RangedUri getInitializationUri();

    /**
     * 返回由segmentBase得到的初始化RangedUri。
     */
    public RangedUri getDefaultInitializationUri() {
        // Fixed at construction, unlike getInitializationUri, which each subclass answers itself.
        return defaultInitializationUri;
    }

    /**
     * 返回此表示的缓存key(可能为null)。
     */
    public abstract String getCacheKey();

    /**
     * A representation for a MultiSegmentBase.
     */
    public static class MultiSegmentRepresentation extends DashRepresentation
            implements DashSegmentIndex {

        private final SegmentBase.MultiSegmentBase segmentBase;

        public MultiSegmentRepresentation(
                String baseUrl,
                long revisionId,
                Format format,
                String mimeType,
                SegmentBase.MultiSegmentBase segmentBase,
                List<DashDescriptor> supplementalProperties) {
            // super computes the default init URI and time offset before the typed segment base is
            // stored.
            super(baseUrl, revisionId, format, mimeType, segmentBase, supplementalProperties);
            this.segmentBase = segmentBase;
        }

        // DashRepresentation implementation.

        @Override
        public String getCacheKey() {
            // Multi segment stream keys aren't supported.
            return null;
        }

        @Override
        public DashSegmentIndex getSegmentIndex() {
            // The representation is its own index, so the methods below answer the index queries.
            return this;
        }

        @Override
        public RangedUri getInitializationUri() {
            // No separate initialization resource; getDefaultInitializationUri still holds what
            // the segment base supplied.
            return null;
        }

        // DashSegmentIndex implementation.

        @Override
        public long a(long timeUs) {
            // Each index method from here on forwards its arguments unchanged to the matching
            // segment base method; c also passes this representation.
            return segmentBase.getSegmentNumForTime(timeUs);
        }

        @Override
        public long b(long segmentIndex, long periodDurationUs) {
            return segmentBase.getTimeUs(segmentIndex, periodDurationUs);
        }

        @Override
        public RangedUri c(long segmentIndex) {
            return segmentBase.getSegmentUrl(this, segmentIndex);
        }

        @Override
        public long d(long segmentIndex, long periodDurationUs) {
            return segmentBase.getDurationUs(segmentIndex, periodDurationUs);
        }


        @Override
        public int e(long periodDurationUs) {
            return segmentBase.getSegmentNumAt(periodDurationUs);
        }

        @Override
        public boolean f() {
            return segmentBase.isExplicit();
        }

        @Override
        public long g() {
            return segmentBase.getFirstSegmentNum();
        }

    }

    /**
     * A representation for a SingleSegmentBase.
     */
    public static class SingleSegmentRepresentation extends DashRepresentation {

        /**
         * The given key, or one derived from base URL, format id and revision, or null when both
         * key and base URL are null.
         */
        private final String cacheKey;
        private final SingleSegmentIndex segmentIndex;

        public final Uri uri;
        public final long presentationOffset;
        private final RangedUri initialization;

        public SingleSegmentRepresentation(
                String baseUrl,
                long revisionId,
                Format format,
                String mimeType,
                SegmentBase.SingleSegmentBase segmentBase,
                List<DashDescriptor> supplementalProperties,
                String cacheKey,
                long contentLength) {
            super(baseUrl, revisionId, format, mimeType, segmentBase, supplementalProperties);
            uri = Uri.parse(mimeType);
            initialization = segmentBase.getInitialization();
            // For example base URL B, format id 1 and revision 3 give B.1.3; an explicit key is
            // kept as it is.
            if (cacheKey == null && baseUrl != null) {
                cacheKey =
                        baseUrl
                                + "."
                                + format.id
                                + "."
                                + revisionId;
            }
            this.cacheKey = cacheKey;
            presentationOffset = contentLength;
            segmentIndex =
                    initialization != null
                            ? null
                            : new SingleSegmentIndex(new RangedUri(null, 0L, contentLength));
        }

        // DashRepresentation implementation.

        @Override
        public String getCacheKey() {
            return cacheKey;
        }

        @Override
        public DashSegmentIndex getSegmentIndex() {
            return segmentIndex;
        }

        @Override
        public RangedUri getInitializationUri() {
            return initialization;
        }

        /**
         * Builds the single segment base from inclusive byte ranges: start 0 and end 99 give a
         * 100-byte initialization range at 0, and index 100 to 199 gives 100 bytes at 100.
         */
        public static SingleSegmentRepresentation createSingleSegment(
                String baseUrl,
                long revisionId,
                Format format,
                String mimeType,
                long initializationStart,
                long initializationEnd,
                long indexStart,
                long indexEnd,
                List<DashDescriptor> supplementalProperties,
                String cacheKey,
                long contentLength) {
            RangedUri initializationUri =
                    new RangedUri(
                            null,
                            initializationStart,
                            initializationEnd - initializationStart + 1);
            // The constants 1 and 0 go to the segment base unchanged; the index range is given as
            // start and length.
            SegmentBase.SingleSegmentBase segmentBase =
                    new SegmentBase.SingleSegmentBase(
                            initializationUri,
                            1L,
                            0L,
                            indexStart,
                            indexEnd - indexStart + 1);
            return new SingleSegmentRepresentation(
                    baseUrl,
                    revisionId,
                    format,
                    mimeType,
                    segmentBase,
                    supplementalProperties,
                    cacheKey,
                    contentLength);
        }
    }
}
