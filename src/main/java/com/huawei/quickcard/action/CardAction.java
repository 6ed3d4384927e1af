package com.huawei.quickcard.action;

import com.huawei.fastapp.CardContext;

import java.lang.ref.WeakReference;

/**
 * Base of the card actions registered by name (ActionRegistry): an action runs for one card, whose view it
 * holds weakly as its context, so a dropped card is not kept alive by its actions.
 */
public class CardAction {
    protected WeakReference<CardContext> cardContextRef;

    public void setCardContext(CardContext cardContext) {
        cardContextRef = cardContext == null ? null : new WeakReference<>(cardContext);
    }

    public CardContext getCardContext() {
        return cardContextRef == null ? null : cardContextRef.get();
    }
}
