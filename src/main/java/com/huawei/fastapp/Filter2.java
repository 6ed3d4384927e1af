package com.huawei.fastapp;

/**
 * Three predicates over T, plus a nested observer for change and selection events.
 */
public interface Filter2<T> {
    interface Observer2<T> {

        void onAdded(T t);

        void onCleared(T t);

        void onRemoved(T t);

        void onUpdated(T t);

        void onSelected(T t);

        void onToggled(T t, boolean z);

        void onChecked(T t, boolean z);
    }

    boolean accept(T t);

    boolean reject(T t);

    boolean matches(T t);
}
