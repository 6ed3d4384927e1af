/*
 * Component for a single list-item child that must sit inside a List. createViewImpl builds a
 * ListItemView and stretches it across the list's cross axis, and it rejects any other parent.
 * Styles set the requested column span in columnSpan, while getComputedStyle reports the span that
 * the parent's flex grid or staggered layout manager actually gives the item. In quick card
 * rendering, a c_for attribute is registered with the view model, and data changes are pushed back
 * to the parent list.
 */
package com.huawei.fastapp.api.component.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.list.FlexGridLayoutManager;
import com.huawei.fastapp.api.view.list.FlexRecyclerView;
import com.huawei.fastapp.api.view.list.FlexStaggeredGridLayoutManager;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Map;

/**
 * ListItem Component
 */
public class ListItem extends WXVContainer<ListItemView> {

    /**
     * Span read from the "columnSpan" style in bindStyles, defaulting to 1. getColumnSpan returns
     * it as requested, not as laid out.
     */
    private int columnSpan = 1;

    public ListItem(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Asks the parent list's layout manager how many columns this item really occupies. Returns 0
     * when there is no List parent, no host view, no item view, or a layout manager that is
     * neither FlexStaggeredGridLayoutManager nor FlexGridLayoutManager.
     */
    private int getColumnSpanForLLT() {
        if (mParent == null) {
            return 0;
        } else if (!(mParent instanceof List)) {
            return 0;
        }
        FlexRecyclerView rv = (FlexRecyclerView) ((List) mParent)
                .getHostView();
        if (rv == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // Stays 0 for a staggered item whose layout params are not staggered-grid params, and for
        // a grid manager with no span size lookup.
        int columnSpan = 0;
        if (layoutManager instanceof FlexStaggeredGridLayoutManager) {
            View itemView = getHostView();
            if (itemView == null) {
                return 0;
            }
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                boolean isFullSpan = ((StaggeredGridLayoutManager.LayoutParams) layoutParams).isFullSpan();
                // A full-span staggered item reports the manager's span count. Any other staggered
                // item takes one column.
                columnSpan = isFullSpan ? ((FlexStaggeredGridLayoutManager) layoutManager).getSpanCount() : 1;
            }
        } else if (layoutManager instanceof FlexGridLayoutManager) {
            GridLayoutManager.SpanSizeLookup spanLookUp = ((FlexGridLayoutManager) layoutManager).getSpanSizeLookup();
            if (spanLookUp != null) {
                // The grid lookup is queried with this component's index, so a lookup that returns
                // 2 for that index yields a span of 2.
                columnSpan = spanLookUp.getSpanSize(getIndex());
            }
        }
        return columnSpan;
    }

    @Override
    public void bindAttrs(Map<String, Object> attrs) {
        super.bindAttrs(attrs);
        // Outside quick card rendering, only the base attribute binding runs.
        if (quickCardRender == false) {
            return;
        }
        Object cForValue = attrs.get("c_for");
        // The c_for value is registered with the view model in its string form, paired with the
        // parent container.
        if (cForValue != null) {
            quickVm.addComponent(cForValue.toString(), getParent());
        }
    }

    @Override
    protected ListItemView createViewImpl() {
        ListItemView itemView = new ListItemView(mContext);
        itemView.setComponent(this);
        // remember set native Node
        mNode = itemView.getYogaNode();

        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
        // A horizontal list fills the item's height and a vertical one fills its width. That
        // dimension is then marked as defined, so it is not treated as unset.
        if (mParent instanceof List) {
            if (((List) mParent).isHorizontal()) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                setHeightDefined(true);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                setWidthDefined(true);
            }
        } else {
            // Creating a list-item under any other parent fails here, before a layout is applied.
            throw new IllegalArgumentException("list-item must be added in list");
        }

        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    @Override
    protected void vmDataChanged() {
        // View-model data changes call the parent list's onAttrsChange with null arguments. A
        // non-List parent throws instead.
        if (mParent instanceof List) {
            ((List) mParent).onAttrsChange(null, null);
        } else {
            throw new IllegalArgumentException("list-item must be added in list");
        }
    }

    @Override
    public boolean isContainerListView() {
        return true;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public void bindStyles(Map map) {
        super.bindStyles(map);
        columnSpan = getCurStateStyleInt("columnSpan", 1);
    }

    @Override
    public JSONObject getComputedStyle() {
        JSONObject ret = super.getComputedStyle();
        // Replaces the computed style's columnSpan with the measured span, so it can differ from
        // the styled value. For example, it is 0 before the list has a host view.
        ret.put("columnSpan", getColumnSpanForLLT());
        return ret;
    }

    @Override
    public boolean isAttributeSupMarginAuto() {
        return true;
    }
}
