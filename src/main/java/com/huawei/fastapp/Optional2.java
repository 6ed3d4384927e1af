package com.huawei.fastapp;

public class Optional2<T> {
    public T get() {
        return null;
    }

    public boolean isPresent() {
        return false;
    }

    public Optional2<T> or(Optional2<? extends T> arg0) {
        return this;
    }

    public T orDefault(T arg0) {
        return null;
    }

    public T orNull() {
        return null;
    }

    public T orSupplier(Provider<? extends T> arg0) {
        return null;
    }

}
