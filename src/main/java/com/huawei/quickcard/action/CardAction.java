package com.huawei.quickcard.action;

import com.huawei.fastapp.CardView2;

import java.lang.ref.WeakReference;

/**
 * Base of the card actions registered by name (ActionRegistry): an action runs for one card, whose view it
 * holds weakly as its context, so a dropped card is not kept alive by its actions.
 */
public class CardAction {
    protected WeakReference<CardView2> cardContextRef;

    public void setCardContext(CardView2 cardContext) {
        cardContextRef = cardContext == null ? null : new WeakReference<>(cardContext);
    }

    public CardView2 getCardContext() {
        return cardContextRef == null ? null : cardContextRef.get();
    }
}
