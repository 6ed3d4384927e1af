/*
 * Hosts a ViewPager with three FootPrintListFragment tabs, labelled passed, watched and liked.
 * Each tab is told which card list to show through the FRAGMENT_TYPE int in its arguments: 3, 2
 * and 1 in tab order. onCreateView keeps the inflated root, and onActivityCreated restores the
 * saved pager id, binds the views and builds the tabs. Enabled-state changes, visibility hints and
 * scrollToTop are passed to the current page when it implements the matching interface.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.callback.EnabledStateListener;
import com.huawei.fastapp.app.fragment.BaseLoadStateFragment;

public class FootPrintFragment extends BaseLoadStateFragment implements SceneFragmentListener, EnabledStateListener {

    private static final String TAG = "FragFootPrint";
    private FootPrintSubTabPagerAdapter pagerAdapter;
    private FootPrintSubTabWidget subTabWidget;
    private ViewPager viewPager;
    /**
     * Stays View.NO_ID until restored from saved state or generated by bindViews, and is saved so
     * a recreated fragment reuses it.
     */
    private int viewPagerId = View.NO_ID;
    private static final String KEY_VIEW_PAGER_ID = "view_pager_id";
    private View rootView;
    /** fragment type
     * Card list shown by a tab. 1: liked. 2: watched. 3: passed.
     */
    public static final String FRAGMENT_TYPE = "fragment_type";

    /**
     * When the views are not bound, no adapter is created, so every forwarding method in this
     * class does nothing.
     */
    private void setUpTabs() {
        if (subTabWidget == null || viewPager == null) {
            return;
        }

        subTabWidget.setVisibility(View.VISIBLE);
        pagerAdapter = new FootPrintSubTabPagerAdapter(getChildFragmentManager(), viewPager, subTabWidget);

        FootPrintSubTabWidget.SubTab tab1 =
            subTabWidget.createTab(getResources().getString(R.string.card_passed));
        Bundle args1 = new Bundle();
        args1.putInt(FootPrintFragment.FRAGMENT_TYPE, 3);
        // The passed list is the first tab and the only one added with true; the watched and liked
        // tabs follow with false.
        pagerAdapter.addTab(tab1, new FootPrintListFragment(), args1, true);

        FootPrintSubTabWidget.SubTab tab2 =
            subTabWidget.createTab(getResources().getString(R.string.card_watched));
        Bundle args2 = new Bundle();
        args2.putInt(FootPrintFragment.FRAGMENT_TYPE, 2);
        pagerAdapter.addTab(tab2, new FootPrintListFragment(), args2, false);

        FootPrintSubTabWidget.SubTab tab3 = subTabWidget.createTab(getResources().getString(R.string.card_footprint_good));
        Bundle args3 = new Bundle();
        args3.putInt(FootPrintFragment.FRAGMENT_TYPE, 1);
        pagerAdapter.addTab(tab3, new FootPrintListFragment(), args3, false);
    }

    /**
     * Returns early without a root view, leaving subTabWidget and viewPager null so that setUpTabs
     * also returns.
     */
    private void bindViews() {
        if (rootView == null) {
            return;
        }
        subTabWidget = (FootPrintSubTabWidget) rootView.findViewById(R.id.subTabWidget);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpViewPager);
        if (viewPagerId == View.NO_ID) {
            viewPagerId = View.generateViewId();
        }
        viewPager.setId(viewPagerId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onActivityCreated can give the pager the same id after recreation.
        outState.putInt(KEY_VIEW_PAGER_ID, viewPagerId);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof EnabledStateListener) {
                ((EnabledStateListener) fragment).onEnabledChanged(enabled);
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof SceneFragmentListener) {
                ((SceneFragmentListener) fragment).scrollToTop();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved id is used only if none is set yet; a missing key yields View.NO_ID, which
        // makes bindViews generate one.
        if (savedInstanceState != null && viewPagerId == View.NO_ID) {
            viewPagerId = savedInstanceState.getInt(KEY_VIEW_PAGER_ID, View.NO_ID);
        }
        bindViews();
        setUpTabs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Kept for bindViews, which runs later in onActivityCreated.
        rootView = inflater.inflate(R.layout.frag_footprint_main, container, false);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is passed to the current page as its enabled state. If the tabs are
        // not built yet, pagerAdapter is null and nothing is forwarded.
        super.setUserVisibleHint(isVisibleToUser);
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof EnabledStateListener) {
                ((EnabledStateListener) fragment).onEnabledChanged(isVisibleToUser);
            }
        }
    }
}
