package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

/**
 * Helper for comparisons of objects. Provides additional functions to generate
 * {@link Object#hashCode() hash code} values for one or more objects.
 */
public class ObjectsHelper {
    /**
     * Static helpers only; not instantiable.
     */
    private ObjectsHelper() {
    }

    /**
     * Return {@code true} if the arguments are equal to each other and {@code false} otherwise.
     * Consequently, if both arguments are {@code null}, {@code true} is returned. Otherwise if the
     * first argument is not {@code null}, the result of calling {@link Object#equals(Object)
     * a.equals(b)} is returned. Otherwise {@code false} is returned.
     *
     * @param a an object
     * @param b an object to be compared with {@code a} for equality
     * @return whether the arguments are equal to each other
     */
    public static boolean safeEquals(@Nullable Object a, @Nullable Object b) {
        // java.util.Objects exists from API 19 (KITKAT). Older releases use the equivalent
        // expression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(a, b);
        } else {
            return (a == b) || (a != null && a.equals(b));
        }
    }

    /**
     * Generates a hash code for a sequence of input values. The hash code is generated as if all the
     * input values were placed into an array, and that array were hashed by calling
     * {@link Arrays#hashCode(Object[])}. This method is useful for implementing
     * {@link Object#hashCode()} on objects containing multiple fields.
     * <b>Warning</b>: When a single object reference is supplied, the returned value does not equal
     * the hash code of that object reference. This value can be computed by calling
     * {@link #safeHashCode(Object)}.
     *
     * @param values the values to be hashed
     * @return a hash value of the sequence of input values
     */
    public static int hashValues(@Nullable Object... values) {
        // Objects.hash delegates to Arrays.hashCode, so both branches agree. A null array hashes
        // to 0, and an empty one to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(values);
        } else {
            return Arrays.hashCode(values);
        }
    }

    /**
     * Returns the hash code of a non-{@code null} argument and 0 for a {@code null} argument.
     *
     * @param o an object
     * @return the hash code of a non-{@code null} argument and 0 for a {@code null} argument
     * @see Object#hashCode
     */
    public static int safeHashCode(@Nullable Object o) {
        return o != null ? o.hashCode() : 0;
    }
}
