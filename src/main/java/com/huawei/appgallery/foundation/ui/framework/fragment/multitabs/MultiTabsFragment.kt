/*
 * Hosts several sub-tab pages in a ViewPager2 that users cannot swipe, switching pages only
 * through the tab-select callbacks. initListDataLayout builds the content layout, then initTabHost
 * wires up the pager, a page-change callback and the adapter. initSubTabData later fills the
 * adapter from the detail response and opens defaultSelectedPosition. The column's selected state
 * flows from onColumnSelected and onColumnUnselected into the callback, and a tab-click report
 * made while the column is unselected waits in pendingClickReport until it is selected. Questions
 * about scroll-top, visibility and reselection go to the fragment under the pager's current item.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.store.bean.detail.DetailRequest
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.ResetPageCache
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TabClickReportData
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.TabClickReportHelper
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage
import com.huawei.appgallery.foundation.ui.framework.fragment.AppListFragment
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener
import com.huawei.appgallery.foundation.ui.framework.listener.OnColumnChangeListener
import com.huawei.appgallery.foundation.ui.framework.listener.ScrollOnTop
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse
import com.huawei.appgallery.taskfragment.api.TaskFragment
import com.huawei.appmarket.hiappbase.R
import com.huawei.fastapp.AppLogger
import com.huawei.fastapp.CardTabInfo
import com.huawei.fastapp.GameCenterManager
import java.lang.ref.WeakReference

abstract class MultiTabsFragment<T : AppListFragmentProtocol<out AppListFragmentRequest>> : AppListFragment<T>(),
    MultiTabsSelectListener {

    /**
     * Set when sub-tab data arrives while this column is unselected; onColumnSelected then reports
     * the default tab once and clears it.
     */
    private var pendingClickReport = false

    companion object {

        /**
         * Bundle key under which onSaveInstanceState stores the pager's current item and
         * onViewStateRestored reads it back.
         */
        private const val SelectedTabPositionKey = "SelectedTabPositionKey"

        private const val TAG = "MultiTabsFragment"
    }

    protected var tabsContentLayout: View? = null
    var fragmentTabHost: ViewPager2? = null

    var multiTabsPagerCallBack: MultiTabsPagerCallBack? = null

    /**
     * Page opened after sub-tab data loads; onViewStateRestored overwrites it, and getInt yields 0
     * if the key is absent.
     */
    protected var defaultSelectedPosition = 0

    /**
     * Created in initTabHost and cleared in onDestroyView, so every use checks it for null.
     */
    protected var fragmentTabHostAdapter: MultiTabsFragmentTabHostAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.hiappbase_multi_tabs_fragment
    }

    abstract fun createContentLayout(viewParent: ViewGroup)

    abstract fun updateSubTabData(list: List<CardTabInfo>)

    /**
     * Switches without animation, then reports the click for the newly shown index.
     */
    override fun onTabSelect(index: Int) {
        fragmentTabHost?.setCurrentItem(index, false)
        reportTabClick(index)
    }

    override fun onTabUnSelect(index: Int) {
    }

    /**
     * Reselecting the current tab passes onColumnReselected to that tab's fragment, but only if it
     * implements OnColumnChangeListener.
     */
    override fun onTabReSelect(index: Int) {
        val hostAdapter = fragmentTabHostAdapter ?: return
        val fragment = hostAdapter.getFragment(index)
        if (fragment is OnColumnChangeListener) {
            fragment.onColumnReselected()
        }
    }

    /**
     * getOrNull turns an out-of-range position into null, which lands in the warning branch. The
     * report sends title as the tab id and iconUrl as the tab name.
     */
    protected open fun reportTabClick(position: Int) {
        val tabItem = tabItemList?.getOrNull(position)
        // Elvis binds tighter than the comparison, so this reads (length ?: 0) > 0, and a null tab
        // or null title counts as length 0.
        if (tabItem?.title?.length ?: 0 > 0) {
            reportClickEvent(tabItem!!.title)
            val reportData = TabClickReportData.Builder().tabId(tabItem.title)
                .tabName(tabItem.iconUrl)
                .serviceType(GameCenterManager.getServiceType2(activity).toString())
                .build()
            TabClickReportHelper.onTabClickReport(reportData)
            AppLogger.traceLog(TAG, "reportTabClick, subtab_click, tabId = ${tabItem.title}")
        } else {
            AppLogger.warnLog(TAG, "reportTabClick, tabItem = ${tabItem?.title}")
        }
    }

    override fun onSetRequestType(req: DetailRequest?) {}

    override fun initLayoutBySuccRes(response: BaseDetailResponse<*>?) {}

    /**
     * super runs before the change below, so it sees the unmodified responseCode. For example,
     * rtnCode_ 0, responseCode 0 and one tab, or a null tab list, turns responseCode into 1.
     */
    override fun onResponseStart(response: TaskFragment.Response?) {
        super.onResponseStart(response)
        if (response?.responseObj is DetailResponse<*>) {
            val detailResponse = response.responseObj as DetailResponse<*>
            if (detailResponse.rtnCode_ == 0 && detailResponse.responseCode == 0
                && detailResponse.tabInfo_?.size ?: 0 <= 1
            ) {
                // 标签数不超过1时将responseCode置为1
                detailResponse.responseCode = 1
            }
        }
    }

    /**
     * createContentLayout runs first, so anything it adds under listDataLayout exists when
     * initTabHost and the tabsContentLayout lookup search by id.
     */
    override fun initListDataLayout() {
        this.listDataLayout = rootView.findViewById<FrameLayout>(R.id.hiappbase_data_layout_id)
        createContentLayout(listDataLayout)
        // 初始化HostTab View
        initTabHost(listDataLayout)
        tabsContentLayout = listDataLayout.findViewById(R.id.tabsContentLayout)
    }

    /**
     * Starts from the current tabItemList, or an empty list if it is null. initTabHost attaches
     * its listeners to whatever adapter an override returns.
     */
    protected open fun initMultiTabsHostAdapter(): MultiTabsFragmentTabHostAdapter {
        val adapter = MultiTabsFragmentTabHostAdapter(
            tabItemList ?: listOf(),
            childFragmentManager,
            lifecycle
        )
        return adapter
    }

    private fun initTabHost(viewParent: View) {
        fragmentTabHost = viewParent.findViewById(R.id.tabsViewPager)
        // With swiping off, pages change only through setCurrentItem calls from tab selection,
        // data load or restore.
        fragmentTabHost?.isUserInputEnabled = false

        // An existing callback is reused across view recreation, but it is registered with each
        // new pager.
        if (multiTabsPagerCallBack == null) {
            multiTabsPagerCallBack = MultiTabsPagerCallBack(childFragmentManager)
        }
        fragmentTabHost?.registerOnPageChangeCallback(multiTabsPagerCallBack!!)
        // Seeds the callback with the column's current selection; onColumnSelected and
        // onColumnUnselected keep it updated afterwards.
        multiTabsPagerCallBack?.isSelected = isSelected

        AppLogger.traceLog(TAG, "initTabHost tabItemList:${tabItemList?.size}")
        val adapter = initMultiTabsHostAdapter().apply {
            val tabPageListener = ResetPageCache(this@MultiTabsFragment)
            iTabPageListener = tabPageListener
            fragmentManager = childFragmentManager
            // A listener set before this view existed is held weakly and handed to the adapter
            // here, if it is still alive.
            searchBarAnimationListener?.get()?.let {
                setSearchBarAnimationListener(it)
            }
            fragmentTabHost?.adapter = this
        }
        fragmentTabHostAdapter = adapter
        multiTabsPagerCallBack?.setAdapter(adapter)
    }

    /**
     * Keeps only tabInfo_ entries that are StartupResponse.TabInfo, and a null list becomes empty.
     * The converted list, or an empty list, replaces both this fragment's and the adapter's tabs
     * before a full refresh.
     */
    override fun initSubTabData(res: BaseDetailResponse<*>) {
        val tabInfoList = ArrayList<StartupResponse.TabInfo>().apply {
            addAll(res.tabInfo_?.filterIsInstance<StartupResponse.TabInfo>() ?: listOf())
        }
        val returnTabId = res.returnTabId_
        val list = transTabInfo(tabInfoList, returnTabId) ?: listOf()
        setTabItemList(list)
        fragmentTabHostAdapter?.tabItemList = list
        fragmentTabHostAdapter?.notifyDataSetChanged()
        // Opens defaultSelectedPosition, which is 0 unless state was restored.
        fragmentTabHost?.setCurrentItem(defaultSelectedPosition, false)
        if (isSelected) {
            reportTabClick(defaultSelectedPosition)
        } else {
            pendingClickReport = true
        }
    }

    override fun initTitleInfo() {}

    /**
     * Hands the current dataFilterSwitch and spinnerItem to the adapter in a fresh bundle.
     */
    override fun onRefreshTabPage() {
        val savedInstanceState = Bundle().apply {
            putSerializable("data_filter_switch", dataFilterSwitch)
            putSerializable("spinner_item", spinnerItem)
        }
        fragmentTabHostAdapter?.refreshTabPage(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onColumnReselected() {
        // Forwards only to a current page that implements OnColumnChangeListener; other fragments
        // are ignored.
        fragmentTabHostAdapter?.getFragment(fragmentTabHost?.currentItem)?.let {
            (it as? OnColumnChangeListener)?.onColumnReselected()
        }
    }

    override fun onColumnSelected(position: Int) {
        super.onColumnSelected(position)
        multiTabsPagerCallBack?.isSelected = true
        // The deferred report fires only once the adapter has pages. For example, with data loaded
        // while unselected and itemCount 3, defaultSelectedPosition is reported and the flag
        // cleared. With itemCount 0 the flag stays set for a later selection.
        if (pendingClickReport && (fragmentTabHostAdapter?.itemCount ?: 0) != 0) {
            reportTabClick(defaultSelectedPosition)
            pendingClickReport = false
        }
    }

    override fun onColumnUnselected() {
        super.onColumnUnselected()
        multiTabsPagerCallBack?.isSelected = false
    }

    /**
     * Unlinks the adapter's listener and fragment manager and detaches it from the pager. The
     * callback is kept and re-registered by initTabHost.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fragmentTabHostAdapter?.let {
            it.iTabPageListener = null
            it.fragmentManager = null
        }
        fragmentTabHostAdapter = null
        fragmentTabHost?.adapter = null
        fragmentTabHost = null
    }

    /**
     * Changes only an ILazyLoadedPage current page, and only when its visibility differs.
     */
    override fun setSubFragmentVisibility(visibility: Int) {
        (fragmentTabHostAdapter?.getFragment(fragmentTabHost?.currentItem) as? ILazyLoadedPage)?.let {
            if (it.visibility != visibility) {
                it.visibility = visibility
            }
        }
    }

    /**
     * Stored only while the pager exists; otherwise no position is saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragmentTabHost?.let {
            outState.putInt(SelectedTabPositionKey, it.currentItem)
        }
    }

    /**
     * On first creation the bundle is null, so defaultSelectedPosition keeps its value.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.run {
            defaultSelectedPosition = getInt(SelectedTabPositionKey)
            restoreSelectedSubTab(defaultSelectedPosition)
        }
    }

    protected open fun restoreSelectedSubTab(selectedPosition: Int) {
        fragmentTabHostAdapter?.notifyDataSetChanged()
        fragmentTabHost?.setCurrentItem(selectedPosition, false)
    }

    /**
     * Held through a WeakReference. It is passed on at once if the adapter exists; otherwise
     * initTabHost passes it later.
     */
    override fun setSearchBarAnimationListener(searchBarAnimationListener: ISearchBarAnimationListener) {
        this.searchBarAnimationListener = WeakReference(searchBarAnimationListener)
        fragmentTabHostAdapter?.setSearchBarAnimationListener(searchBarAnimationListener)
    }

    override fun onUnSelectedMultiTabPage() {
        val fragment = fragmentTabHostAdapter?.getFragment(fragmentTabHost?.currentItem)
        if (fragment is OnColumnChangeListener) {
            fragment.onColumnUnselected()
        }
    }

    /**
     * The child receives the pager's current item as its position.
     */
    override fun onSelectedMultiTabPage(position: Int) {
        fragmentTabHost?.let {
            val fragment = fragmentTabHostAdapter?.getFragment(it.currentItem)
            if (fragment is OnColumnChangeListener) {
                fragment.onColumnSelected(it.currentItem)
            }
        }
    }

    /**
     * Always null, so this fragment offers no cached tab response.
     */
    override fun getTabDataCache(): TaskFragment.Response? {
        return null
    }

    /**
     * Stays false when the adapter, pager or fragment is missing, or when the fragment does not
     * implement ScrollOnTop, which is logged with uri.
     */
    override fun isChildOnTop(): Boolean {
        var isTop = false
        fragmentTabHostAdapter?.getFragment(fragmentTabHost?.currentItem)?.let {
            when (it) {
                is ScrollOnTop -> {
                    isTop = it.isOnTop()
                }
                else -> {
                    AppLogger.warnLog(TAG, "isChildOnTop(), unknown type, fragment: $it, uri:$uri")
                }
            }
        }
        return isTop
    }

    /**
     * Top state comes entirely from the current sub-tab.
     */
    override fun isOnTop(): Boolean {
        return isChildOnTop()
    }
}
