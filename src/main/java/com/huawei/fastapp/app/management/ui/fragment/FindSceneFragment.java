/*
 * Hosts a ViewPager with one SceneFragment tab for each title in tabTitles, which initData fills
 * with the single nearby title, followed by a FootPrintFragment tab. Calls to scrollToTop, reset
 * and onEnabledChanged are forwarded to the current page when it implements the matching
 * interface. onCreateView keeps the inflated root, and onActivityCreated then restores the pager
 * id, binds the views and builds the tabs, in that order. The pager's view id is generated once
 * and saved in the instance state, so a recreated fragment gives its pager the same id.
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
import com.huawei.fastapp.app.callback.Resettable;
import com.huawei.fastapp.app.fragment.BaseLoadStateFragment;
import com.huawei.fastapp.app.management.ui.SceneFragment;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;

public class FindSceneFragment extends BaseLoadStateFragment implements Resettable, EnabledStateListener,
        SceneFragmentListener {
    private static final String TAG = "FragFindScene";
    private FootPrintSubTabPagerAdapter pagerAdapter;
    private FootPrintSubTabWidget subTabWidget;
    private ViewPager viewPager;
    /**
     * Stays View.NO_ID until restored from saved state or generated in bindViews.
     */
    private int viewPagerId = View.NO_ID;
    private static final String KEY_VIEW_PAGER_ID = "view_pager_id";
    private View rootView;
    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * A null root, as when onCreateView has not run, leaves the views unbound. A restored or
     * earlier id is reused instead of generating a new one.
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        subTabWidget = (FootPrintSubTabWidget) view.findViewById(R.id.hwSubTabWidget);
        viewPager = (ViewPager) view.findViewById(R.id.vpViewPager);
        if (viewPagerId == View.NO_ID) {
            viewPagerId = View.generateViewId();
        }
        viewPager.setId(viewPagerId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onActivityCreated can reassign the same pager id after recreation.
        outState.putInt(KEY_VIEW_PAGER_ID, viewPagerId);
    }

    private void initData() {
        // Cleared first so a repeated onActivityCreated does not add duplicate titles.
        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.tab_nearby));
    }

    /**
     * Each scene tab receives its title under the pluginType argument. The last addTab argument is
     * true only for the first tab (i == 0) and false for the trailing footprint tab, which gets no
     * arguments.
     */
    private void setUpTabs() {
        subTabWidget.setVisibility(View.VISIBLE);
        pagerAdapter = new FootPrintSubTabPagerAdapter(getChildFragmentManager(), viewPager, subTabWidget);
        for (int i = 0; i < tabTitles.size(); i++) {
            String tabTitle = tabTitles.get(i);
            FootPrintSubTabWidget.SubTab tab = subTabWidget.createTab(tabTitle);
            SceneFragment sceneFragment = new SceneFragment();
            Bundle args = new Bundle();
            args.putString("pluginType", tabTitle);
            pagerAdapter.addTab(tab, sceneFragment, args,0 == i);
        }
        FootPrintSubTabWidget.SubTab tab = subTabWidget.createTab(getResources().getString(R.string.tab_footprint));
        FootPrintFragment footPrintFragment = new FootPrintFragment();
        pagerAdapter.addTab(tab, footPrintFragment, null, false);
    }

    private void loadTabs() {
        setUpTabs();
    }

    @Override
    public void scrollToTop() {
        // getItem is called with the pager's current position, so only the visible page receives
        // the call.
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof SceneFragmentListener) {
                ((SceneFragmentListener) fragment).scrollToTop();
            }
        }
    }

    @Override
    public void reset() {
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof Resettable) {
                ((Resettable) fragment).reset();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FastAppLog.debug(TAG, "onActivityCreated---------------->");
        // A saved id is read only if none is set yet; a missing key yields View.NO_ID, which makes
        // bindViews generate a fresh id.
        if (savedInstanceState != null && viewPagerId == View.NO_ID) {
            viewPagerId = savedInstanceState.getInt(KEY_VIEW_PAGER_ID, View.NO_ID);
        }
        initData();
        bindViews(rootView);
        loadTabs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Kept so that onActivityCreated can bind the views after the view has been created.
        rootView = inflater.inflate(R.layout.frag_main_find_scene, container, false);
        FastAppLog.debug(TAG, "onCreateView---------------->");
        return rootView;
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
}
