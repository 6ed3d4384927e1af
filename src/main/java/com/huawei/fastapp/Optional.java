package com.huawei.fastapp;

/**
 * An optional reference. This base class is the absent one (no value); PresentOptional holds a value and overrides
 * every member.
 */
public class Optional<T> {
    public T get() {
        throw new IllegalStateException("Optional.get() cannot be called on an absent value");
    }

    public boolean isPresent() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public Optional<T> or(Optional<? extends T> second) {
        Preconditions.checkNotNull(second);
        return (Optional<T>) second;
    }

    public T orDefault(T defaultValue) {
        return Preconditions.checkNotNull(defaultValue, "use Optional.orNull() instead of Optional.or(null)");
    }

    public T orNull() {
        return null;
    }

    public T orSupplier(Provider<? extends T> supplier) {
        Preconditions.checkNotNull(supplier);
        return Preconditions.checkNotNull(supplier.get(), "use Optional.orNull() instead of a Supplier that returns null");
    }

}
