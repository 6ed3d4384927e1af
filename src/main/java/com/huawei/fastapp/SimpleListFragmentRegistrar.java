/*
 * Registers SimpleListFragment in ComponentRegistry under the name "simple.list.fragment" whenever
 * registerComponents is called.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.fragment.SimpleListFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;

public class SimpleListFragmentRegistrar
{
    public static void registerComponents() {
        ComponentRegistry.registerFragment("simple.list.fragment", SimpleListFragment.class);
    }
}
