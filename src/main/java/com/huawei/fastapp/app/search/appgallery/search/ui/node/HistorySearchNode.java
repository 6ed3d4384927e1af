/*
 * Builds the row for the search-history card with one card per line. The layout is inflated, given
 * a fixed height and bottom margin, wrapped in a HistorySearchCard and added to the parent view.
 * Click listeners set on the node are passed on to each history card it holds.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.fastapp.app.search.appgallery.search.ui.card.HistorySearchCard;

public class HistorySearchNode extends BaseDistNode {
    private static final int CARDS_PER_LINE = 1;

    public HistorySearchNode(Context context) {
        super(context, CARDS_PER_LINE);
    }

    @Override
    public boolean createChildNode(ViewGroup parentView, ViewGroup viewGroup) {
        // The height comes from a dimension resource, not from the inflated layout, so the row
        // keeps a fixed pixel height whatever its content.
        int height = context.getResources().getDimensionPixelSize(R.dimen.search_history_card_height);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.search_distance_title_content);
        // Inflating with attachToRoot false keeps the view detached, so addView below can attach
        // it once with the custom height and margin.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.search_history_layout, parentView, false);
        ScreenUiHelper.setViewLayoutPadding(view);

        HistorySearchCard card = new HistorySearchCard(context);
        // Binding and addCard register the card with the node, which lets the getCard loop in
        // setOnClickListener reach it.
        card.bindCard(view);
        addCard(card);

        parentView.addView(view, layoutParams);
        return true;
    }

    @Override
    public int getCardNumberPreLine() {
        return CARDS_PER_LINE;
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        super.setOnClickListener(listener);
        // Cards of any other type are skipped, and the loop carries on to the remaining cards.
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard absCard = getCard(i);
            if (absCard instanceof HistorySearchCard) {
                HistorySearchCard historySearchCard = (HistorySearchCard) absCard;
                historySearchCard.setOnClickListener(listener);
            }
        }
    }
}
