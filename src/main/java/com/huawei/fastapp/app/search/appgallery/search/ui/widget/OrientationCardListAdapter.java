/*
 * Card list adapter that tags each view it creates with the screen orientation in effect at that
 * moment, under the orientation_draw_itemview key, so the orientation a view was built for can be
 * read back from it.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;

public class OrientationCardListAdapter extends CardListAdapter {
    public OrientationCardListAdapter(Context context, CardDataProvider cardDataProvider) {
        super(context, cardDataProvider);
    }

    @Override
    public View createView(AbsNode node, ViewGroup parent) {
        View view = super.createView(node, parent);
        // A null view from the superclass is returned without a tag.
        if (view != null) {
            view.setTag(R.string.orientation_draw_itemview, parent.getResources().getConfiguration().orientation);
        }
        return view;
    }
}
