/*
 * Bean for the search-recommendation card that holds a title, a list of recommended keywords and a
 * selected index, and exposes the selected entry's keyword and detail id.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.cardbean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.ListUtils;

import java.util.List;

/**
 * The class of bean corresponding to search recommendation card.
 *
 */
public class SearchRecommendCardBean extends BaseDistCardBean {


    /**
     * The is for serialization
     */
    private static final long serialVersionUID = 6867442055379781905L;
    private String labelTitle_;
    private List<KeywordInfo> recomList_;
    /**
     * A value of -1 means nothing is selected, so both selection getters return an empty string
     * until an index is set.
     */
    private int selectedIndex = -1;


    @Override
    public String getCardId() {
        return "qrecommendcard";
    }

    /**
     * Returns "" when the list is null or empty, the index is negative or at least the list size,
     * or the entry is null; otherwise it returns the entry's detail id. With three items, index 2
     * is valid and index 3 gives "".
     */
    public String getSelectedDetailId() {
        return !ListUtils.isEmpty(getRecomList()) && selectedIndex >= 0 && getRecomList().size() > selectedIndex
                && getRecomList().get(selectedIndex) != null ? getRecomList().get(selectedIndex).getDetailId_() : "";
    }

    /**
     * Applies the same bounds and null checks as getSelectedDetailId, but returns the keyword
     * instead.
     */
    public String getSelectedKeyword() {
        return !ListUtils.isEmpty(getRecomList()) && selectedIndex >= 0 && getRecomList().size() > selectedIndex
                && getRecomList().get(selectedIndex) != null ? getRecomList().get(selectedIndex).getKeyword_() : "";
    }


    public String getLabelTitle() {
        return labelTitle_;
    }


    public List<KeywordInfo> getRecomList() {
        return recomList_;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setLabelTitle(String labelTitle_) {
        this.labelTitle_ = labelTitle_;
    }


    public void setRecomList(List<KeywordInfo> recomList_) {
        this.recomList_ = recomList_;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
