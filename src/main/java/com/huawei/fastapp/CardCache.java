/*
 * Keeps in-memory card bookkeeping behind one shared instance: lists of visible and hidden card
 * ids, each card's child ids, a cached layout per card, and a small state record per card. Every
 * method first rejects an empty card id. Reads then return false, null, "1" or 0, and writes do
 * nothing. The state setters create a card's record on first use, so the record's other fields
 * keep their defaults until set.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardCache {
    private static CardCache INSTANCE = new CardCache();

    private List<String> visibleCardIds = new ArrayList<>();

    private List<String> hiddenCardIds = new ArrayList<>();

    /**
     * Values are raw lists of child ids, and addChild keeps each list free of duplicates.
     */
    private Map<String, List> cardChildren = new HashMap<>();

    private Map<String, BaseDetailResponse.LayoutData<CardBean>> layoutCache = new HashMap<>();

    private Map<String, CardState> cardStates = new HashMap<>();

    private CardCache() {
    }

    public static CardCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false when the card has no child list yet.
     */
    public boolean containsChild(String cardId, String childId) {
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        if (cardChildren.get(cardId) == null) {
            return false;
        }
        return cardChildren.get(cardId).contains(childId);
    }

    public boolean isVisible(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        return visibleCardIds.contains(cardId);
    }

    public boolean isHidden(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        return hiddenCardIds.contains(cardId);
    }

    public boolean isStateFlagged(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        CardState state = cardStates.get(cardId);
        if (state == null) {
            return false;
        }
        return state.isFlagged();
    }

    /**
     * Clears children, states and layouts, but leaves the visible and hidden id lists untouched.
     */
    public void clearAll() {
        cardChildren.clear();
        cardStates.clear();
        layoutCache.clear();
    }

    public void removeLayout(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        layoutCache.remove(cardId);
    }

    /**
     * Only the flag is reset; each record keeps its state string and its level.
     */
    public void resetCardStates() {
        for (CardState state : cardStates.values()) {
            if (state != null) {
                state.setFlagged(false);
            }
        }
    }

    /**
     * Falls back to "1", the value a fresh CardState holds, so a missing record and a new one read
     * alike.
     */
    public String getState(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return "1";
        }
        CardState state = cardStates.get(cardId);
        if (state == null) {
            return "1";
        }
        return state.getState();
    }

    /**
     * Returning 0 for a missing or empty id matches the default level of a new record.
     */
    public int getStateLevel(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return 0;
        }
        CardState state = cardStates.get(cardId);
        if (state == null) {
            return 0;
        }
        return state.getLevel();
    }

    public BaseDetailResponse.LayoutData<CardBean> getLayout(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return null;
        }
        return layoutCache.get(cardId);
    }

    public void putLayout(String cardId, BaseDetailResponse.LayoutData<CardBean> layoutData) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        layoutCache.put(cardId, layoutData);
    }

    public void setState(String cardId, String state) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        // Creating the record here means a card that is first given a state still reports level 0
        // and not flagged.
        CardState cardState = cardStates.get(cardId);
        if (cardState == null) {
            cardState = new CardState();
            cardState.setState(state);
            cardStates.put(cardId, cardState);
        } else {
            cardState.setState(state);
        }
    }

    public void setStateLevel(String cardId, int level) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        CardState cardState = cardStates.get(cardId);
        if (cardState == null) {
            cardState = new CardState();
            cardState.setLevel(level);
            cardStates.put(cardId, cardState);
        } else {
            cardState.setLevel(level);
        }
    }

    public void addChild(String cardId, String childId) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        // A missing or empty list is replaced by a new one holding just this child. Otherwise the
        // child is appended only if absent, so adding "c1" twice leaves one entry.
        List children = cardChildren.get(cardId);
        if (ListUtils.isEmpty(children)) {
            children = new ArrayList<>();
            children.add(childId);
            cardChildren.put(cardId, children);
        } else if (!children.contains(childId)) {
            children.add(childId);
        }
    }

    /**
     * true appends without a duplicate check, and false removes only one occurrence. So two true
     * calls followed by one false call leave the id visible.
     */
    public void setVisible(String cardId, boolean visible) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        if (visible) {
            visibleCardIds.add(cardId);
        } else if (visibleCardIds.contains(cardId)) {
            visibleCardIds.remove(cardId);
        }
    }

    /**
     * Follows the same add and remove rules as setVisible, applied to the hidden list.
     */
    public void setHidden(String cardId, boolean hidden) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        if (hidden) {
            hiddenCardIds.add(cardId);
        } else if (hiddenCardIds.contains(cardId)) {
            hiddenCardIds.remove(cardId);
        }
    }

    public void setStateFlag(String cardId, boolean flag) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        CardState cardState = cardStates.get(cardId);
        if (cardState == null) {
            cardState = new CardState();
            cardState.setFlagged(flag);
            cardStates.put(cardId, cardState);
        } else {
            cardState.setFlagged(flag);
        }
    }

    /**
     * Per-card record in which state starts as "1", level as 0 and flagged as false.
     */
    private static class CardState {
        private String state = "1";

        private int level;

        private boolean flagged;

        public String getState() {
            return state;
        }

        public int getLevel() {
            return level;
        }

        public boolean isFlagged() {
            return flagged;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }
    }
}
