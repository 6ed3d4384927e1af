/*
 * Holds the keyword list for the search-history card and the index of the entry last chosen, so
 * callers set the index and then read that entry's keyword back through getSelectedKeyword.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.cardbean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.ListUtils;

import java.util.List;

public class HistorySearchCardBean extends BaseDistCardBean {
    private static final long serialVersionUID = -6554781885743674496L;

    private List<KeywordInfo> historyList;
    /**
     * A value of -1 means nothing is selected; getSelectedKeyword treats it like any other index
     * outside the list.
     */
    private int selectedIndex = -1;

    @Override
    public String getCardId() {
        return "searchhistorycard";
    }

    public String getSelectedKeyword() {
        // Returns an empty string, never null, when the list is null or empty, the index is
        // outside 0..size-1, or the entry is null; for example, index 3 on a three-item list gives
        // "".
        if (!ListUtils.isEmpty(historyList) && selectedIndex >= 0 && selectedIndex < historyList.size()
                && getHistoryList().get(selectedIndex) != null) {
            return getHistoryList().get(selectedIndex).getKeyword_();
        }
        return "";
    }

    public List<KeywordInfo> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<KeywordInfo> historyList) {
        this.historyList = historyList;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
