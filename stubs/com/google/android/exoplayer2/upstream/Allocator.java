// Stand-in for com.google.android.exoplayer2.upstream.Allocator (ExoPlayer 2.11 core): hands out buffer memory.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
    int getTotalBytesAllocated();

    int getIndividualAllocationLength();
}
