/*
 * Page change callback that looks up the fragment for a selected page by its FragmentManager tag
 * and then calls the subclass's onFragmentSelected. When that fragment is not registered yet, the
 * call is postponed briefly.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.fastapp.AnalyticStepManager;

public abstract class ViewPager2ChangeCallBack extends ViewPager2.OnPageChangeCallback {

    /**
     * Delay in milliseconds before reporting selection of a page whose fragment was not found; the
     * delayed call runs even if the fragment is still missing.
     */
    private static final int DELAY_TIME = 50;
    private FragmentManager mFragmentManager;
    private boolean hasChangedPage = false;

    public ViewPager2ChangeCallBack(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public Fragment getCurrentFragment(int index) {
        if (mFragmentManager == null) {
            return null;
        }
        return mFragmentManager.findFragmentByTag("f" + index);
    }

    public abstract void onFragmentSelected(int position);

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (mFragmentManager != null && getCurrentFragment(position) == null) {
            new Handler().postDelayed(new TabRunnable(position), DELAY_TIME);
        } else {
            onFragmentSelected(position);
        }
        // The analytics step is skipped for an initial selection of page 0, but logged for every
        // selection once any page above 0 has been chosen. For example, selecting 0 is skipped,
        // while a later 2 and then 0 are both logged.
        if (position > 0 || hasChangedPage) {
            hasChangedPage = true;
            AnalyticStepManager.addStep("ViewPager2ChangeCallBack onPageSelected");
        }
    }

    private class TabRunnable implements Runnable {
        private int index = 0;

        public TabRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            onFragmentSelected(index);
        }
    }
}
