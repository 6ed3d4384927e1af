/*
 * Handles sub-tab strip events for a BaseListFragment. On selection with appearance 1, it first
 * primes the SubPagerChange so the pager's own offsets do not drive the strip during the switch.
 * It then records an analytics step and reports the click with title, icon URL, red-dot status and
 * service type. Finally it moves the pager to the tab. Reselection is passed to the fragment's
 * onColumnReselected, and unselection does nothing. The fragment and pager listener are held
 * weakly. Priming happens only after setSubPagerChangeRef has been called.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.fastapp.AnalyticStepManager;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.CardTabInfo;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.ListUtils;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

class SubTabSelected implements HwSubTabListener {
    private static final String TAG = "SubTabSelected";
    private WeakReference<BaseListFragment> baseListFragmentRef;
    private WeakReference<SubPagerChange> subPagerChangeRef;
    /**
     * Set once a page change has been recorded; from then on, switches to tab 0 are recorded too,
     * which the first switch cannot be.
     */
    private boolean hasChangedPage = false;

    public SubTabSelected(BaseListFragment baseListFragment) {
        if (baseListFragment != null) {
            this.baseListFragmentRef = new WeakReference<>(baseListFragment);
        }
    }

    /**
     * A checked tab reports a red dot exactly once, because it is unchecked here; later clicks
     * report whatever isEnabled returns.
     */
    private boolean isShowRedDot(CardTabInfo tabInfo) {
        if (tabInfo.isChecked()) {
            tabInfo.setChecked(false);
            return true;
        }
        return tabInfo.isEnabled();
    }

    private void reportTabClick(HwSubTab tab, BaseListFragment baseListFragment) {
        List tabItemList = baseListFragment.tabItemList;
        if (!ListUtils.isEmpty(tabItemList)) {
            // The tab's position is used directly as the index into tabItemList.
            CardTabInfo tabItem = (CardTabInfo) tabItemList.get(tab.getPosition());
            if (tabItem == null || TextUtils.isEmpty(tabItem.getTitle())) {
                StringBuilder sb = new StringBuilder();
                sb.append("reportTabClick, tabItem = ");
                sb.append(tabItem == null ? "null" : tabItem.getTitle());
                AppLogger.infoLog(TAG, sb.toString());
                return;
            }
            baseListFragment.reportClickEvent(tabItem.getTitle());
            // Status 1 means the red dot was shown and 2 that it was hidden. The report's tabId
            // carries the tab title and its tabName carries the icon URL.
            int status = isShowRedDot(tabItem) ? TabClickReportData.RED_STATUS_SHOW : TabClickReportData.RED_STATUS_HIDE;
            TabClickReportData reportData = new TabClickReportData.Builder().tabId(tabItem.getTitle())
                    .tabName(tabItem.getIconUrl()).redStatus(status)
                    .serviceType(String.valueOf(GameCenterManager.getServiceType2(
                            baseListFragment.getActivity()))).build();
            TabClickReportHelper.onTabClickReport(reportData);
            AppLogger.infoLog(TAG, "reportTabClick, subtab_click, tabId = " + tabItem.getTitle());
        } else {
            AppLogger.warnLog(TAG, "reportTabClick, tabItemList is empty.");
        }
    }

    @Override
    public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
        if (baseListFragmentRef != null) {
            BaseListFragment baseListFragment = baseListFragmentRef.get();
            if (baseListFragment != null) {
                baseListFragment.onColumnReselected();
            }
        }
    }

    @Override
    public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
        // baseListFragmentRef is null only when this listener was built with a null fragment.
        if (tab == null || baseListFragmentRef == null) {
            AppLogger.warnLog(TAG,
                    new StringBuilder(32).append("onSubTabSelected, tab = ").append(tab)
                            .append(", baseListFragmentRef = ").append(baseListFragmentRef).toString());
            return;
        }

        BaseListFragment baseListFragment = baseListFragmentRef.get();
        SubPagerChange subPagerChange = null;
        if (subPagerChangeRef != null) {
            subPagerChange = subPagerChangeRef.get();
        }

        if (baseListFragment != null) {
            HwSubTabWidget scrollTab = baseListFragment.scrollableTab;
            int appearance = 0;
            if (scrollTab != null) {
                appearance = scrollTab.getSubTabAppearance();
            }
            // Clearing isPageScroll makes SubPagerChange skip strip offsets while the pager moves.
            // The target position lets it reset its flags once the pager rests there.
            if (appearance == 1 && subPagerChange != null) {
                subPagerChange.setPageScroll(false);
                subPagerChange.setSubTabSelected(true);
                subPagerChange.setTargetPosition(tab.getPosition());
            }
            HwViewPager viewPager = baseListFragment.viewPager;
            // For example, a first click from page 2 to tab 0 records no step, while a click to
            // tab 1 does and sets the flag; later switches to tab 0 are then recorded.
            if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()
                    && (tab.getPosition() > 0 || hasChangedPage)) {
                hasChangedPage = true;
                AnalyticStepManager.addStep("SubPagerChange onPageSelected");
            }
            // The click is reported before the pager moves, even when the tab is already the
            // current page.
            reportTabClick(tab, baseListFragment);
            // The pager is moved only when it shows a different page, so reselecting the current
            // page causes no page change.
            if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        } else {
            AppLogger.warnLog(TAG, "onSubTabSelected, baseListFragment == null");
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
    }

    void setSubPagerChangeRef(SubPagerChange subPagerChange) {
        this.subPagerChangeRef = new WeakReference<>(subPagerChange);
    }
}
