/*
 * Builds and tracks the fragments shown in a tabbed pager, one page per CardTabInfo in
 * tabItemList. getItem turns each tab entry into a CommonReqInfo and resolves a fragment, first
 * through SecondaryTabRegister by style and then through a TabRegistry offer. If neither yields
 * one, it uses a blank Fragment. setPrimaryItem and lazyLoadTabFragment switch ILazyLoadedPage
 * pages between visible and invisible as the selection moves. nextScrollPosition lets a caller
 * mark the one page that should not start hidden. refreshTabPage and setNeedSearchAnimation push a
 * bundle or a search-bar listener into every fragment the FragmentManager currently holds.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.SecondaryTabRegister;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.BaseListFragment;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.ITabPageListener;
import com.huawei.appgallery.foundation.ui.framework.cardframe.observer.IDataChangedObserver;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener;
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationObserver;
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.CardTabInfo;
import com.huawei.fastapp.ListUtils;
import com.huawei.uikit.hwviewpager.widget.HwFragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class TabListPagerAdapter extends HwFragmentStatePagerAdapter {

    private static final String TAG = "TabListPagerAdapter";
    /**
     * Used only to look up live fragments by index in getFragment, notifyChanged and
     * setNeedSearchAnimation; when null those methods do nothing or return null.
     */
    private FragmentManager mFragmentManager;
    /**
     * Weak, so the adapter does not keep the parent list alive; while it is null or cleared,
     * lazyLoadTabFragment treats the parent as visible.
     */
    private WeakReference<BaseListFragment> baseListFragment;
    private ITabPageListener iTabPageListener;
    private List<CardTabInfo> tabItemList;

    private boolean isNeedSearchAnimation = false;
    private WeakReference<ISearchBarAnimationListener> searchBarAnimationListener;

    /**
     * The fragment last passed to setPrimaryItem; it is compared by identity so selection
     * callbacks fire only when the page actually changes.
     */
    protected Fragment mCurrentPrimaryItem = null;
    /**
     * 即将展示的Tab位置，-1表示未设置
     */
    private int nextScrollPosition = -1;

    public TabListPagerAdapter(Activity paramActivity, FragmentManager paramFragmentManagerOld,
                        List<CardTabInfo> tabItemList) {
        super(paramFragmentManagerOld);
        this.tabItemList = tabItemList;
        this.mFragmentManager = paramFragmentManagerOld;
        // Calls size() on the list directly, so the constructor needs a non-null list even though
        // getCount tolerates null.
        AppLogger.traceLog(TAG, "TabListPagerAdapter, tabItemList.size: " + tabItemList.size());
    }

    /**
     * Hook for subclasses to supply their own CommonReqInfo subtype before getItem fills it in.
     */
    protected CommonReqInfo createCommonReqInfo() {
        return new CommonReqInfo();
    }

    /**
     * First of the two lookups in getItem; a null return falls through to the TabRegistry offer.
     */
    protected Fragment createComponentFragment(CommonReqInfo commonReqInfo) {
        return SecondaryTabRegister.getTabFragment(commonReqInfo.getStyle(), commonReqInfo);
    }

    /**
     * After this, lazyLoadTabFragment no longer sees the parent list and always allows a page to
     * become visible.
     */
    public void destroy() {
        baseListFragment = null;
    }

    @Override
    public int getCount() {
        if(tabItemList != null) {
            return tabItemList.size();
        } else {
            return 0;
        }
    }

    /**
     * @return 返回当前Tab位置的Fragment对象
     */
    public Fragment getCurrentItem() {
        return this.mCurrentPrimaryItem;
    }

    /**
     * 返回指定的Tab位置的Fragment对象
     */
    public Fragment getFragment(int position) {
        if (mFragmentManager == null) {
            return null;
        }
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        // The index is into the FragmentManager's own list, not into tabItemList, so it matches a
        // tab position only when the two lists line up.
        if (fragmentList.size() <= position || position < 0) {
            return null;
        }
        Fragment fragment = fragmentList.get(position);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (!ListUtils.isEmpty(tabItemList)) {
            CardTabInfo tabItem = tabItemList.get(position);
            if (null == tabItem) {
                AppLogger.warnLog(TAG, "getItem, tabItem == null, position: " + position);
            } else {
                CommonReqInfo commonReqInfo = createCommonReqInfo();
                // Each field below is filled from the tab entry getter shown on the same line; the
                // target fragment reads them back under the setter names, so the pairings must
                // stay as they are (the title, for example, comes from getIconUrl, the same value
                // getPageTitle shows).
                commonReqInfo.setSupportNetwrokCache(true);
                commonReqInfo.setUri(tabItem.getTitle());
                commonReqInfo.setFragmentID(tabItem.getPosition());
                commonReqInfo.setMarginTop(tabItem.getCount());
                commonReqInfo.setTitle(tabItem.getIconUrl());
                // A special tab is flagged as not a plain tab page and, below, gets the multi-tab
                // style; every other tab gets the list-tab style.
                commonReqInfo.setTabPage(!tabItem.isSpecial());
                commonReqInfo.setNeedShowTitle(false);
                commonReqInfo.setReturnTabId(tabItem.getTag());
                commonReqInfo.setSpinnerItem(tabItem.getSpinnerItem());
                commonReqInfo.setDataFilterSwitch(tabItem.getFilterSwitch());
                commonReqInfo.setSelected(false);
                commonReqInfo.setStyle(tabItem.getOffset());
                commonReqInfo.setPageLevel(tabItem.getPageType());
                commonReqInfo.setStatKey(tabItem.getLink());
                commonReqInfo.setSwipeDownRefresh(tabItem.getLimit());
                commonReqInfo.setOrigTabId(tabItem.getSubtitle());
                commonReqInfo.setRealTabId(tabItem.getPageId());
                commonReqInfo.setRefresh(tabItem.isSelected());
                if (tabItem.isSpecial()) {
                    commonReqInfo.setTabStyle(TabStyle.SECONDARY_MULTI_TAB);
                } else {
                    commonReqInfo.setTabStyle(TabStyle.SECONDARY_LIST_TAB);
                }

                fragment = createComponentFragment(commonReqInfo);

                if (null == fragment) {
                    // The fallback is keyed by the tab's getTitle value, the same value stored as
                    // the request uri above.
                    Offer offer = TabRegistry.getTabFragmentOffer(tabItem.getTitle(), commonReqInfo);
                    if (null != offer) {
                        fragment = Launcher.getLauncher().makeFragment(offer);
                    } else {
                        AppLogger.warnLog(TAG, "getItem, offer == null, position: " + position);
                    }
                }

                if (fragment != null) {
                    // Lazy pages start hidden unless they are the page about to be scrolled to;
                    // setPrimaryItem makes them visible later.
                    if (fragment instanceof ILazyLoadedPage) {
                        // 非即将展示的Tab页面设置为不可见
                        if (nextScrollPosition != position) {
                            ((ILazyLoadedPage) fragment).setVisibility(View.INVISIBLE);
                        }
                    }

                    // 滚动到指定Tab页面时，清空nextScrollPosition，还原初始值
                    if (nextScrollPosition == position) {
                        // The marker is cleared only once a fragment was actually built for it.
                        // Example: after setNextScrollPosition(2), getItem(1) hides its page and
                        // getItem(2) leaves its page as is and resets the marker to -1, so a later
                        // getItem(2) would hide it too.
                        nextScrollPosition = -1;
                    }
                }
            }
        } else {
            StringBuilder strBuff = new StringBuilder();
            strBuff.append("getItem, tabItemList: ").append(tabItemList == null ? "null" : tabItemList.size());
            AppLogger.warnLog(TAG, strBuff.toString());
        }

        // Guarantees the pager never receives null, at the cost of an empty page for a tab that
        // could not be resolved.
        if (null == fragment) {
            fragment = new Fragment();
            AppLogger.warnLog(TAG, "getItem, ft == null, position: " + position);
        }
        //如果TAB页有需要监听搜索栏动画
        setSearchAnimationListener(fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // The returned -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged discards
        // and recreates all pages whatever the superclass answered.
        super.getItemPosition(object);
        // 始终重建页面
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        if (!ListUtils.isEmpty(tabItemList)) {
            CardTabInfo tabItem = tabItemList.get(position);
            // Returns null for a missing entry or an empty getIconUrl value, giving that tab no
            // title.
            if (tabItem != null && !TextUtils.isEmpty(tabItem.getIconUrl())) {
                title = tabItem.getIconUrl();
            }
        }
        return title;
    }

    protected List<CardTabInfo> getTabItemList() {
        return tabItemList;
    }

    private void lazyLoadTabFragment(Fragment fragment) {
        boolean visibleFragment = true;

        // 一级页面不可见时，不设置Tab页可见
        boolean listVisible = true;
        // The parent counts as visible unless its fragment is still reachable and reports a
        // visibility other than VISIBLE.
        if (baseListFragment != null) {
            BaseListFragment property = baseListFragment.get();
            if (property != null) {
                listVisible = property.getVisibility() == View.VISIBLE;
            }
        }
        if (!listVisible) {
            visibleFragment = false;
        }
        // Only ILazyLoadedPage fragments are touched, and only when they are not already visible.
        if (visibleFragment && (fragment instanceof ILazyLoadedPage)) {
            ILazyLoadedPage property = (ILazyLoadedPage) fragment;
            if (property.getVisibility() != View.VISIBLE) {
                property.setVisibility(View.VISIBLE);
            }
        }
    }

    private void notifyChanged(Bundle bundle) {
        if (mFragmentManager == null) {
            return;
        }
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        // Walks the FragmentManager's fragments by index and assumes index i corresponds to
        // tabItemList entry i.
        for (int index = 0; index < fragmentList.size(); index++) {
            Fragment fragment = fragmentList.get(index);
            if (fragment instanceof IDataChangedObserver) {
                ((IDataChangedObserver) fragment).onDataChanged(bundle);
            } else if (fragment == null && iTabPageListener != null && index < tabItemList.size()) {
                CardTabInfo tabItem = tabItemList.get(index);
                if (tabItem != null) {
                    iTabPageListener.onTabDestroyed(tabItem, bundle);
                }
            } else {
                StringBuilder strBuff = new StringBuilder();
                strBuff.append("notifyChanged, fragment = ").append(fragment)
                        .append(", iTabPageListener = ").append(iTabPageListener);
                AppLogger.warnLog(TAG, strBuff.toString());
            }
        }
    }

    public void refreshTabPage(Bundle args) {
        if (args != null) {
            notifyChanged(args);
        } else {
            AppLogger.warnLog(TAG, "refreshTabPage, bundle == null");
        }
    }

    public void setBaseListFragment(BaseListFragment baseListFragment) {
        this.baseListFragment = new WeakReference<>(baseListFragment);
    }

    /**
     * 设置当前是否需要监听搜索栏动画事件，如果需要监听，会将当前的监听对象传入TAB页中
     */
    public void setNeedSearchAnimation(boolean needAnimation, ISearchBarAnimationListener listener) {
        // The flag is stored even when the listener is null, but a null listener leaves any
        // earlier weak listener in place.
        isNeedSearchAnimation = needAnimation;
        if (listener == null) {
            return;
        }
        searchBarAnimationListener = new WeakReference<>(listener);
        if (!isNeedSearchAnimation) {
            return;
        }

        // Existing fragments are updated at once and unconditionally; pages created later get the
        // listener through setSearchAnimationListener in getItem and setPrimaryItem.
        List<Fragment> fragmentList = mFragmentManager == null ? null : mFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof ISearchBarAnimationObserver) {
                    ISearchBarAnimationObserver observer = (ISearchBarAnimationObserver) fragment;
                    observer.setNeedSearchAnimation(true);
                    observer.setSearchBarAnimationListener(listener);
                }
            }
        }

    }

    /**
     * 设置即将展示的Tab位置。在getItem中，除该位置外的懒加载页面会被设置为不可见
     */
    public void setNextScrollPosition(int position) {
        nextScrollPosition = position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // On a change, the new page is told it is selected and made visible before the old page is
        // unselected and hidden.
        if (fragment != mCurrentPrimaryItem) {
            if (fragment instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) fragment).onColumnSelected(position);
            }

            lazyLoadTabFragment(fragment);

            if (mCurrentPrimaryItem instanceof OnColumnChangeListener) {
                ((OnColumnChangeListener) mCurrentPrimaryItem).onColumnUnselected();
            }
            if (mCurrentPrimaryItem instanceof ILazyLoadedPage) {
                // 另外设置上个可见Tab不可见
                ((ILazyLoadedPage) mCurrentPrimaryItem).setVisibility(View.INVISIBLE);
            }
        }
        // Stored before the search-bar step and the superclass call, so getCurrentItem already
        // returns the new page while they run.
        mCurrentPrimaryItem = fragment;

        //如果TAB页有需要监听搜索栏动画
        setSearchAnimationListener(fragment);

        super.setPrimaryItem(container, position, object);
    }

    /**
     * 判断Tab页是否需要监听搜索栏动画，如果需要，设置监听对象
     */
    private void setSearchAnimationListener(Fragment fragment){
        // Unlike setNeedSearchAnimation, this never replaces a listener the fragment already has;
        // it only fills an empty one, and does nothing once the weak listener has been collected.
        if (isNeedSearchAnimation && searchBarAnimationListener != null &&
                fragment instanceof ISearchBarAnimationObserver) {
            ISearchBarAnimationListener listener = searchBarAnimationListener.get();
            if (listener != null) {
                ISearchBarAnimationObserver observer = (ISearchBarAnimationObserver) fragment;
                if(observer.getSearchBarAnimationListener() == null) {
                    observer.setSearchBarAnimationListener(listener);
                    observer.setNeedSearchAnimation(true);
                }
            }
        }
    }

    public void setTabPageListener(ITabPageListener iTabPageListener) {
        this.iTabPageListener = iTabPageListener;
    }

}
