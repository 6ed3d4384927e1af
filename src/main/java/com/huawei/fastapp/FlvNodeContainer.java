/*
 * Flexible-layout container node of type "flvnode" that stacks its children in a vertical
 * LinearLayout. createContainer sizes the layout from the FLayout, and createChildView has each
 * child build its own view directly into that container.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.flexiblelayout.LayoutContext;
import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.FLNodeData;

public class FlvNodeContainer extends ContainerNodeView {

    public static final String TYPE_NAME = "flvnode";

    @Override
    public String getType() {
        return TYPE_NAME;
    }

    @Override
    protected ViewGroup createContainer(LayoutContext fl, FLNodeData nodeData) {
        LinearLayout view = new LinearLayout(fl.getContext());
        // Width and height come from getLayoutWidth and getLayoutHeight of the context's FLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getLayoutWidth(fl.getFLayout()),
                getLayoutHeight(fl.getFLayout()));
        view.setLayoutParams(layoutParams);
        view.setOrientation(LinearLayout.VERTICAL);
        return view;
    }

    @Override
    View createChildView(LayoutContext fl, LayoutComponent<ActionEvent> child, ActionEvent data, ViewGroup container) {
        return child.build(fl, data, container);
    }
}
