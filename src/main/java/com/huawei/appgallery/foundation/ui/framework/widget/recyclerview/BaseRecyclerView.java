/*
 * Extends HwRecyclerView so that fixed header and footer views can sit before and after the items
 * of any adapter. Headers and footers are kept as two FixedViewInfo lists. Once either list is
 * non-empty, the adapter is replaced by a HeaderViewAdapter that is given these same lists, so
 * later changes to them are seen by the wrapper. This applies to the adapter passed to setAdapter
 * and to one already set when a view is added. A scroll listener added in every constructor keeps
 * a running sum of vertical scroll, which scrollToTop uses to limit how far back it has to travel.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;

public class BaseRecyclerView extends HwRecyclerView {
    /**
     * HeaderViewAdapter subtracts these bases from a view type to find a list index. Header types
     * count up from 10000 and footer types from 20000, so any wrapped view type inside either
     * range is taken as a fixed view.
     */
    public static final int BASE_FOOTER_VIEW_TYPE = 20000;
    public static final int BASE_HEADER_VIEW_TYPE = 10000;
    /**
     * This is the adapter actually handed to the superclass: either the caller's adapter or a
     * HeaderViewAdapter around it.
     */
    private RecyclerView.Adapter mAdapter;
    private ArrayList<FixedViewInfo> mFooterViewInfos;
    private ArrayList<FixedViewInfo> mHeaderViewInfos;
    /**
     * Sum of every dy reported since construction, so it grows while scrolling down and shrinks
     * while scrolling up.
     */
    private int mScrollRange;

    public interface OnRecyclerScrollListener {
        void onScroll(RecyclerView recyclerView, int i, int i2, int i3);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public BaseRecyclerView(@NonNull Context context) {
        super(context);
        this.mFooterViewInfos = new ArrayList<>();
        this.mHeaderViewInfos = new ArrayList<>();
        initScrollRange();
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mFooterViewInfos = new ArrayList<>();
        this.mHeaderViewInfos = new ArrayList<>();
        initScrollRange();
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mFooterViewInfos = new ArrayList<>();
        this.mHeaderViewInfos = new ArrayList<>();
        initScrollRange();
    }

    private void initScrollRange() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                BaseRecyclerView.this.mScrollRange = BaseRecyclerView.this.mScrollRange + dy;
            }
        });
    }

    public void addFooterView(View v) {
        if (!(v.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and they are set only when
            // the view lacks RecyclerView layout params.
            v.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        FixedViewInfo fixedViewInfo = new FixedViewInfo();
        fixedViewInfo.view = v;
        // The type is fixed from the count at add time: the first footer gets 20000 and the second
        // 20001.
        fixedViewInfo.viewType = this.mFooterViewInfos.size() + 20000;
        this.mFooterViewInfos.add(fixedViewInfo);
        if (this.mAdapter != null) {
            // Wrapping happens here, lazily, when the adapter was set before any header or footer
            // existed.
            if (!(this.mAdapter instanceof HeaderViewAdapter)) {
                wrapHeaderListAdapterInternal();
            }
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View v) {
        if (!(v.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            v.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        FixedViewInfo fixedViewInfo = new FixedViewInfo();
        fixedViewInfo.view = v;
        fixedViewInfo.viewType = this.mHeaderViewInfos.size() + 10000;
        this.mHeaderViewInfos.add(fixedViewInfo);
        if (this.mAdapter != null) {
            if (!(this.mAdapter instanceof HeaderViewAdapter)) {
                wrapHeaderListAdapterInternal();
            }
            this.mAdapter.notifyDataSetChanged();
        }
    }

    public HeaderViewAdapter createHeaderViewAdapter(@Nullable RecyclerView.Adapter adapter, ArrayList<FixedViewInfo> headerViewInfos, ArrayList<FixedViewInfo> footViewInfos) {
        return new HeaderViewAdapter(adapter, headerViewInfos, footViewInfos);
    }

    public int getFooterCount() {
        return this.mFooterViewInfos.size();
    }

    public int getHeaderCount() {
        return this.mHeaderViewInfos.size();
    }

    public boolean hasFooter() {
        return !this.mFooterViewInfos.isEmpty();
    }

    public boolean hasHeader() {
        return !this.mHeaderViewInfos.isEmpty();
    }

    public void removeFooterView(View v) {
        if (!this.mFooterViewInfos.isEmpty()) {
            // The adapter created by this class is given mFooterViewInfos itself, so removeFooter
            // already drops the entry from this list. removeFixedViewInfo then covers the case
            // where no HeaderViewAdapter is set.
            if ((this.mAdapter instanceof HeaderViewAdapter) && ((HeaderViewAdapter) this.mAdapter).removeFooter(v)) {
                this.mAdapter.notifyDataSetChanged();
            }
            removeFixedViewInfo(v, this.mFooterViewInfos);
        }
    }

    public void removeHeaderView(View v) {
        if (!this.mHeaderViewInfos.isEmpty()) {
            if ((this.mAdapter instanceof HeaderViewAdapter) && ((HeaderViewAdapter) this.mAdapter).removeHeader(v)) {
                this.mAdapter.notifyDataSetChanged();
            }
            removeFixedViewInfo(v, this.mHeaderViewInfos);
        }
    }

    public void scrollToTop() {
        // post defers the correction so that it runs only after super.scrollToTop() has returned.
        post(new Runnable() {
            public void run() {
                BaseRecyclerView.this.scrollOverDistanceToTopProc();
            }
        });
        super.scrollToTop();
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        RecyclerView.Adapter adapter2;
        // The adapter is wrapped only when fixed views exist now; otherwise it is used as is, and
        // addHeaderView or addFooterView wraps it later. A null adapter is wrapped too, and
        // HeaderViewAdapter then shows only the fixed views.
        if (hasHeader() || hasFooter()) {
            adapter2 = createHeaderViewAdapter(adapter, this.mHeaderViewInfos, this.mFooterViewInfos);
        } else {
            adapter2 = adapter;
        }
        this.mAdapter = adapter2;
        super.setAdapter(this.mAdapter);
    }

    /**
     * Linear search by identity that removes the first match only and does nothing when v is
     * absent.
     */
    private void removeFixedViewInfo(View v, ArrayList<FixedViewInfo> infoList) {
        int index;
        int count = infoList.size();
        int index2 = 0;
        while (true) {
            if (index2 >= count) {
                index = -1;
                break;
            }
            if (infoList.get(index2).view == v) {
                index = index2;
                break;
            }
            index2++;
        }
        if (index != -1) {
            infoList.remove(index);
        }
    }

    private void scrollOverDistanceToTopProc() {
        // Example: at densityDpi 480 the limit is 3840. With mScrollRange 5000, scrollBy(0, -1160)
        // moves up so that 3840 of accumulated range remains, while a range of 3000 is left alone.
        int overDistance = getContext().getResources().getDisplayMetrics().densityDpi * 8;
        int scrollRange = this.mScrollRange;
        if (scrollRange > overDistance) {
            scrollBy(0, overDistance - scrollRange);
        }
    }

    private void wrapHeaderListAdapterInternal() {
        // Calls the superclass setAdapter directly, bypassing this class's setAdapter, so the
        // wrapper is not wrapped a second time.
        this.mAdapter = createHeaderViewAdapter(this.mAdapter, this.mHeaderViewInfos, this.mFooterViewInfos);
        super.setAdapter(this.mAdapter);
    }
}
