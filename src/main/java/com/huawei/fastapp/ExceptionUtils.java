package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Cannot be instantiated. Lets callers throw checked exceptions without declaring them.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ExceptionUtils {
    private ExceptionUtils() {
    }

    /**
     * Rethrow a checked exception as an unchecked one.
     *
     * @param exception the checked exception.
     */
    public static void rethrow(@NonNull Exception exception) {
        // trick compiler in throwing checked exception as unchecked
        ExceptionUtils.sneakyThrow(exception);
    }

    /**
     * Do trick compiler by typed sneakyThrow method in throwing checked exception as unchecked above.
     *
     * @param t   The throwable to throw.
     * @param <E> The real type of throw Exception.
     * @throws E Specified subclass of Throwable.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void sneakyThrow(@NonNull Throwable t) throws E {
        // E is erased at runtime, so t is thrown with its real type and never wrapped. A null t
        // throws NullPointerException instead.
        throw (E) t;
    }
}
