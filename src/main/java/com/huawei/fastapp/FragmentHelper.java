/*
 * Wraps a Fragment in the FragmentModuleDelegate base, either directly or by unpacking it from a
 * service response.
 */
package com.huawei.fastapp;

import androidx.fragment.app.Fragment;

@Deprecated
public final class FragmentHelper extends FragmentModuleDelegate {
    private FragmentHelper(Fragment fragment) {
        super(fragment);
    }

    public static FragmentHelper ofFragment(Fragment fragment) {
        return new FragmentHelper(fragment);
    }

    public static FragmentHelper ofSupportFragment(ServiceResponse response) {
        Fragment fragment;
        // Accepted only when the response also provides extra data whose payload is a Fragment;
        // that fragment gets the provider's bundle as its arguments before wrapping. Any other
        // response throws ClassCastException.
        if (response instanceof ExtraDataProvider) {
            ExtraDataProvider dataProvider = (ExtraDataProvider) response;
            if (dataProvider.getData() instanceof Fragment) {
                fragment = (Fragment) dataProvider.getData();
                fragment.setArguments(dataProvider.getBundle());
                return ofFragment(fragment);
            }
        }
        throw new ClassCastException("Fragment must be android.support.v4.app.Fragment");
    }
}
