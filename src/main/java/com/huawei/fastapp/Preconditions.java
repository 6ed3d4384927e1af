/*
 * Argument, range, null and state checks that return the checked value when it passes and throw at
 * once when it fails. Arguments and ranges throw IllegalArgumentException, nulls throw
 * NullPointerException and states throw IllegalStateException. The private constructor means no
 * instance can be made, so every method is static.
 */
package com.huawei.fastapp;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * String.valueOf turns a null message into the text "null" rather than throwing.
     */
    public static void checkArgument(boolean expression, @NonNull Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * Both bounds are inclusive: with min 0 and max 10, 10 is returned, 11 throws "(too high)" and
     * -1 throws "(too low)". Locale.US keeps the digits in the message the same whatever the
     * device locale.
     */
    public static int checkInRange(int value, int min, int max, @NonNull String valueName) {
        if (value < min) {
            throw new IllegalArgumentException(String.format(Locale.US, "%s is out of range of [%d, %d] (too low)",
                    valueName, Integer.valueOf(min), Integer.valueOf(max)));
        } else if (value <= max) {
            return value;
        } else {
            throw new IllegalArgumentException(String.format(Locale.US, "%s is out of range of [%d, %d] (too high)",
                    valueName, Integer.valueOf(min), Integer.valueOf(max)));
        }
    }

    /**
     * Zero passes, and only negative values throw.
     */
    @IntRange(from = 0)
    public static int checkNonNegative(int value) {
        if (value >= 0) {
            return value;
        }
        throw new IllegalArgumentException();
    }

    @IntRange(from = 0)
    public static int checkNonNegative(int value, @Nullable String errorMessage) {
        if (value >= 0) {
            return value;
        }
        throw new IllegalArgumentException(errorMessage);
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T obj) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException();
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T obj, @NonNull Object message) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(String.valueOf(message));
    }

    /**
     * Delegates with a null message, so the thrown exception carries no message.
     */
    public static void checkState(boolean expression) {
        checkState(expression, null);
    }

    public static void checkState(boolean expression, @Nullable String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
