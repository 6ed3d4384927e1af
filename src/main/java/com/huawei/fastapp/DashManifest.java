package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a media presentation description (mpd).
 */
public class DashManifest implements com.google.android.exoplayer2.offline.o<DashManifest> {

    public final long availabilityStartTime;

    /**
     * The duration of the presentation in milliseconds, or {@link C#TIME_UNSET} if not known.
     */
    public final long durationMs;

    public final long minBufferTimeMs;

    public final boolean dynamic;

    public final long minUpdatePeriodMs;

    public final long timeShiftBufferDepthMs;

    public final long suggestedPresentationDelayMs;

    public final long publishTimeMs;

    @Nullable
    public final FiveStringKey serviceDescription;

    public final UtcTiming utcTiming;

    public final Uri location;

    private final List<DashPeriod> periods;

    /**
     * @param availabilityStartTime See {@link #availabilityStartTime}.
     * @param durationMs            See {@link #durationMs}.
     * @param minBufferTimeMs       See {@link #minBufferTimeMs}.
     * @param dynamic               See {@link #dynamic}.
     * @param minUpdatePeriodMs     See {@link #minUpdatePeriodMs}.
     * @param timeShiftBufferDepthMs       See {@link #timeShiftBufferDepthMs}.
     * @param suggestedPresentationDelayMs See {@link #suggestedPresentationDelayMs}.
     * @param publishTimeMs         See {@link #publishTimeMs}.
     * @param utcTiming             See {@link #utcTiming}.
     * @param location              See {@link #location}.
     * @param periods               See {@link #periods}.
     */
    @Deprecated
    public DashManifest(long availabilityStartTime, long durationMs, long minBufferTimeMs,
                        boolean dynamic, long minUpdatePeriodMs, long timeShiftBufferDepthMs,
                        long suggestedPresentationDelayMs, long publishTimeMs, UtcTiming utcTiming, Uri location,
                        List<DashPeriod> periods) {
        this(availabilityStartTime, durationMs, minBufferTimeMs, dynamic, minUpdatePeriodMs,
                timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs, null, utcTiming,
                location, periods);
    }

    /**
     * @param availabilityStartTime        See {@link #availabilityStartTime}.
     * @param durationMs                   See {@link #durationMs}.
     * @param minBufferTimeMs              See {@link #minBufferTimeMs}.
     * @param dynamic                      See {@link #dynamic}.
     * @param minUpdatePeriodMs            See {@link #minUpdatePeriodMs}.
     * @param timeShiftBufferDepthMs       See {@link #timeShiftBufferDepthMs}.
     * @param suggestedPresentationDelayMs See {@link #suggestedPresentationDelayMs}.
     * @param publishTimeMs                See {@link #publishTimeMs}.
     * @param serviceDescription           See {@link #serviceDescription}.
     * @param utcTiming                    See {@link #utcTiming}.
     * @param location                     See {@link #location}.
     * @param periods                      See {@link #periods}.
     */
    public DashManifest(long availabilityStartTime, long durationMs, long minBufferTimeMs,
                        boolean dynamic, long minUpdatePeriodMs, long timeShiftBufferDepthMs,
                        long suggestedPresentationDelayMs, long publishTimeMs,
                        @Nullable FiveStringKey serviceDescription, UtcTiming utcTiming, Uri location,
                        List<DashPeriod> periods) {
        this.availabilityStartTime = availabilityStartTime;
        this.durationMs = durationMs;
        this.minBufferTimeMs = minBufferTimeMs;
        this.dynamic = dynamic;
        this.minUpdatePeriodMs = minUpdatePeriodMs;
        this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
        this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
        this.publishTimeMs = publishTimeMs;
        this.serviceDescription = serviceDescription;
        this.utcTiming = utcTiming;
        this.location = location;
        // A null list is stored as an empty list, so the period count is then 0.
        this.periods = periods == null ? Collections.emptyList() : periods;
    }

    public final int getPeriodCount() {
        return periods.size();
    }

    public final DashPeriod getPeriod(int index) {
        return periods.get(index);
    }

    /**
     * A period lasts until the next one starts. The last lasts until durationMs, or is TIME_UNSET
     * when that is unknown. Starts of 0 and 30000 with durationMs 50000 give 30000 and 20000.
     */
    public final long getPeriodDurationMs(int index) {
        return index == periods.size() - 1
                ? (durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - periods.get(index).startMs)
                : (periods.get(index + 1).startMs - periods.get(index).startMs);
    }

    public final long getPeriodDurationUs(int index) {
        return C.msToUs(getPeriodDurationMs(index));
    }

    /**
     * Consumes every key of the current period from the sorted head. Consecutive keys that share
     * the period index and the set index become one set holding only the chosen representations.
     */
    private static ArrayList<AdaptationSet> buildTrimmedPeriods(List<AdaptationSet> manifestAdaptationSets,
            LinkedList<com.google.android.exoplayer2.offline.v> keys) {
        com.google.android.exoplayer2.offline.v key = keys.poll();
        int currentPeriodIndex = key.a;
        ArrayList<AdaptationSet> trimmedPeriods = new ArrayList<>();

        do {
            int currentAdaptationSetIndex = key.b;
            AdaptationSet manifestAdaptationSet = manifestAdaptationSets.get(currentAdaptationSetIndex);
            List<MultiSegmentRepresentation> representations = manifestAdaptationSet.representations;
            ArrayList<MultiSegmentRepresentation> filteredRepresentations = new ArrayList<>();

            do {
                MultiSegmentRepresentation representation = representations.get(key.c);
                filteredRepresentations.add(representation);
                // The caller's trailing (-1, -1, -1) key ends both loops; without it, poll would
                // return null at the end.
                key = keys.poll();
            } while (key.a == currentPeriodIndex && key.b == currentAdaptationSetIndex);

            trimmedPeriods.add(new AdaptationSet(
                    manifestAdaptationSet.id, manifestAdaptationSet.type, filteredRepresentations,
                    manifestAdaptationSet.accessibilityDescriptors, manifestAdaptationSet.supplementalProperties));
        } while (key.a == currentPeriodIndex);

        // The loop polled the first key of the next period, so it is put back for the caller's
        // peek to see.
        keys.addFirst(key);
        return trimmedPeriods;
    }


    /**
     * Returns a copy that keeps only the periods, sets and representations named by the keys. With
     * an empty list, every period is dropped.
     */
    @Override
    public final DashManifest a(List<com.google.android.exoplayer2.offline.v> streamKeys) {
        LinkedList<com.google.android.exoplayer2.offline.v> keys = new LinkedList<>(streamKeys);
        // Sorting puts the keys of the same period and set next to each other, which the grouping
        // relies on.
        Collections.sort(keys);
        // Add a key that doesn't match any stream, so we can avoid special-casing when adding a new
        // period and first adaptation set at the same time.
        keys.add(new com.google.android.exoplayer2.offline.v(-1, -1, -1));
        ArrayList<DashPeriod> manifestPeriods = new ArrayList<>();
        long shiftMs = 0;
        for (int currentPeriodIndex = 0; currentPeriodIndex < getPeriodCount(); currentPeriodIndex++) {
            // A dropped period adds its duration to shiftMs, so later kept periods move earlier.
            // With starts of 0, 10000 and 25000 and the middle period dropped, the third period
            // starts at 10000. An unknown duration adds nothing.
            if (keys.peek().a != currentPeriodIndex) {
                // This period will be removed.
                long periodDurationMs = getPeriodDurationMs(currentPeriodIndex);
                if (periodDurationMs != C.TIME_UNSET) {
                    shiftMs += periodDurationMs;
                }
            } else {
                DashPeriod period = getPeriod(currentPeriodIndex);
                ArrayList<AdaptationSet> trimmedPeriods = buildTrimmedPeriods(period.adaptationSets, keys);
                manifestPeriods.add(new DashPeriod(period.id, period.startMs - shiftMs, trimmedPeriods,
                        period.eventStreams));
            }
        }
        // The total shrinks by the same removed time, and an unknown total stays unknown.
        long newDuration = durationMs != C.TIME_UNSET ? (durationMs - shiftMs) : C.TIME_UNSET;
        return new DashManifest(
                availabilityStartTime,
                newDuration,
                minBufferTimeMs,
                dynamic,
                minUpdatePeriodMs,
                timeShiftBufferDepthMs,
                suggestedPresentationDelayMs,
                publishTimeMs,
                serviceDescription,
                utcTiming,
                location,
                manifestPeriods);
    }
}
