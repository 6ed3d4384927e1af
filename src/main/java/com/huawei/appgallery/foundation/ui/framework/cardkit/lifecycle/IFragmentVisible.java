/*
 * Exposes a fragment's visibility flag, lifecycle owner and visibility LiveData, which
 * BaseRecycleViewAdapter observes.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

public interface IFragmentVisible {
    boolean isFragmentVisible();
    LifecycleOwner getFragmentLifecycleOwner();
    MutableLiveData<Boolean> getFragmentVisibleLiveData();
}
