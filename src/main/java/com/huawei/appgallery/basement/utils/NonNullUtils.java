/*
 * Replaces a null string, list, set or array with an empty value and returns any non-null argument
 * unchanged, so callers can use the result without null checks.
 */
package com.huawei.appgallery.basement.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NonNullUtils
{
    public static @NonNull
    CharSequence toNonNull(@Nullable CharSequence text)
    {
        return text == null ? "" : text;
    }

    public static @NonNull
    String toNonNull(@Nullable String text)
    {
        return text == null ? "" : text;
    }

    public static @NonNull
    <T> List<T> toNonNull(@Nullable List<T> array)
    {
        // Each null argument gets a fresh, mutable empty collection rather than a shared instance.
        return array == null ? new ArrayList<T>() : array;
    }

    public static @NonNull
    <T> Set<T> toNonNull(@Nullable Set<T> array)
    {
        return array == null ? new HashSet<T>() : array;
    }

    public static @NonNull
    String[] toNonNull(@Nullable String array[])
    {
        return array == null ? new String[0] : array;
    }
}
