/*
 * Keeps per-card UI state in one process-wide singleton keyed by card id: exposure and click
 * marks, cached layout data, a list of sub-item ids, and a small CardState holding a refresh flag,
 * a string tag and an int. Every public method that takes an id ignores a null or empty one,
 * returning false, null, 0 or the tag "1" as its default. The state setters create a CardState
 * lazily, so a card touched only by setStateInt still reads the default tag and flag. clearAll
 * drops layouts, states and sub-item ids but leaves exposure and click marks in place.
 */
package app.card.cache;

import android.text.TextUtils;

import app.memory.util.ListUtils;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片相关数据缓存:
 * 1. 卡片是否已曝光
 * 2. 卡片数据
 */
public class CardDataCache {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CardDataCache INSTANCE = new CardDataCache();

    /**
     * Plain lists searched with contains, so each lookup walks the list.
     */
    private List<String> exposedIds = new ArrayList<>();
    private List<String> clickedIds = new ArrayList<>();
    //卡片数据缓存
    private Map<String, BaseDetailResponse.LayoutData<CardBean>> layoutCache = new HashMap<>();
    //卡片状态
    private Map<String, CardState> stateMap = new HashMap<>();
    //卡片中的子项Id列表
    private Map<String, List> subIdsMap = new HashMap<>();

    private CardDataCache() {

    }

    public static CardDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Marking appends the id; unmarking removes it only when present, so unmarking an unknown id
     * does nothing.
     */
    public void setClicked(String cardId, boolean isClicked) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        if (isClicked) {
            clickedIds.add(cardId);
        } else if (clickedIds.contains(cardId)) {
            clickedIds.remove(cardId);
        }
    }

    /**
     * Same add and remove rule as setClicked, applied to the exposure list.
     */
    public void setExposed(String cardId, boolean isExposed) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        if (isExposed) {
            exposedIds.add(cardId);
        } else if (exposedIds.contains(cardId)) {
            exposedIds.remove(cardId);
        }
    }

    /**
     * 获取该卡片的数据
     */
    public BaseDetailResponse.LayoutData<CardBean> getLayoutData(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return null;
        }
        return layoutCache.get(cardId);
    }

    public boolean isExposed(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        return exposedIds.contains(cardId);
    }

    public boolean isClicked(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        return clickedIds.contains(cardId);
    }

    //检查卡片是否处于刷新中
    public boolean isRefreshing(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        // A card with no CardState has never had any state set, so it counts as not refreshing.
        CardState state = stateMap.get(cardId);
        if (state == null) {
            return false;
        }
        return state.isFlag();
    }

    public void addListItem(String cardId, String itemCardId) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        // A fresh one-item list is stored when ListUtils reports the current list empty; otherwise
        // the id is appended only if absent, so a card's sub-item list keeps each id once.
        List itemList = subIdsMap.get(cardId);
        if (ListUtils.isEmpty(itemList)) {
            itemList = new ArrayList<>();
            itemList.add(itemCardId);
            subIdsMap.put(cardId, itemList);
        } else {
            if (!itemList.contains(itemCardId)) {
                itemList.add(itemCardId);
            }
        }
    }

    public boolean containsListItem(String cardId, String itemCardId) {
        if (TextUtils.isEmpty(cardId)) {
            return false;
        }
        // A card never passed to addListItem has no entry and yields false instead of calling
        // contains on null.
        if (subIdsMap.get(cardId) == null) {
            return false;
        } else {
            return subIdsMap.get(cardId).contains(itemCardId);
        }
    }

    public void setStateTag(String cardId, String tagValue) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        // Only the tag changes here; a newly created CardState keeps its flag false and its int 0.
        CardState state = stateMap.get(cardId);
        if (state == null) {
            state = new CardState();
            state.setTagValue(tagValue);
            stateMap.put(cardId, state);
        } else {
            state.setTagValue(tagValue);
        }
    }

    /**
     * Exposure and click lists are not touched, so isExposed and isClicked answers survive this
     * call.
     */
    public void clearAll() {
        subIdsMap.clear();
        stateMap.clear();
        layoutCache.clear();
    }

    public int getStateInt(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return 0;
        }
        // Unknown cards read 0, the same value a fresh CardState starts with.
        CardState state = stateMap.get(cardId);
        if (state == null) {
            return 0;
        }
        return state.getIntValue();
    }

    public void putLayoutData(String cardId, BaseDetailResponse.LayoutData<CardBean> data) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        layoutCache.put(cardId, data);
    }

    public String getStateTag(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return "1";
        }
        // Both fallbacks return "1", matching CardState's initial tag, so an unknown card and a
        // card with only a flag or int set read the same tag.
        CardState state = stateMap.get(cardId);
        if (state == null) {
            return "1";
        }
        return state.getTagValue();
    }

    /**
     * Removing an absent id leaves the map unchanged.
     */
    public void removeLayoutData(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        layoutCache.remove(cardId);
    }

    public void setStateFlag(String cardId, boolean flag) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        CardState state = stateMap.get(cardId);
        if (state == null) {
            state = new CardState();
            state.setFlag(flag);
            stateMap.put(cardId, state);
        } else {
            state.setFlag(flag);
        }
    }

    /**
     * Clears only the refresh flag of every stored card; tags, ints and the entries stay, so
     * isRefreshing turns false everywhere while getStateTag and getStateInt are unchanged.
     */
    public void resetFlags() {
        for (CardState state : stateMap.values()) {
            if (state != null) {
                state.setFlag(false);
            }
        }
    }

    public void setStateInt(String cardId, int value) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        // Lazily creates the state like setStateTag and setStateFlag, leaving the other two fields
        // at their defaults.
        CardState state = stateMap.get(cardId);
        if (state == null) {
            state = new CardState();
            state.setIntValue(value);
            stateMap.put(cardId, state);
        } else {
            state.setIntValue(value);
        }
    }

    /**
     * Holder for the three per-card values; created only by the setters above and never removed
     * except by clearAll.
     */
    private static class CardState {
        private int intValue;
        /**
         * Starts at "1" to agree with the fallback in getStateTag.
         */
        private String tagValue = "1";
        private boolean flag;

        public void setIntValue(int value) {
            this.intValue = value;
        }

        public int getIntValue() {
            return intValue;
        }

        public boolean isFlag() {
            return flag;
        }

        public String getTagValue() {
            return tagValue;
        }

        public void setTagValue(String tagValue) {
            this.tagValue = tagValue;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }

}
