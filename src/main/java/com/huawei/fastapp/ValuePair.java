/*
 * A pair of two possibly null values held in final fields, with null-aware equality and a hash
 * made by XOR of the two element hashes.
 */
package com.huawei.fastapp;

public class ValuePair<F, S> {
    public final F first;
    public final S second;

    public ValuePair(F first2, S second2) {
        first = first2;
        second = second2;
    }

    public static <F, S> ValuePair<F, S> of(F first2, S second2) {
        return new ValuePair<>(first2, second2);
    }

    private static boolean equalsNullSafe(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValuePair)) {
            return false;
        }
        ValuePair pair = (ValuePair) o;
        // Any ValuePair can compare equal whatever its type parameters. For example, of(null, "a")
        // equals another of(null, "a").
        return equalsNullSafe(pair.first, first) && equalsNullSafe(pair.second, second);
    }

    @Override
    public int hashCode() {
        int secondHash = 0;
        F f = this.first;
        int hashCode = f == null ? 0 : f.hashCode();
        S s = this.second;
        if (s != null) {
            secondHash = s.hashCode();
        }
        // With XOR, swapped pairs such as ("a","b") and ("b","a") share a hash, and a pair of two
        // equal values hashes to 0.
        return hashCode ^ secondHash;
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
