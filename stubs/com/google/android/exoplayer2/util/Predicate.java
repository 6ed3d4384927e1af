// Stand-in for com.google.android.exoplayer2.util.Predicate (ExoPlayer 2.11 core).
package com.google.android.exoplayer2.util;

public interface Predicate<T> {
    boolean evaluate(T input);
}
