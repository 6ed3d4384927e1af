/*
 * Tracks which tab fragment is current in a ViewPager2. On each new selection it tells the new
 * fragment it was selected or unselected and tells the previous one it was unselected. It also
 * swaps lazy-loaded page visibility between the two fragments.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ViewPager2ChangeCallBack;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;

public class MultiTabsPagerCallBack extends ViewPager2ChangeCallBack {

    /**
     * Fragment handled by the last effective onFragmentSelected; null at first, or when the last
     * lookup found nothing.
     */
    private Fragment mPreFragment;

    private MultiTabsFragmentTabHostAdapter adapter;
    /**
     * Read at selection time: when false, even the newly shown fragment receives
     * onColumnUnselected instead of onColumnSelected.
     */
    public boolean isSelected = false;

    public MultiTabsPagerCallBack(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Visibility is set only when it differs, so repeated selections do not reapply the same
     * value.
     */
    private void setLazyViewVisible(Fragment fragment, int visible) {
        if (fragment instanceof ILazyLoadedPage) {
            ILazyLoadedPage lazyLoadedPage = (ILazyLoadedPage) fragment;
            if (lazyLoadedPage.getVisibility() != visible) {
                lazyLoadedPage.setVisibility(visible);
            }
        }
    }

    /**
     * Prefers the adapter's fragment and falls back to the FragmentManager tag lookup when the
     * adapter is unset or returns null.
     */
    @Override
    public Fragment getCurrentFragment(int index) {
        Fragment fragment = null;
        if (adapter != null) {
            fragment = adapter.getFragment(index);
        }
        return fragment == null ? super.getCurrentFragment(index) : fragment;
    }

    @Override
    public void onFragmentSelected(int index) {
        Fragment fragment = getCurrentFragment(index);
        // Selecting the same fragment again does nothing, so its listeners are not notified twice.
        if (mPreFragment != fragment) {
            if (fragment instanceof OnColumnChangeListener) {
                if (isSelected) {
                    ((OnColumnChangeListener) fragment).onColumnSelected(index);
                } else {
                    ((OnColumnChangeListener) fragment).onColumnUnselected();
                }
            }
            if (mPreFragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) mPreFragment).onColumnUnselected();
            }
            setLazyViewVisible(fragment, View.VISIBLE);
            setLazyViewVisible(mPreFragment, View.INVISIBLE);
            mPreFragment = fragment;
        }
    }

    protected void setAdapter(MultiTabsFragmentTabHostAdapter adapter) {
        this.adapter = adapter;
    }
}
