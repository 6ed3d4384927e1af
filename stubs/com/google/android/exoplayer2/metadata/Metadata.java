// Stand-in for com.google.android.exoplayer2.metadata.Metadata (ExoPlayer 2.11 core): a list of metadata entries.
package com.google.android.exoplayer2.metadata;

import java.util.Arrays;
import java.util.List;

/**
 * Unlike ExoPlayer's Metadata, this stub has no equals, so two instances compare by identity.
 */
public final class Metadata {
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries == null ? new Entry[0] : entries;
    }

    public Metadata(List<? extends Entry> entries) {
        this.entries = entries.toArray(new Entry[0]);
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }

    public Metadata copyWithAppendedEntries(Entry... entriesToAppend) {
        Entry[] merged = Arrays.copyOf(entries, entries.length + entriesToAppend.length);
        System.arraycopy(entriesToAppend, 0, merged, entries.length, entriesToAppend.length);
        return new Metadata(merged);
    }
}
