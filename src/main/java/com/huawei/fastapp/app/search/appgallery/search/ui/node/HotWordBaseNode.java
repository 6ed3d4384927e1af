/*
 * Node that creates one hot-word card per line and reports itself as a composite component.
 * createChildNode inflates the hot-word layout and gets the card from the overridable createCard,
 * so subclasses can supply their own card type. It then binds the card and adds the view to the
 * group. Exposure details come from the first card's selected detail ids, and click listeners are
 * forwarded to the hot-word cards.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.search.appgallery.search.ui.card.HotWordBaseCard;

import java.util.ArrayList;

/**
 * The type Hot word node.
 *
 */
public class HotWordBaseNode extends BaseNode {

    /**
     * Column display on each line
     */
    private static final int CARDS_PER_LINE = 1;

    /**
     * Instantiates a new Hot word node.
     *
     * @param context the context
     */
    public HotWordBaseNode(Context context) {
        super(context, CARDS_PER_LINE);
    }

    /**
     * Factory hook called once per createChildNode. Subclasses override it to return a
     * HotWordBaseCard subtype while reusing the same layout and wiring.
     */
    protected HotWordBaseCard createCard(Context context) {
        return new HotWordBaseCard(context);
    }

    @Override
    public boolean createChildNode(ViewGroup group, ViewGroup childGroup) {
        LayoutInflater exterInflater = LayoutInflater.from(context);
        // With a null root, the XML root's layout params are not applied; the match-parent params
        // passed to addView below decide the size instead.
        View view = exterInflater.inflate(R.layout.hotword_card_layout, null);
        ScreenUiHelper.setViewLayoutPadding(view);
        HotWordBaseCard hotWordCard = createCard(context);
        hotWordCard.bindCard(view);
        addCard(hotWordCard);
        group.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        // Only the card at index 0 is consulted, which fits the single card per line. If that card
        // is not a HotWordBaseCard, the result is null.
        BaseCard baseCard = getItem(0);
        if (baseCard instanceof HotWordBaseCard) {
            return ((HotWordBaseCard) baseCard).getSelectedDetailIds();
        }
        return null;
    }

    @Override
    public int getCardNumberPreLine() {
        return CARDS_PER_LINE;
    }

    @Override
    public boolean isCalculateChild() {
        return true;
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        super.setOnClickListener(listener);
        // The loop returns at the first card that is not a HotWordBaseCard, so cards after it
        // receive no listener.
        for (int i = 0; i < getCardSize(); i++) {
            if (getCard(i) instanceof HotWordBaseCard) {
                HotWordBaseCard hotWordCard = (HotWordBaseCard) getCard(i);
                if (hotWordCard != null) {
                    hotWordCard.setOnClickListener(listener);
                }
            } else {
                return;
            }
        }
    }
}
