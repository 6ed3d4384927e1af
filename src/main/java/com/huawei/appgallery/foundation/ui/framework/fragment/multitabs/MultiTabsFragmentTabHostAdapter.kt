/*
 * Supplies a ViewPager2 with one fragment per CardTabInfo in tabItemList. createFragment copies
 * the tab's fields into a CommonReqInfo, then picks a fragment by mode: secondary tabs try
 * SecondaryTabRegister and then TabRegistry, and other tabs get a list fragment built from an
 * Offer through Launcher. Pages that already exist are found by the "f" plus position tag that
 * FragmentStateAdapter gives them. refreshTabPage pushes a Bundle to every tab. Looking up a page
 * also hooks up the search bar animation. setIsSecondaryTab must be called before pages are
 * created, because only createFragment reads it.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.SecondaryTabRegister
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo
import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.ITabPageListener
import com.huawei.appgallery.foundation.ui.framework.cardframe.observer.IDataChangedObserver
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationObserver
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry
import com.huawei.fastapp.AppLogger
import com.huawei.fastapp.CardTabInfo
import com.huawei.fastapp.ListUtils

import java.lang.ref.WeakReference

/**
 * 多标签页用到的adapter，根据标签信息创建多种类型的fragment。
 */
open class MultiTabsFragmentTabHostAdapter(
        var tabItemList: List<CardTabInfo>,
        val mFragmentManager: FragmentManager,
        val mLifeCycle: Lifecycle
)
    : FragmentStateAdapter(mFragmentManager, mLifeCycle) {

    /**
     * Read only in createFragment, so changing it later does not rebuild pages that already exist.
     */
    private var isSecondaryTab = false
    /**
     * Held weakly, so the adapter does not keep the listener alive. Once it is collected,
     * setSearchBarAnimation does nothing.
     */
    private var searchBarAnimationListener: WeakReference<ISearchBarAnimationListener>? = null
    var iTabPageListener: ITabPageListener? = null
    /**
     * When true, only the page at position 0 receives the search bar listener.
     */
    private var onlyFisrtTabSearchAnimation = false
    var fragmentManager: FragmentManager? = null

    /**
     * A null bundle is only logged, and no tab is notified.
     */
    fun refreshTabPage(bundle: Bundle?) {
        if (bundle != null) {
            notifyChanged(bundle)
        } else {
            AppLogger.warnLog(TAG, "refreshTabPage, bundle == null")
        }
    }

    /**
     * For each tab, if no fragment is attached under its tag, iTabPageListener gets onTabDestroyed
     * with the bundle instead. Attached IDataChangedObserver pages get onDataChanged, and any
     * other page is only logged. getFragment also wires the search animation as a side effect.
     */
    private fun notifyChanged(bundle: Bundle) {
        for ((i, cardTabInfo) in tabItemList.withIndex()) {
            val fragment = getFragment(i)
            if (fragment == null) {
                iTabPageListener?.onTabDestroyed(cardTabInfo, bundle)
            } else if (fragment is IDataChangedObserver) {
                fragment.onDataChanged(bundle)
            } else {
                AppLogger.warnLog(TAG, "notifyChanged, fragment = $fragment, iTabPageListener = $iTabPageListener")
            }
        }
    }

    fun setOnlyFisrtTabSearchAnimation(onlyFisrtTabSearchAnimation: Boolean) {
        this.onlyFisrtTabSearchAnimation = onlyFisrtTabSearchAnimation
    }

    fun setSearchBarAnimationListener(
            searchBarAnimationListener: ISearchBarAnimationListener) {
        this.searchBarAnimationListener = WeakReference(searchBarAnimationListener)
    }

    /**
     * Example: with onlyFisrtTabSearchAnimation true, position 2 or null is skipped and position 0
     * gets the listener plus the animation flag. Pages that are not ISearchBarAnimationObserver,
     * or a listener that was collected, are ignored.
     */
    private fun setSearchBarAnimation(fragment: Fragment?, position: Int?) {
        if (fragment is ISearchBarAnimationObserver && searchBarAnimationListener?.get() != null) {
            if (onlyFisrtTabSearchAnimation) {
                // 只有第一个标签页使用搜索栏动画
                if (position != null && position == 0) {
                    fragment.setSearchBarAnimationListener(searchBarAnimationListener?.get())
                    fragment.setNeedSearchAnimation(true)
                }
            } else {
                fragment.setSearchBarAnimationListener(searchBarAnimationListener?.get())
                fragment.setNeedSearchAnimation(true)
            }
        }
    }

    /**
     * Subclasses may override this. A null return is replaced by a fresh CommonReqInfo in
     * createFragment.
     */
    protected open fun createCommonReqInfo(): CommonReqInfo? {
        return CommonReqInfo()
    }

    override fun createFragment(position: Int): Fragment {
        // Returns a blank Fragment for an empty list. getItemCount is then 0, so the pager should
        // not normally ask for a page.
        if (ListUtils.isEmpty(tabItemList)) {
            AppLogger.warnLog("AppListFragment", "empty tabItemList. getItem position = $position")
            return Fragment()
        }

        // 根据position从tabItemList中获取一个CardTabInfo的对象
        val cardTabInfo = tabItemList[position]
        // Every tab gets its own CommonReqInfo, filled from that tab's CardTabInfo.
        var commonReqInfo = createCommonReqInfo()
        if (commonReqInfo == null) commonReqInfo = CommonReqInfo()
        // CommonReqInfo对象的赋值，存储当前的标签参数
        commonReqInfo.setSupportNetwrokCache(true)
        commonReqInfo.setUri(cardTabInfo.title)
        commonReqInfo.setFragmentID(cardTabInfo.position)
        commonReqInfo.setMarginTop(cardTabInfo.count)
        commonReqInfo.setTitle(cardTabInfo.iconUrl)
        commonReqInfo.setTraceId(cardTabInfo.description)
        commonReqInfo.setNeedShowTitle(false)
        commonReqInfo.setReturnTabId(cardTabInfo.tag)
        commonReqInfo.setSpinnerItem(cardTabInfo.spinnerItem)
        commonReqInfo.setDataFilterSwitch(cardTabInfo.filterSwitch)
        commonReqInfo.setSelected(false)
        commonReqInfo.setPageLevel(cardTabInfo.pageType)
        commonReqInfo.setSwipeDownRefresh(cardTabInfo.limit)
        commonReqInfo.setStatKey(cardTabInfo.link)
        commonReqInfo.setStyle(cardTabInfo.offset)
        // The selection state becomes the refresh flag, which getThirdFragmentOffer later passes
        // to request.setRefresh.
        commonReqInfo.isRefresh = cardTabInfo.isSelected

        if (isSecondaryTab) { // 二级导航
            var tabStyle = TabStyle.SECONDARY_LIST_TAB
            // Special tabs use the multi-tab secondary style, and all other secondary tabs use the
            // list style.
            if (cardTabInfo.isSpecial) {
                tabStyle = TabStyle.SECONDARY_MULTI_TAB
            }
            commonReqInfo.setTabStyle(tabStyle)
            return createSecondComponentFragment(commonReqInfo)
        } else { // 三级导航
            commonReqInfo.setTabStyle(TabStyle.THIRD_TAB)
            // The tab style is set before the offer is built, so the request carries THIRD_TAB.
            val offer = getThirdFragmentOffer(commonReqInfo)
            // A missing offer still yields a blank Fragment, because createFragment must return a
            // non-null page.
            return if (offer == null) {
                AppLogger.warnLog("AppListFragment", "getItem, offer == null, position: $position")
                Fragment()
            } else {
                Launcher.getLauncher().makeFragment(offer)
            }
        }
    }

    /**
     * Lookup order: first a fragment registered in SecondaryTabRegister for the style, then an
     * offer in TabRegistry for the uri, and otherwise a blank Fragment.
     */
    private fun createSecondComponentFragment(
            commonReqInfo: CommonReqInfo): Fragment {
        val fragment = SecondaryTabRegister.getTabFragment(commonReqInfo.style,  commonReqInfo)
        if (fragment != null) {
            return fragment
        }
        val offer = TabRegistry.getTabFragmentOffer(commonReqInfo.uri, commonReqInfo)
        return if (offer != null) {
            Launcher.getLauncher().makeFragment(offer)
        } else {
            AppLogger.warnLog(TAG, "getItem, offer == null, position: " + commonReqInfo + ".fragmentID")
            Fragment()
        }
    }

    /**
     * Returns null when the page at that position is not currently held by the fragment manager.
     * Each call also reapplies the search animation setup.
     */
    fun getFragment(position: Int?): Fragment? {
        val fragment = mFragmentManager.findFragmentByTag("f$position")
        setSearchBarAnimation(fragment, position)
        return fragment
    }

    /**
     * Always follows the current tabItemList. Replacing the list needs a notify call on the
     * adapter to take effect.
     */
    override fun getItemCount(): Int {
        return tabItemList.size
    }

    /**
     * Wraps an AppListFragmentRequest, holding the refresh flag and the CommonReqInfo, in a
     * protocol under "simple.list.fragment". An IllegalArgumentException or ClassCastException is
     * logged and gives null.
     */
    protected open fun getThirdFragmentOffer(commonReqInfo: CommonReqInfo): Offer? {
        val offer: Offer? = null
        // Kept as the message when the ClassCastException branch, which sets nothing, is taken.
        var errorInfo = "getTabFragmentOffer ClassCastException!"
        try {
            val protocol = AppListFragmentProtocol<AppListFragmentRequest>()
            // AppListFragment的2个协议参数，刷新控制位和CommonReqInfo对象
            val request = AppListFragmentRequest()
            request.setRefresh(commonReqInfo.isRefresh)
            request.setCommonReqInfo(commonReqInfo)
            protocol.setRequest(request)
            return Offer("simple.list.fragment", protocol)
        } catch (e: IllegalArgumentException) {
            errorInfo = "getTabFragmentOffer IllegalArgumentException!"
        } catch (e: ClassCastException) {
        }
        AppLogger.warnLog(TAG, errorInfo)
        return offer
    }

    /**
     * Must be called before the pager creates pages, since createFragment picks its branch from
     * this flag.
     */
    fun setIsSecondaryTab(isSecondaryTab: Boolean) {
        this.isSecondaryTab = isSecondaryTab
    }

    companion object {
        private const val TAG = "MultiTabsFragmentTabHostAdapter"
    }
}
