/*
 * Base class for card nodes. It stores the context and the card spacing read from resources,
 * inflates the shared list container, and supplies default answers for the exposure,
 * recommendation and composite hooks, which subclasses override when they need to. It records
 * window attachment in a flag that is set before the superclass callbacks run. Its nested listener
 * forwards a debounced click to a card event listener.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.DebouncedClickListener;

import java.util.ArrayList;

public abstract class BaseNode extends AbsNode {

    protected Context context;

    /**
     * Pixel value of the card_space dimension, cast to int in the context constructor, so any
     * fraction is dropped (for example 12.75 becomes 12).
     */
    protected int cardSpace;

    /*
    * onViewAttachedToWindow 和 onViewDetachedFromWindow标志位
    * */

    private boolean isViewAttachedToWindow = false;

    /**
     * The no-argument constructor leaves context and cardSpace unset, so subclasses that use it
     * must not rely on either value.
     */
    public BaseNode() {
    }

    public BaseNode(Context context, int cardNumberPreLine) {
        this.cardNumberPreLine = cardNumberPreLine;
        this.cardSpace = (int) context.getResources().getDimension(R.dimen.card_space);
        this.context = context;
    }

    public BaseCard getItem(int index) {
        // Casts whatever the inherited getCard returns at this index, so the node may only hold
        // BaseCard instances.
        return (BaseCard)this.getCard(index);
    }

    @Override
    public ViewGroup createContainer(LayoutInflater layoutInflater, ViewGroup root) {
        // Attaches the inflated container to root and returns the ViewGroup that inflate reports
        // back.
        return (ViewGroup) layoutInflater.inflate(R.layout.app_list_container, root);
    }


    /**
     * Exposure defaults to enabled, and the detail and excluded-card lists default to null, so
     * callers must handle null when a subclass does not override them.
     */
    public boolean isExposureEnabled() {
        return true;
    }

    public boolean isIncludeRecommendCard() {
        return false;
    }

    public ArrayList<String> getExposureDetail(){
        return null;
    }

    public ArrayList<String> getExposureExceptCard() {
        return null;
    }

    public BaseDistNode getRecommendNode() {
        return null;
    }

    public boolean isCompositeComponent() {
        return false;
    }

    public boolean isCalculateChild() {
        return false;
    }

    public boolean isDiscardedByDetachedFromWindow() {
        return false;
    }


    @Override
    public void onViewAttachedToWindow() {
        // The flag is updated before the superclass callback runs, so any code reached from super
        // already sees the new attachment state.
        isViewAttachedToWindow = true;
        super.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow() {
        isViewAttachedToWindow = false;
        super.onViewDetachedFromWindow();
    }

    public boolean isViewAttachedToWindow() {
        return isViewAttachedToWindow;
    }

    /**
     * A debounced click handler that reports a click for its card to the given CardEventListener.
     */
    public static class MoreClickListener extends DebouncedClickListener {
        private CardEventListener cardEventListener;
        private BaseCard card;

        public MoreClickListener(CardEventListener cardEventListener,
                BaseCard card) {
            super();
            this.cardEventListener = cardEventListener;
            this.card = card;
        }

        @Override
        public void onSingleClick(View view) {
            if (cardEventListener != null) {
                // Passes event code 9 together with the bound card. A missing listener only
                // produces a warning log, and the click is dropped.
                cardEventListener.onClick(9, card);
            } else {
                AppLogger.warnLog("BaseNode", "cardEventListener == null");
            }
        }
    }

}
