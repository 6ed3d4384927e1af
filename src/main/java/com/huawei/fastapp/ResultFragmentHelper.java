package com.huawei.fastapp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

/**
 * The fragment a module's screen is started from for its result: one headless fragment an
 * activity, which hands every result to ServiceLauncher, where the request's callback waits.
 */
public class ResultFragmentHelper {
    private static final String FRAGMENT_TAG = "ServiceLauncherResultFragment";

    /**
     * Null when the context is not an activity.
     */
    public static Fragment getFragment(Context context, int requestCode) {
        if (!(context instanceof Activity)) {
            return null;
        }
        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public static class ResultFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ServiceLauncher.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }
}
