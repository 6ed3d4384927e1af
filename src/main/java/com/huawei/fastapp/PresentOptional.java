/*
 * Optional that always holds a value: isPresent is true, and every accessor, including the
 * fallback ones, returns the stored reference. The fallback arguments are still checked for null
 * even though they are never used.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * Implementation of an {@link Optional} containing a reference.
 *
 * @param <T>
 *            the erasure type of this reference
 */
@SuppressWarnings("serial")
final class PresentOptional<T> extends Optional<T> {
    private static final long SERIAL_VERSION_ID = 0L;

    private final T reference;

    PresentOptional(T reference) {
        this.reference = reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public T get() {
        return reference;
    }

    @Override
    public T orDefault(T other) {
        // The fallback must be non-null although it is ignored; a null fallback is rejected
        // through Preconditions.
        Preconditions.checkNotNull(other, "use Optional.orNull() instead of Optional.or(null)");
        return reference;
    }

    @Override
    public Optional<T> or(Optional<? extends T> second) {
        Preconditions.checkNotNull(second);
        return this;
    }

    @Override
    public T orNull() {
        return reference;
    }

    @Override
    public T orSupplier(Provider<? extends T> supplier) {
        Preconditions.checkNotNull(supplier);
        return reference;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        // Equal only to another PresentOptional whose reference is equal by equals().
        if (object instanceof PresentOptional) {
            PresentOptional<?> other = (PresentOptional<?>) object;
            return reference.equals(other.reference);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the reference's hash, so equal references give equal hash codes, consistent
        // with equals.
        return 0x598df91c + reference.hashCode();
    }

    @Override
    public String toString() {
        return "Optional.of(" + reference + ")";
    }
}
