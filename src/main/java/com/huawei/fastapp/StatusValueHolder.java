/*
 * Pairs a value of type T with a ResultStatus held by ValueHolderBase; the value stays null when
 * built with no arguments.
 */
package com.huawei.fastapp;

/**
 * StatusValueHolder
 *
 */
public class StatusValueHolder<T> extends ValueHolderBase {
    private T value = null;

    public StatusValueHolder() {
    }

    public StatusValueHolder(T value) {
        this.value = value;
    }

    public StatusValueHolder(com.huawei.hmf.orb.aidl.communicate.ResultStatus status, T value) {
        super(status);
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }
}
