/*
 * Multi-tab fragment that shows its tabs as a horizontal HwSubTabWidget above a ViewPager2, with
 * an optional collapsible filter header. initListDataLayout wires one
 * HorizontalSubPagerChangeListener to the pager, tab strip and adapter, and passes it to the
 * HorizontalSubTabsSelectListener that initScrollableTab creates, so tab clicks and page scrolls
 * coordinate. When tab data arrives, initSubTabData rebuilds the strip, reapplies the filter
 * header and refreshes data if the server filter differs from the cached one. onDestroyView
 * unregisters the callback and empties the strip, and onSaveInstanceState stores the selected
 * tab's title.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ExpandLayoutScroll;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsFragment;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;
import com.huawei.appmarket.framework.widget.SimpleExpandScrollLayout;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.CardTabInfo;
import com.huawei.fastapp.ListUtils;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 横向的多Tab Fragment
 *
 */
public class HorizontalSubTabsFragment extends MultiTabsFragment<AppListFragmentProtocol<AppListFragmentRequest>> {

    protected HwSubTabWidget scrollableTab;

    private static final String TAG = "HorizontalSubTabsFragment";

    private HorizontalSubTabsSelectListener subTabSelectListener = null;

    private HorizontalSubPagerChangeListener horizontalSubPagerChangeListener;

    /**
     * Uses the tab title as the saved identifier. Returns "" for an empty list, an index out of
     * range (position 5 with 3 tabs) or an empty title.
     */
    private String getSelectedTadId(int position) {
        String selectedId = "";
        if (!ListUtils.isEmpty(tabItemList) && position >= 0 && position < tabItemList.size()) {
            String title = tabItemList.get(position).getTitle();
            selectedId = TextUtils.isEmpty(title) ? "" : title;
        }

        return selectedId;
    }

    /**
     * Acts only when both switches exist and differ; the server switch is written to the cache
     * before data is reloaded.
     */
    private void refreshByFilterData() {
        BaseDetailResponse.DataFilterSwitch cacheFilterSwitch = getCacheFilterSwitch();
        if (cacheFilterSwitch != null && dataFilterSwitch != null) {
            boolean isEquals = dataFilterSwitch.equals(cacheFilterSwitch);
            if (!isEquals) {
                FilterDataLayout.refreshCacheFilterStr(dataFilterSwitch);
                notifyDataChanged();
            }
        }
    }

    /**
     * Shows or hides the filter header and enables expansion to match hasExpandLayout. With a
     * header, the cached switch replaces the server one when the server para is empty or equal to
     * the cached para, so the locally cached selection is kept.
     */
    private void refreshExpandLayout() {
        if (expandScrollLayout == null) {
            AppLogger.warnLog(TAG, "refreshExpandLayout, expandScrollLayout null");
            return;
        }

        if (!hasExpandLayout) {
            expandScrollLayout.setHasExpandLayout(false);
            expandScrollLayout.enableExpand(false);
            setViewVisibility(expandLayout, View.GONE);
        } else {
            expandScrollLayout.setHasExpandLayout(true);
            expandScrollLayout.enableExpand(true);
            setViewVisibility(expandLayout, View.VISIBLE);

            // 设置筛选条件
            expandLayout.setDataFilterListener(this);
            if (dataFilterSwitch != null) {
                if (getCacheFilterSwitch() != null) {
                    BaseDetailResponse.DataFilterSwitch cacheFilterSwitch = getCacheFilterSwitch();
                    if (TextUtils.isEmpty(dataFilterSwitch.getPara_()) ||
                            dataFilterSwitch.getPara_().equals(cacheFilterSwitch.getPara_())) {
                        // 服务器返回的para为空或与本地缓存的para相同时，使用本地缓存的筛选条件
                        dataFilterSwitch = cacheFilterSwitch;
                    }
                }
            }
            expandLayout.setFilterData(dataFilterSwitch);
        }
    }

    @Override
    public void createContentLayout(@NotNull ViewGroup container) {
        // Inflates the layout that holds the tab widget, the expand scroll layout and the filter
        // layout looked up below.
        inflater.inflate(R.layout.hiappbase_scrollable_tabs_fragment_horizon_content, container);
    }

    @Override
    protected void initLayoutBySuccRes(@Nullable BaseDetailResponse response) {
        super.initLayoutBySuccRes(response);
    }

    @Override
    protected void initListDataLayout() {
        // Created once and reused on later calls, then handed to the base class before
        // super.initListDataLayout() runs.
        if (horizontalSubPagerChangeListener == null) {
            horizontalSubPagerChangeListener = new HorizontalSubPagerChangeListener(getChildFragmentManager());
        }

        setMultiTabsPagerCallBack(horizontalSubPagerChangeListener);
        super.initListDataLayout();

        // Must be found before updateSubTabData, because initScrollableTab does nothing while
        // scrollableTab is null.
        scrollableTab = (HwSubTabWidget) rootView.findViewById(R.id.hiappbase_tablayout);
        ScreenUiHelper.setViewLayoutPadding(scrollableTab);
        horizontalSubPagerChangeListener.setScrollTab(scrollableTab);

        updateSubTabData(tabItemList);

        ViewPager2 tabHost = getFragmentTabHost();
        if (tabHost != null) {
            tabHost.setUserInputEnabled(true);
            horizontalSubPagerChangeListener.setAdapter(listPageAdapter);
            horizontalSubPagerChangeListener.setViewPager(tabHost);

            // initScrollableTab creates subTabSelectListener only for a non-empty tab list with an
            // attached activity; otherwise it is null here and the link is skipped.
            if (subTabSelectListener != null) {
                subTabSelectListener.setSubPagerChangeRef(horizontalSubPagerChangeListener);
            }
        }

        expandScrollLayout = (ExpandScrollLayout) rootView.findViewById(R.id.horizon_tab_expand_scroll_layout_id);
        expandLayout = (FilterDataLayout) rootView.findViewById(R.id.hiappbase_expand_layout_id);

        // The filter layout becomes the collapsible head, and scroll events go to
        // ExpandLayoutScroll; for SimpleExpandScrollLayout the pager is the scrolled content.
        expandScrollLayout.setHeadView(expandLayout);
        expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));
        if (expandScrollLayout instanceof SimpleExpandScrollLayout) {
            ((SimpleExpandScrollLayout) expandScrollLayout).setContentView(getFragmentTabHost());
        }

        refreshExpandLayout();
    }

    @Override
    protected void initScrollableTab(List<CardTabInfo> list) {
        // When the widget, activity or a non-empty list is missing, the old tabs stay as they are.
        // Otherwise the strip is cleared and gets one HwSubTab per entry with position equal to
        // its index; with 3 tabs and a default index of 1, tab 1 is added selected.
        if (scrollableTab != null && getActivity() != null && list != null && !list.isEmpty()) {
            setViewVisibility(scrollableTab, View.VISIBLE);
            scrollableTab.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.appgallery_color_sub_background));
            scrollableTab.removeAllSubTabs();
            int size = list.size();
            if (subTabSelectListener == null) {
                subTabSelectListener = new HorizontalSubTabsSelectListener(this);
            }
            for (int i = 0; i < size; i++) {
                CardTabInfo cardTabInfo = list.get(i);
                HwSubTab subTab = new HwSubTab(scrollableTab, cardTabInfo.getIconUrl(), subTabSelectListener);
                subTab.setPosition(i);
                scrollableTab.addSubTab(subTab, i == getDefaultItemIndex(list));
            }
        }
    }

    @Override
    protected void initSubTabData(@NotNull BaseDetailResponse<?> response) {
        // A detached fragment ignores the response. super fills tabItemList first, so the strip
        // and filter header are rebuilt from the new data before the cache is compared.
        if (!isDetached()) {
            super.initSubTabData(response);
            updateSubTabData(tabItemList);

            if (response != null) {
                initExpandPageData(response.getDataFilterSwitch_());
            }
            refreshExpandLayout();
            refreshByFilterData();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is unregistered and dropped only when the pager still exists; the strip is
        // cleared before the base teardown.
        ViewPager2 tabHost = getFragmentTabHost();
        if (tabHost != null && horizontalSubPagerChangeListener != null) {
            tabHost.unregisterOnPageChangeCallback(horizontalSubPagerChangeListener);
            horizontalSubPagerChangeListener = null;
        }
        if (scrollableTab != null) {
            scrollableTab.removeAllSubTabs();
            scrollableTab = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        String subTabSelectedTabId = "";

        // After onDestroyView the listener is null, so "" is saved.
        if (horizontalSubPagerChangeListener != null) {
            subTabSelectedTabId = getSelectedTadId(horizontalSubPagerChangeListener.getCurrentPosition());
        }

        outState.putString("subTabSelectedTabId", subTabSelectedTabId);
    }

    @Override
    public void onTabSelect(int position) {
        // Reports the tab at this position as clicked.
        reportTabClick(position);
    }

    @Override
    protected void restoreSelectedSubTab(int selectedTabPosition) {
        super.restoreSelectedSubTab(selectedTabPosition);
        // Without a tab widget only the base restore runs. Otherwise the strip is rebuilt from
        // tabItemList before the selection and the listener's position are set.
        if (scrollableTab != null) {
            initScrollableTab(tabItemList);
            scrollableTab.setSubTabSelected(selectedTabPosition);
            if (horizontalSubPagerChangeListener != null) {
                // Keeps the listener's position equal to the restored tab so a later save stores
                // it.
                horizontalSubPagerChangeListener.setCurrentPosition(selectedTabPosition);
            }
        } else {
            return;
        }
    }

    @Override
    public void updateSubTabData(@NotNull List<? extends CardTabInfo> list) {
        // The argument is ignored; the strip is always rebuilt from a copy of tabItemList.
        initScrollableTab(new ArrayList<>(tabItemList));
    }
}
