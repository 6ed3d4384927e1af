/*
 * Immutable key made of five strings, any of which may be null, for use in hash-based collections.
 * equals compares all five fields with null-safe equality and requires exactly the same class.
 * hashCode mixes the same five fields, so equal keys always share a hash.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Util;

public class FiveStringKey {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;

    public FiveStringKey(
            String first,
            String second,
            String third,
            String fourth,
            String fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // FiveStringKey.
        if (o == null || FiveStringKey.class != o.getClass()) {
            return false;
        }

        FiveStringKey key = (FiveStringKey) o;

        // Util.areEqual treats two nulls as equal, so keys with the same null fields still match.
        return Util.areEqual(first, key.first)
                && Util.areEqual(second, key.second)
                && Util.areEqual(third, key.third)
                && Util.areEqual(fourth, key.fourth)
                && Util.areEqual(fifth, key.fifth);
    }
    @Override
    public int hashCode() {
        // Starts at 17 and multiplies by 31 before adding each field, and a null field adds 0.
        // Reordering the same values therefore usually changes the hash.
        int result = 17;

        result = 31 * result + (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
        result = 31 * result + (fifth != null ? fifth.hashCode() : 0);

        return result;
    }
}
