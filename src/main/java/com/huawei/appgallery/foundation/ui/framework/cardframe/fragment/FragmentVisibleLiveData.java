/*
 * Live data that ignores setValue when the new value equals the current one by Objects.equals,
 * nulls included, so observers are notified only on a real change.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

public class FragmentVisibleLiveData<T> extends MutableLiveData<T> {
    public FragmentVisibleLiveData(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        if (Objects.equals(value, getValue())) {
            return;
        }
        super.setValue(value);
    }
}
