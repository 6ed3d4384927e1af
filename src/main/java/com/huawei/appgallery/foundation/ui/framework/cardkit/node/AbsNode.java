/*
 * A node is one list row built from cards: a subclass creates the row's container and child cards,
 * and the cards are added in order with addCard. setData copies the first cardNumberPreLine beans
 * of a chunk into the matching cards, and shows or hides each card. The click listener, refresh
 * listener, position and attach/detach events are passed on to every card the node holds.
 * setLifecycleOwner registers an observer so that onDestroy runs when the owner is destroyed.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.node;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AbsNode {

    /**
     * Overwritten from the chunk id on every setData call, and written into each bean as a string.
     */
    public long layoutId;

    /**
     * Stays -1 unless a subclass or caller sets it; getCardType returns it as is.
     */
    public int cardType = -1;
    /**
     * Copied into every bound bean's page-selected flag. The adapter updates it from the lazy
     * page's visibility before each bind.
     */
    public boolean fragmentSelected = true;
    /**
     * Sets how many cards setData tries to fill per row, even if fewer cards were added. For
     * example, with a value of 3 and only 2 cards, index 2 gives null and is skipped.
     */
    protected int cardNumberPreLine = 1;

    /**
     * Holds only non-null cards, in the order they were added; that index is paired with the
     * chunk's data index in setData.
     */
    private ArrayList<AbsCard> mCards;
    private int positionInAdapter = 0;

    public AbsNode() {
        mCards = new ArrayList<AbsCard>();
    }

    public abstract ViewGroup createContainer(LayoutInflater inflater, ViewGroup viewGroup);

    /**
     * The adapter passes the node's own container first and the RecyclerView parent second.
     * Returning true makes the adapter wire the listeners, tag the container with this node and
     * call onCreate; returning false skips all of that.
     */
    public abstract boolean createChildNode(ViewGroup fatherNode, ViewGroup container);

    public int getCardNumberPreLine() {
        return cardNumberPreLine;
    }

    /**
     * Null cards are dropped, so they never shift the card indexes used by setData.
     */
    public void addCard(AbsCard card) {
        if (null != card) {
            mCards.add(card);
        }
    }

    public int getCardSize() {
        return mCards.size();
    }

    /**
     * Out-of-range indexes return null instead of throwing, so callers can loop past the number of
     * cards added.
     */
    public AbsCard getCard(int index) {
        if (null == mCards || index < 0 || index >= mCards.size()) {
            return null;
        }
        return mCards.get(index);
    }

    /**
     * Pairs card i with chunk data i for i below cardNumberPreLine, and always returns true.
     * Example: with 2 cards per row and a chunk holding one bean, card 0 is filled and shown, and
     * card 1 is made INVISIBLE.
     */
    public boolean setData(CardChunk chunk, ViewGroup group) {
        int cardSize = getCardNumberPreLine();
        layoutId = chunk.getId();
        String layoutName = chunk.getCardName();

        for (int i = 0; i < cardSize; i++) {
            AbsCard card = getCard(i);

            if (null != card) {
                CardBean cardBean = chunk.getData(i);

                // The bean gets the selection flag, layout id and name, page URI and first-chunk
                // flag before card.setData, so the card sees them while binding.
                if (null != cardBean) {
                    cardBean.setPageSelected(fragmentSelected);
                    cardBean.setLayoutID(String.valueOf(layoutId));
                    cardBean.setLayoutName(layoutName);
                    cardBean.setPageUri(chunk.getPageUri());
                    cardBean.setFirstChunk(chunk.isFirstCard());

                    card.setData(cardBean, group);
                    card.setCardChunk(chunk);
                    card.getContainer().setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty card's space in the row.
                    card.getContainer().setVisibility(View.INVISIBLE);
                }
            }
        }
        return true;
    }

    public void setOnClickListener(CardEventListener listener) {
        // Loops over all cards added, not over cardNumberPreLine.
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);

            if (null != card) {
                card.setOnClickListener(listener);
            }
        }
    }

    public int getCardType() {
        return cardType;
    }

    public void setRefreshListener(IRefreshListener refreshListener) {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);

            if (null != card) {
                card.setRefreshListener(refreshListener);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append(getClass().getName());
        builder.append(" {mCards: ");
        builder.append(mCards);
        builder.append(", cardNumberPreLine: ");
        builder.append(cardNumberPreLine);
        builder.append(", cardType: ");
        builder.append(cardType);
        builder.append("}");

        return builder.toString();
    }

    /**
     * Hook the adapter calls once, only after createChildNode returns true.
     */
    public void onCreate() {
    }

    public boolean isCombineKey() {
        return false;
    }

    /**
     * Hook run by the lifecycle observer when the owner reaches ON_DESTROY.
     */
    public void onDestroy() {
    }

    /**
     * Holds the node weakly, so the registered observer does not keep it alive. Once the node is
     * collected, the destroy event is ignored.
     */
    private static class LifecycleObserverImpl implements LifecycleEventObserver {
        private WeakReference<AbsNode> nodeRef;

        public LifecycleObserverImpl(AbsNode node) {
            nodeRef = new WeakReference<>(node);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source,
                                   @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (null == nodeRef) {
                    return;
                }
                AbsNode node = nodeRef.get();
                if (null == node) {
                    return;
                }
                node.onDestroy();
            }

        }
    }

    /**
     * A null owner is ignored. Each call adds a new observer, so registering twice makes onDestroy
     * run twice.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (null != owner) {
            owner.getLifecycle().addObserver(new LifecycleObserverImpl(this));
            setFragmentLifecycleOwner(owner);
        }
    }

    /**
     * Hook that receives the same owner, after the destroy observer is registered.
     */
    public void setFragmentLifecycleOwner(LifecycleOwner owner) {
    }

    /**
     * Every card gets the same row position.
     */
    public void setPosition(int position) {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (null != card) {
                card.setPosition(position);
            }
        }
    }

    public int getPositionInAdapter() {
        return positionInAdapter;
    }

    /**
     * Overrides must call super, because the adapter's notifyUpdateCurrentPage reads
     * getPositionInAdapter to find which chunk to rebind.
     */
    @CallSuper
    public void setPositionInAdapter(int positionInAdapter) {
        this.positionInAdapter = positionInAdapter;
    }

    public void onViewAttachedToWindow() {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (null != card) {
                card.onCardAttached();
            }
        }
    }

    public void onViewDetachedFromWindow() {
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (null != card) {
                card.onCardDetached();
            }
        }
    }
}
