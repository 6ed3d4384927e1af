/*
 * Maps the key "simple.list.fragment" to SimpleListFragment through ComponentRegistry.
 * UiConfig.registerFragments delegates here.
 */
package app.fragment;

import com.huawei.appgallery.foundation.ui.framework.fragment.SimpleListFragment;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;

public class FragmentRegistrar {
    public static void registerFragments() {
        ComponentRegistry.registerFragment("simple.list.fragment", SimpleListFragment.class);
    }
}
