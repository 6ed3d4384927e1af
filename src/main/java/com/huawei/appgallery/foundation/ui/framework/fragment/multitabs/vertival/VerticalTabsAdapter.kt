/*
 * Feeds a RecyclerView of vertical tab rows built from a list of CardTabInfo, and styles each row
 * from one tracked selected index. updateItemList replaces the list and clamps the requested
 * selection through setPreferredSelectedPosition. Binding then colors each title, sets its font
 * and size, and wires a click to onTabSelected. onTabSelected moves the selection, refreshes every
 * row and reports unselect, select and click to the optional listeners, or reports a reselect when
 * the same tab is tapped again. Title sizing takes one of two paths, depending on whether
 * age-adapt mode is on.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.vertival

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsSelectListener
import com.huawei.appmarket.hiappbase.R
import com.huawei.fastapp.CardTabInfo
import com.huawei.fastapp.DisplayUtil
import com.huawei.uikit.hwtextview.widget.HwTextView

class VerticalTabsAdapter(private val context: Context) :
        RecyclerView.Adapter<VerticalTabsAdapter.ViewHolder>() {

    companion object {
        /**
         * Floor for the shrink loop in adjustTextSize, where it is compared with and applied as a
         * pixel size.
         */
        private const val minTabTitleTextSize = 11f
        /**
         * Titles are capped at this many lines once sizing is done.
         */
        private const val maxTabTitleLineCount = 2
        /**
         * Pixels removed from the text size on each pass of the shrink loop.
         */
        private const val autoSizeTextStep = 1f
    }

    private var itemList = listOf<CardTabInfo>()

    /**
     * Null before the first setPreferredSelectedPosition call and after one made with an empty
     * list.
     */
    private var _selectedPosition: Int? = null
    val validSelectedPosition: Int?
        get() = _selectedPosition

    var multiTabsSelectListener: MultiTabsSelectListener? = null
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Runs on every full bind and every Boolean payload bind, so the size is recomputed whenever
     * selection styling changes.
     */
    private fun adjustTabTitleTextSize(textView: HwTextView) {
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            adjustTextSizeAgeAdapterMode(textView)
        } else {
            adjustTextSize(textView)
        }
    }

    /**
     * Starts from the default body size and shrinks the title one pixel at a time until, measured
     * at the exact tab text width, it fits the single-line list height within two lines, or until
     * it reaches the floor. For example, a 14 px start that still overflows tries 13, 12 and then
     * 11 px, and stops at 11 even if it still overflows.
     */
    private fun adjustTextSize(textView: HwTextView) {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            VerticalMultiTabsFragment.getTabTextMaxWidth(context), View.MeasureSpec.EXACTLY
        )
        val heightMeasureSpec = ViewGroup.LayoutParams.WRAP_CONTENT
        // Remeasures on every call, so each loop check sees the height and line count for the
        // current size.
        val calculateHeight: () -> Int = {
            textView.measure(widthMeasureSpec, heightMeasureSpec)
            textView.measuredHeight
        }
        val maxHeight =  context.resources
                    .getDimension(R.dimen.appgallery_list_height_single_text_line)
                    .toInt()
        var defaultTextSize = context.resources
                .getDimension(R.dimen.appgallery_text_size_body2_fixed)
        var dp = DisplayUtil.pxToDp(context, defaultTextSize)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat())
        // Lifting the line limit lets lineCount show how many lines the title really needs.
        textView.maxLines = Int.MAX_VALUE
        while ((calculateHeight() > maxHeight || textView.lineCount > maxTabTitleLineCount)
                && defaultTextSize > minTabTitleTextSize) {
            // coerceAtLeast keeps the last step from going below the floor.
            defaultTextSize = (defaultTextSize - autoSizeTextStep).coerceAtLeast(minTabTitleTextSize)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize)
        }
        // The cap is set only after the loop, so it does not limit the measuring.
        textView.maxLines = maxTabTitleLineCount
    }

    /**
     * Age-adapt mode uses a fixed larger size. At the largest font scale level, the view's own
     * auto-size is also set with a small minimum size and a step granularity.
     */
    private fun adjustTextSizeAgeAdapterMode(textView: HwTextView) {
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources
                        .getDimension(R.dimen.vertical_tabs_ageadapter_text_size)
        )
        if (HwConfigurationUtils.isFontScaleHugeLevel3(context)) {
            textView.setAutoTextInfo(
                    context.resources.getDimensionPixelSize(R.dimen.appgallery_auto_size_min_text_size_small),
                    context.resources.getDimensionPixelSize(R.dimen.appgallery_auto_size_step_granularity),
                    0
            )
        }
    }

    /**
     * Applies only in age-adapt mode: the row keeps the tab height as a minimum but may grow with
     * its content. It gets equal top and bottom padding, and its start and end padding stay as
     * they were.
     */
    private fun setTabLayoutHeight(context: Context, tabLayout: View) {
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            tabLayout.minimumHeight = context.resources.getDimensionPixelOffset(R.dimen.vertical_tabs_tab_height)
            val layoutParams = tabLayout.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            tabLayout.layoutParams = layoutParams
            tabLayout.setPaddingRelative(
                    tabLayout.paddingStart,
                    context.resources
                            .getDimensionPixelSize(R.dimen.appgallery_card_panel_inner_margin_horizontal),
                    tabLayout.paddingEnd,
                    context.resources
                            .getDimensionPixelSize(R.dimen.appgallery_card_panel_inner_margin_horizontal)
            )
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Tapping the selected tab only reports a reselect. Otherwise the new index is stored first,
     * then any old index is reported as unselected, and the select and click callbacks fire with
     * the raw position.
     */
    fun onTabSelected(position: Int) {
        if (position != validSelectedPosition) {
            validSelectedPosition
                    ?.also { oldSelect ->
                        setPreferredSelectedPosition(position)
                        notifyDataSetChanged()
                        multiTabsSelectListener?.onTabUnSelect(oldSelect)
                    }
                    ?: setPreferredSelectedPosition(position)

            notifyDataSetChanged()
            multiTabsSelectListener?.onTabSelect(position)
            onItemClickListener?.onItemClick(position)
        } else {
            multiTabsSelectListener?.onTabReSelect(position)
        }
    }

    /**
     * Keeps the selection valid for the current list: an in-range index is kept, anything else
     * falls back to 0, and an empty list gives null. With three items, 5 becomes 0 and 2 stays 2.
     */
    fun setPreferredSelectedPosition(selectedPosition: Int?) {
        val itemListSize = itemList.size
        _selectedPosition = when {
            selectedPosition != null && selectedPosition in 0 until itemListSize -> selectedPosition
            itemListSize > 0 -> 0
            else -> null
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        itemList[position].let { cardTabInfo ->
            val textView = holder.view.findViewById<HwTextView>(R.id.tab_name_text_view)!!
            // Both the shown title and the spoken one come from the iconUrl field.
            textView.text = cardTabInfo.iconUrl

            // 无障碍：标题 + 选中/未选中
            val text =
                    if (validSelectedPosition != null && position == validSelectedPosition) {
                        context.getString(R.string.hiappbase_sub_tab_text_on)
                    } else {
                        context.getString(R.string.hiappbase_sub_tab_text_off)
                    }
            holder.view.findViewById<HwTextView>(R.id.tab_name_text_view)!!.apply {
                // The description is the title followed directly by the selected or unselected
                // phrase.
                contentDescription = "${cardTabInfo.iconUrl}$text"
            }

            updateItemSelected(holder, position)
            adjustTabTitleTextSize(holder.view.findViewById(R.id.tab_name_text_view)!!)
            // The position is captured at bind time, so a click reports the index this row had
            // when it was bound.
            holder.view.setOnClickListener {
                onTabSelected(position)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind.
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the last payload counts, and only a Boolean triggers a restyle; any other
            // payload type leaves the row unchanged.
            payloads.lastOrNull()?.run {
                if (this is Boolean) {
                    updateItemSelected(holder, position)
                    adjustTabTitleTextSize(holder.view.findViewById(R.id.tab_name_text_view)!!)
                }
            }
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.hiappbase_multi_tabs_vertical_tab_item, parent, false)
        val textView = view.findViewById<HwTextView>(R.id.tab_name_text_view)!!
        // Margin and height tweaks are done once per created view rather than on each bind.
        ScreenUiHelper.setViewLayoutScreenMarginStart(textView)
        val tabLayout = view.findViewById<RelativeLayout>(R.id.tab_relative)!!
        setTabLayoutHeight(context, tabLayout)

        return ViewHolder(view)
    }

    /**
     * Selected rows get the blue functional color and the medium font family; all other rows get
     * the secondary text color and the regular family. The family names are read from string
     * resources.
     */
    private fun updateItemSelected(holder: ViewHolder, position: Int) {
        val color = if (position == validSelectedPosition) {
            R.color.emui_functional_blue
        } else {
            R.color.appgallery_text_color_secondary
        }
        val textView = holder.view.findViewById<HwTextView>(R.id.tab_name_text_view)!!
        textView.setTextColor(context.resources.getColor(color))

        val fontResId = if (position == validSelectedPosition) {
            R.string.appgallery_text_font_family_medium
        } else {
            R.string.appgallery_text_font_family_regular
        }
        val typeface = Typeface.create(context.getString(fontResId), Typeface.NORMAL)
        textView.setTypeface(typeface, Typeface.NORMAL)
    }

    /**
     * Replaces the list and clamps the selection, but calls no notify method itself.
     */
    fun updateItemList(itemList: List<CardTabInfo>, preferredSelectedPosition: Int) {
        this.itemList = itemList
        setPreferredSelectedPosition(preferredSelectedPosition)
    }
}
