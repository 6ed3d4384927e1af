// Stand-in for LoaderManagerImpl of androidx.loader (LoaderManagerImpl), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

import androidx.lifecycle.ViewModelStore;

public class LoaderManagerImpl {
    public static boolean debug;

    private final Object owner;

    private final ViewModelStore viewModelStore;

    public LoaderManagerImpl(Object owner, ViewModelStore viewModelStore) {
        this.owner = owner;
        this.viewModelStore = viewModelStore;
    }

}
