/*
 * An immutable two-value holder that allows either value to be null, with equality and hashing
 * based on those values.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

public class NullablePair<F, S> {
    @Nullable
    public final F first;
    @Nullable
    public final S second;

    public NullablePair(@Nullable F first, @Nullable S second) {
        this.first = first;
        this.second = second;
    }

    @NonNull
    public static <A, B> NullablePair<A, B> of(@Nullable A a, @Nullable B b) {
        return new NullablePair<>(a, b);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NullablePair)) {
            return false;
        } else {
            NullablePair pair = (NullablePair) other;
            // Null fields compare equal to null. Type arguments are not checked, so any two NullablePair
            // with equal fields are equal.
            return ObjectsCompat.equals(pair.first, this.first) && ObjectsCompat.equals(pair.second, this.second);
        }
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash the same, and a pair of two equal values, such as (x,
        // x), hashes to 0.
        int firstHash = this.first == null ? 0 : this.first.hashCode();
        int secondHash = this.second == null ? 0 : this.second.hashCode();
        return firstHash ^ secondHash;
    }

    @Override
    @NonNull
    public String toString() {
        // Null elements print as "null", so for example (1, null) prints as "Pair{1 null}".
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
