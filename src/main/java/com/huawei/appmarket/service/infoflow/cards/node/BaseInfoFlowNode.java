package com.huawei.appmarket.service.infoflow.cards.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appmarket.service.infoflow.cards.card.BaseInfoFlowCard;
import com.huawei.appmarket.service.infoflow.view.widget.InfoFlowCardContainer;

/**
 * Node of one info-flow card, one card per line: the card's layout (given by the subclass) is
 * bound to the card through data binding and shown inside an InfoFlowCardContainer, which adds
 * the divider under it.
 */
public abstract class BaseInfoFlowNode extends BaseDistNode {
    private static final int CARDS_PER_LINE = 1;

    public BaseInfoFlowNode(Context context) {
        super(context, CARDS_PER_LINE);
    }

    /**
     * @return a new card of this node
     */
    @NonNull
    protected abstract BaseInfoFlowCard createCard();

    /**
     * Called before the card's view is created.
     */
    protected abstract void onPrepareView();

    /**
     * @return the data-binding layout of the card
     */
    protected abstract int getLayoutResId();

    @Override
    @SuppressWarnings("unchecked")
    public boolean createChildNode(ViewGroup parentView, ViewGroup viewGroup) {
        onPrepareView();
        InfoFlowCardContainer container = new InfoFlowCardContainer(context);
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutResId(),
                container.getCardWrapper(), false);
        BaseInfoFlowCard card = createCard();
        card.setContainer2(container);
        if (binding != null) {
            card.bindCardBinding(binding);
            container.addCardView(binding.getRoot(), null);
        } else {
            container.addCardView(LayoutInflater.from(context).inflate(getLayoutResId(),
                    container.getCardWrapper(), false), null);
        }
        card.setContainer(container);
        addCard(card);
        parentView.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return true;
    }

    @Override
    public int getCardNumberPreLine() {
        return CARDS_PER_LINE;
    }
}
