/*
 * Multi-tab page whose sub tabs appear in a horizontal RecyclerView strip above a ViewPager2, with
 * an optional expandable filter header. initListDataLayout builds the strip and the header once
 * the view exists. initSubTabData then refreshes the tab list and filter state for each response,
 * and relies on the tab adapter having been created first. Tapping a tab jumps the pager without
 * animation and smooth-scrolls the strip to it. Once scrolling stops, the selected tab sends an
 * accessibility focus event.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ExpandLayoutScroll;
import com.huawei.appgallery.foundation.ui.framework.cardframe.widget.FilterDataLayout;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.CentralLinearSmoothScroller;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsFragment;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;
import com.huawei.appmarket.framework.widget.SimpleExpandScrollLayout;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.CardTabInfo;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HorizontalMultiTabsFragment
        extends MultiTabsFragment<AppListFragmentProtocol<AppListFragmentRequest>> {

    private static final String TAG = "HorizontalMultiTabsFragment";

    private RecyclerView tabsRecyclerView;

    /**
     * Kept across view recreation: onDestroyView detaches it from the RecyclerView but does not
     * clear it, so initListDataLayout reuses it along with its selection listener.
     */
    private HorizontalTabsAdapter tabsRecyclerViewAdapter;

    /**
     * Adds a horizontal gap after every tab except the last, placed on the left in right-to-left
     * layouts and on the right otherwise. With four tabs, positions 0 to 2 get the gap and
     * position 3 gets none.
     */
    private static class HorizonSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private boolean isRTL;

        HorizonSpaceItemDecoration() {
            isRTL = FormatUtils.isRtlLayout(AppContextHolder.getInstance().getContext());
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Without an adapter there is no item count for finding the last tab, so no offsets
            // are set.
            if (parent.getAdapter() == null) {
                return;
            }
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                int margin = (int) parent.getResources()
                        .getDimension(com.huawei.appmarket.hiappbase.R.dimen.appgallery_elements_margin_horizontal_m);
                if (isRTL) {
                    outRect.left = margin;
                } else {
                    outRect.right = margin;
                }
            }
        }
    }

    /**
     * Compares the current filter switch with the cached one. Only when both exist and differ does
     * it pass the current one to FilterDataLayout.refreshCacheFilterStr and reload through
     * notifyDataChanged.
     */
    private void refreshByFilterData() {
        BaseDetailResponse.DataFilterSwitch newDataFilterSwitch = getCacheFilterSwitch();
        if (newDataFilterSwitch == null || dataFilterSwitch == null) {
            return;
        }
        if (!dataFilterSwitch.equals(newDataFilterSwitch)) {
            FilterDataLayout.refreshCacheFilterStr(dataFilterSwitch);
            notifyDataChanged();
        }
    }

    /**
     * Shows or hides the expandable filter header according to hasExpandLayout. When the header is
     * shown, this fragment is registered as its filter listener and the header receives the filter
     * switch.
     */
    private void refreshExpandLayout() {
        if (expandScrollLayout == null) {
            AppLogger.warnLog(TAG, "refreshExpandLayout, expandScrollLayout null");
            return;
        }
        if (!hasExpandLayout) {
            expandScrollLayout.setHasExpandLayout(false);
            expandScrollLayout.setExpandEnabled(false);
            setViewVisibility(expandLayout, View.GONE);
        } else {
            expandScrollLayout.setHasExpandLayout(true);
            expandScrollLayout.setExpandEnabled(true);
            setViewVisibility(expandLayout, View.VISIBLE);
            expandLayout.setDataFilterListener(this);
            // The cached switch replaces the current one when the current para is empty or equal
            // to the cached para. For example, current a with cached a uses the cached switch,
            // while current b with cached a keeps the current one.
            if (dataFilterSwitch != null && getCacheFilterSwitch() != null) {
                BaseDetailResponse.DataFilterSwitch newDataFilterSwitch = getCacheFilterSwitch();
                if (TextUtils.isEmpty(dataFilterSwitch.getPara_())
                        || dataFilterSwitch.getPara_().equals(newDataFilterSwitch.getPara_())) {
                    dataFilterSwitch = newDataFilterSwitch;
                }
            }
            expandLayout.setFilterData(dataFilterSwitch);
        }
    }

    /**
     * Inflating with a non-null container attaches the horizontal content layout directly to it.
     */
    @Override
    public void createContentLayout(@NotNull ViewGroup container) {
        inflater.inflate(com.huawei.appmarket.hiappbase.R.layout.hiappbase_multi_tabs_fragment_horizon_content,
                container);
    }

    @Override
    protected void initLayoutBySuccRes(@Nullable BaseDetailResponse response) {
        super.initLayoutBySuccRes(response);
    }

    @Override
    protected void initListDataLayout() {
        super.initListDataLayout();
        tabsRecyclerView = rootView.findViewById(com.huawei.appmarket.hiappbase.R.id.tab_recycler_view);
        ScreenUiHelper.setViewLayoutPadding(tabsRecyclerView);
        if (tabsRecyclerViewAdapter == null) {
            tabsRecyclerViewAdapter = new HorizontalTabsAdapter();
            tabsRecyclerViewAdapter.setSelectListener(this);
        }
        tabsRecyclerView.setAdapter(tabsRecyclerViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabsRecyclerView.setLayoutManager(layoutManager);
        HorizonSpaceItemDecoration itemDecoration = new HorizonSpaceItemDecoration();
        // Index -1 appends the decoration after any existing ones.
        tabsRecyclerView.addItemDecoration(itemDecoration, -1);
        // Must follow adapter creation, because updateSubTabData uses tabsRecyclerViewAdapter
        // without a null check.
        updateSubTabData(tabItemList);

        expandScrollLayout =
                rootView.findViewById(com.huawei.appmarket.hiappbase.R.id.horizon_tab_expand_scroll_layout_id);
        expandLayout =
                rootView.findViewById(com.huawei.appmarket.hiappbase.R.id.hiappbase_expand_layout_id);
        // The head view and scroll listener are attached before refreshExpandLayout, which reads
        // expandScrollLayout and expandLayout.
        expandScrollLayout.setHeadView(expandLayout);
        expandScrollLayout.setOnScrollListener(new ExpandLayoutScroll(this));
        if (expandScrollLayout instanceof SimpleExpandScrollLayout) {
            ((SimpleExpandScrollLayout) expandScrollLayout).setContentView(getTabsContentLayout());
        }
        refreshExpandLayout();
    }

    @Override
    protected void initSubTabData(@NotNull BaseDetailResponse<?> detailResponse) {
        // A response that arrives after the fragment is detached is ignored.
        if (isDetached()) {
            return;
        }
        super.initSubTabData(detailResponse);
        updateSubTabData(tabItemList);
        if (detailResponse != null) {
            initExpandPageData(detailResponse.getDataFilterSwitch_());
        }
        // The header is refreshed before refreshByFilterData, so the comparison uses the switch
        // the header ended up with, which may be the cached one.
        refreshExpandLayout();
        refreshByFilterData();
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapter unhooks the RecyclerView from the retained adapter. Nulling the
        // field turns scrollTabToCenter and any pending scroll listener into no-ops.
        super.onDestroyView();
        if (tabsRecyclerView != null) {
            tabsRecyclerView.setAdapter(null);
        }
        tabsRecyclerView = null;
    }

    /**
     * Jumps the pager straight to the tab without a page animation, then smooth-scrolls the strip
     * to it and reports the click.
     */
    @Override
    public void onTabSelect(int position) {
        ViewPager2 viewPager2 = getFragmentTabHost();
        if (viewPager2 != null) {
            viewPager2.setCurrentItem(position, false);
        }
        scrollTabToCenter(position);
        reportTabClick(position);
    }

    /**
     * After the superclass restores the selection, the adapter receives the same default position
     * and is redrawn. The strip then scrolls to whatever position the adapter reports as selected.
     */
    @Override
    protected void restoreSelectedSubTab(int position) {
        super.restoreSelectedSubTab(position);
        if (tabsRecyclerViewAdapter != null) {
            tabsRecyclerViewAdapter.setDefaultPosition(position);
            tabsRecyclerViewAdapter.notifyDataSetChanged();
            scrollTabToCenter(tabsRecyclerViewAdapter.getSelectedPosition());
        }
    }

    @Override
    public void updateSubTabData(@NotNull List<? extends CardTabInfo> mIssueColumn) {
        // Builds the strip from the tabItemList field, copied into a new list so later changes to
        // that list do not alter the adapter's list. Throws NullPointerException if called before
        // initListDataLayout has created the adapter.
        tabsRecyclerViewAdapter.setItemList(new ArrayList<>(tabItemList));
        tabsRecyclerViewAdapter.setDefaultPosition(getDefaultSelectedPosition());
        tabsRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void scrollTabToCenter(final int position) {
        // Returns early when the view, context or layout manager is gone, for example after
        // onDestroyView.
        if (tabsRecyclerView == null) {
            return;
        }
        Context context = getContext();
        RecyclerView.LayoutManager layoutManager = tabsRecyclerView.getLayoutManager();
        if (context == null || layoutManager == null) {
            return;
        }
        CentralLinearSmoothScroller linearSmoothScroller = new CentralLinearSmoothScroller(context);
        linearSmoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(linearSmoothScroller);
        // One-shot listener: the first time scrolling settles to idle, it looks up the adapter's
        // selected position at that moment, not the requested one, and then removes itself.
        tabsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        tabsRecyclerView != null && tabsRecyclerViewAdapter != null) {
                    HorizontalTabsAdapter.ViewHolder viewHolder = (HorizontalTabsAdapter.ViewHolder)
                            tabsRecyclerView.findViewHolderForAdapterPosition(
                                    tabsRecyclerViewAdapter.getSelectedPosition());
                    // The holder is null when the selected tab is not currently laid out, in which
                    // case no focus event is sent.
                    if (viewHolder != null && viewHolder.getToggleButton() != null) {
                        viewHolder.getToggleButton().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                    tabsRecyclerView.removeOnScrollListener(this);
                }
            }
        });
    }
}
