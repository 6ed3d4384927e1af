/*
 * Wraps a fragment so module code can fetch it, cast it and read the module definition carried in
 * its arguments. fromHolder builds a delegate from a service response that supplies a fragment and
 * a bundle. That bundle is then what resolveFragmentDefine reads back.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.hmf.annotation.FragmentDefine;

public class FragmentModuleDelegate {
    private static final String TAG = "SFragmentModuleDelegate";

    private Fragment fragment;

    protected FragmentModuleDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FragmentModuleDelegate create(Fragment fragment) {
        return new FragmentModuleDelegate(fragment);
    }

    public static FragmentModuleDelegate fromHolder(ServiceResponse holder) {
        // Only an ExtraDataProvider whose data is a Fragment is accepted, and its bundle becomes
        // the fragment's arguments. Any other holder or data, null included, throws
        // ClassCastException.
        if (holder instanceof ExtraDataProvider) {
            ExtraDataProvider provider = (ExtraDataProvider) holder;
            if (provider.getData() instanceof Fragment) {
                Fragment fragment = (Fragment) provider.getData();
                fragment.setArguments(provider.getBundle());
                return create(fragment);
            } else {
                throw new ClassCastException("Fragment must be android.support.v4.app.Fragment");
            }
        } else {
            throw new ClassCastException("Fragment must be android.support.v4.app.Fragment");
        }
    }

    public <T extends Fragment> T getFragment() {
        return (T) fragment;
    }

    public <T> T resolveFragmentDefine() {
        Bundle bundle = fragment.getArguments();
        // Without arguments there is nothing to resolve, so null is returned before the activity
        // check. With arguments, a fragment that has no activity is rejected.
        if (bundle == null) {
            return null;
        }
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("Activity is null, fragment may not bind to any activity");
        }
        com.huawei.hmf.services.ui.internal.e curEntity = new com.huawei.hmf.services.ui.internal.e(bundle);
        String moduleName = curEntity.a();
        // When the bundle names a module, that module is looked up through RemoteConnector before
        // the define is resolved.
        if (moduleName != null) {
            RemoteConnector.getInstance().lookup(
                moduleName);
        }
        // The class's FragmentDefine annotation, null when absent, is combined with the bundle
        // data to produce the result.
        FragmentDefine fragmentDefine = fragment.getClass().getAnnotation(FragmentDefine.class);
        T returnResult = curEntity.b(fragmentDefine);
        return returnResult;
    }

    public <R> R getFragmentAs(Class<R> clazz) {
        // Returns the fragment only when it is an instance of clazz, otherwise null. In contrast,
        // getFragment's unchecked cast fails only where the caller uses the result.
        if (clazz.isInstance(fragment)) {
            return (R) fragment;
        }
        return null;
    }
}
