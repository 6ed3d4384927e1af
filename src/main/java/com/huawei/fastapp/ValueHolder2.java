package com.huawei.fastapp;

/**
 * ValueHolder2
 *
 */
public class ValueHolder2<T> extends ValueHolderBase {
    /**
     * Null unless set by the constructor; there is no setter.
     */
    private T value = null;

    public ValueHolder2() {
    }

    public ValueHolder2(T value) {
        this.value = value;
    }

    public ValueHolder2(com.huawei.hmf.orb.aidl.communicate.ResultStatus status, T value) {
        super(status);
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }
}
