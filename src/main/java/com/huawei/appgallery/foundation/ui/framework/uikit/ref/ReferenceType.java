package com.huawei.appgallery.foundation.ui.framework.uikit.ref;

/**
 * The ReferenceType is used to reference allocated value.
 *
 * @param <T> type of referenced object.
 */
public class ReferenceType<T> {
    private Long id;

    /**
     * Transient, so an instance rebuilt from its id alone gets its value from the pool.
     */
    private transient T value;

    protected ReferenceType(){};

    protected ReferenceType(Long id, T value) {
        this.id = id;
        this.value = value;
    }

    public T get() {
        // A null result is not cached. The lookup is retried on every call until the id is
        // present.
        if (value == null) {
            value = (T) ObjectPool.getInstance().get(id);
        }
        return value;
    }
}
