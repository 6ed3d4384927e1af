/*
 * Shows multi-tab content with the tabs in a vertical RecyclerView beside the pages. Tab lists
 * come from initListDataLayout, initSubTabData and updateSubTabData, and reach the lazily created
 * adapter through updateItemList. A click on a tab moves the tab host to that page and smoothly
 * scrolls the tab to the list's center. initListDataLayout must run after rootView has been
 * inflated. onDestroyView detaches the adapter but keeps it, so a recreated view reuses it. The
 * next and previous queries and switches all read the adapter's validSelectedPosition.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.vertival

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse
import com.huawei.appgallery.foundation.ui.framework.fragment.listener.ISelectTabListener
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.CentralLinearSmoothScroller
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsFragment
import com.huawei.appgallery.foundation.ui.framework.listener.ISearchBarAnimationListener
import com.huawei.appmarket.hiappbase.R
import com.huawei.fastapp.AppLogger
import com.huawei.fastapp.CardTabInfo

class VerticalMultiTabsFragment : MultiTabsFragment<AppListFragmentProtocol<AppListFragmentRequest>>(),
    ISelectTabListener {
    companion object {
        private const val TAG = "VerticalMultiTabsFragment"

        /**
         * Adds the start padding offset to the dimension, which is truncated to Int; the result
         * sizes the tab container in initListDataLayout.
         */
        fun getTabWidth(context: Context): Int {
            return (context.resources.getDimension(
                R.dimen.vertical_tabs_tab_width).toInt()
                    + ScreenUiHelper.getLayoutPaddingOffsetStart(context))
        }

        /**
         * For example, a 100 px tab width with 16 px start padding and a 12 px margin leaves 72 px
         * for the text.
         */
        fun getTabTextMaxWidth(context: Context): Int {
            //view的item间距
            return (getTabWidth(context) -
                    ScreenUiHelper.getScreenPaddingStart(context) -
                    context.resources.getDimension(R.dimen.appgallery_elements_margin_horizontal_l).toInt())
        }
    }

    /**
     * Stays null until initListDataLayout finds it in rootView, and is set back to null in
     * onDestroyView.
     */
    private var tabsRecyclerView: RecyclerView? = null
    private var tabsRecyclerViewContainer: View? = null
    private var tabsDivider: View? = null

    /**
     * Does nothing once the view or context is gone; the scroll itself is also skipped if no
     * layout manager is set.
     */
    private fun scrollTabToCenter(selectedPosition: Int) {
        val recyclerView = tabsRecyclerView ?: return
        val context = context ?: return
        val linearSmoothScroller = CentralLinearSmoothScroller(context)
        linearSmoothScroller.targetPosition = selectedPosition
        recyclerView.layoutManager?.startSmoothScroll(linearSmoothScroller)
        // Adds a one-shot listener so that, when the smooth scroll settles, the selected tab
        // announces focus to accessibility services.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reads the adapter's selection at idle time rather than the selectedPosition
                    // argument, so a selection made during the scroll is the one that gets
                    // announced.
                    val position = tabsRecyclerViewAdapter?.validSelectedPosition
                    val itemView = if (position != null) {
                        // The cast gives null when the row is not laid out or has another holder
                        // type; no event is sent in that case.
                        recyclerView.findViewHolderForAdapterPosition(position) as? VerticalTabsAdapter.ViewHolder
                    } else {
                        null
                    }
                    itemView?.itemView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                    // Removing the listener on the first idle state stops listeners from piling up
                    // across repeated calls.
                    recyclerView.removeOnScrollListener(this)
                }
            }
        })
    }

    /**
     * Kotlin lazy caches whatever the first access returns, including null, so an access made
     * before a context exists leaves the adapter null for this fragment's lifetime.
     */
    private val tabsRecyclerViewAdapter: VerticalTabsAdapter? by lazy {
        this.context?.let { context ->
            VerticalTabsAdapter(context).apply {
                onItemClickListener = object : VerticalTabsAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Switches the page first, then centers the clicked tab in the list.
                        fragmentTabHost?.setCurrentItem(position, false)
                        scrollTabToCenter(position)
                    }
                }
                multiTabsSelectListener = this@VerticalMultiTabsFragment
            }
        }
    }

    /**
     * An empty list hides both the container and the divider with INVISIBLE, so they still take up
     * layout space.
     */
    private fun updateItemList(itemList: List<CardTabInfo>, preferredSelectedPosition: Int) {
        tabsRecyclerViewAdapter?.apply {
            updateItemList(itemList, preferredSelectedPosition)
        }
        tabsRecyclerViewContainer?.visibility = if (itemList.isEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        tabsDivider?.visibility = if (itemList.isEmpty()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    override fun createContentLayout(viewParent: ViewGroup) {
        inflater.inflate(R.layout.hiappbase_multi_tabs_fragment_vertical_content, viewParent)
    }

    override fun initListDataLayout() {
        super.initListDataLayout()
        val context = this.context ?: return

        tabsRecyclerView = rootView.findViewById(R.id.tabsRecyclerView)
        tabsRecyclerViewContainer = rootView.findViewById(R.id.tabsRecyclerViewContainer)

        // The computed width is only applied when the container sits in a LinearLayout; otherwise
        // the layout's own width stays.
        val params = (tabsRecyclerViewContainer?.layoutParams as? LinearLayout.LayoutParams)
        if (params != null) {
            val w = getTabWidth(context)
            params.width = w
            tabsRecyclerViewContainer?.layoutParams = params
        }
        tabsDivider = rootView.findViewById(R.id.tabsDivider)

        // The adapter is filled before it is attached, so the first layout pass already has rows.
        updateItemList(tabItemList ?: emptyList(), defaultSelectedPosition)

        tabsRecyclerView?.layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL,
            false)
        tabsRecyclerView?.adapter = tabsRecyclerViewAdapter
        tabsRecyclerViewAdapter?.validSelectedPosition?.let {
            scrollTabToCenter(it)
        }
        // The listener is set again here because onDestroyView clears it while the lazy adapter
        // lives on.
        tabsRecyclerViewAdapter?.multiTabsSelectListener = this
        if (needSearchAnimation) {
            fragmentTabHostAdapter?.setOnlyFisrtTabSearchAnimation(true)
        }
    }

    override fun initSubTabData(res: BaseDetailResponse<*>) {
        super.initSubTabData(res)
        // Lets the base class read the response first, then refreshes the tab list from
        // tabItemList.
        updateSubTabData(tabItemList ?: emptyList())
    }

    /**
     * Detaching the adapter keeps the destroyed RecyclerView from being held through it; the
     * adapter itself is kept for reuse.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清除监听
        tabsRecyclerViewAdapter?.multiTabsSelectListener = null
        // 清除RecyclerView的Adapter
        tabsRecyclerView?.apply {
            adapter = null
        }
        tabsRecyclerView = null
    }

    /**
     * Returns true only when the selection is index 0; with no adapter or no selection it logs and
     * returns false.
     */
    override fun onFirstTab(): Boolean {
        return if (tabsRecyclerViewAdapter?.validSelectedPosition != null) {
            tabsRecyclerViewAdapter?.validSelectedPosition == 0
        } else {
            AppLogger.verboseLog(TAG, "onFirstTab failed, tabsRecyclerViewAdapter = $tabsRecyclerViewAdapter")
            false
        }
    }

    /**
     * For example, position 4 with 5 items gives 4 + 1 == 5, so the result is true.
     */
    override fun onLastTab(): Boolean {
        return if (tabsRecyclerViewAdapter?.validSelectedPosition != null) {
            ((tabsRecyclerViewAdapter?.validSelectedPosition ?: 0) + 1) == tabsRecyclerViewAdapter?.itemCount
        } else {
            AppLogger.verboseLog(TAG, "onLastTab failed, tabsRecyclerViewAdapter = $tabsRecyclerViewAdapter")
            false
        }
    }

    /**
     * Returns the iconUrl of the following item, or null when the selection is the last one or no
     * selection exists; the bound check uses the adapter's itemCount.
     */
    override fun onNextTabName(): String? {
        tabsRecyclerViewAdapter?.validSelectedPosition?.let { position ->
            val nextPosition = position + 1
            if (nextPosition < (tabsRecyclerViewAdapter?.itemCount ?: 0)) {
                return tabItemList?.get(nextPosition)?.iconUrl
            }
        }
        return null
    }

    /**
     * For example, position 2 returns the iconUrl at index 1, and position 0 returns null.
     */
    override fun onPreviousTabName(): String? {
        tabsRecyclerViewAdapter?.validSelectedPosition?.let { position ->
            val previousPosition = position
            if (previousPosition > 0) {
                return tabItemList?.get(previousPosition - 1)?.iconUrl
            }
        }
        return null
    }

    override fun onSelectNextTab() {
        switchToNextTab()
    }

    override fun onSelectPreviousTab() {
        switchToPreviousTab()
    }

    /**
     * Does nothing when the current tab is the last one or when no tab is selected.
     */
    fun switchToNextTab() {
        tabsRecyclerViewAdapter?.validSelectedPosition?.let { position ->
            val nextPosition = position + 1
            if (nextPosition < (tabsRecyclerViewAdapter?.itemCount ?: 0)) {
                switchToTabAt(nextPosition)
            }
        }
    }

    /**
     * Does nothing at index 0 or when no tab is selected.
     */
    fun switchToPreviousTab() {
        tabsRecyclerViewAdapter?.validSelectedPosition?.let { position ->
            val previousPosition = position
            if (previousPosition > 0) {
                switchToTabAt(previousPosition - 1)
            }
        }
    }

    override fun onTabSelect(index: Int) {
        super.onTabSelect(index)
        // Only tabs after the first turn the search bar animation off, and only while the
        // reference still holds a listener.
        if (isNeedSearchBarAnimation && searchBarAnimationListener != null && searchBarAnimationListener!!.get() != null && index > 0) {
            searchBarAnimationListener!!.get()!!.onSearchBarAnimation(false)
        }
    }

    /**
     * Selection goes through the adapter, which owns the selected position.
     */
    fun switchToTabAt(index: Int) {
        tabsRecyclerViewAdapter?.onTabSelected(index)
    }

    /**
     * Applies the restored position, redraws every row and then centers the selection.
     */
    override fun restoreSelectedSubTab(selectedPosition: Int) {
        super.restoreSelectedSubTab(selectedPosition)

        tabsRecyclerViewAdapter?.apply {
            setPreferredSelectedPosition(selectedPosition)
            notifyDataSetChanged()

            validSelectedPosition?.let {
                scrollTabToCenter(it)
            }
        }
    }

    /**
     * Replaces the rows, which also updates container and divider visibility, then redraws and
     * centers the selection.
     */
    override fun updateSubTabData(list: List<CardTabInfo>) {
        tabsRecyclerViewAdapter?.apply {
            this@VerticalMultiTabsFragment.updateItemList(list, defaultSelectedPosition)
            notifyDataSetChanged()

            validSelectedPosition?.let {
                scrollTabToCenter(it)
            }
        }
    }

    override fun setSearchBarAnimationListener(searchBarAnimationListener: ISearchBarAnimationListener) {
        // Sets the first-tab-only flag on the host adapter before the base class receives the
        // listener.
        fragmentTabHostAdapter?.setOnlyFisrtTabSearchAnimation(true)
        super.setSearchBarAnimationListener(searchBarAnimationListener)
    }
}
