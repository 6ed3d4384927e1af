/*
 * Carries the hot-word card's data: a title, a full word list, a list of available words, a row
 * limit and a selected index. The selection getters resolve the index against the available list,
 * not the full list. When there is no valid selection, they return an empty string.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.cardbean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordInfo;
import com.huawei.fastapp.ListUtils;

import java.util.List;

/**
 * The bean class corresponding to hotWord card.
 *
 */
public class HotWordCardBean extends BaseDistCardBean {
    private static final long serialVersionUID = -7512983427370741820L;

    private List<HotWordInfo> avalibleList;
    private String labelTitle_;
    private List<HotWordInfo> list_;
    private int maxRows_;

    /**
     * A value of -1 means no selection; any index outside the available list behaves the same way.
     */
    private int selectedIndex = -1;

    /**
     * Only the available list is consulted here, never list_. The result is null unless the index
     * lies in 0..size-1, so with five available words index 5 gives null.
     */
    private HotWordInfo getSelectedItem() {
        if (!ListUtils.isEmpty(getAvalibleList()) && selectedIndex >= 0 && getAvalibleList().size() > selectedIndex) {
            return getAvalibleList().get(selectedIndex);
        }
        return null;
    }

    public void setAvalibleList(List<HotWordInfo> avalibleList) {
        this.avalibleList = avalibleList;
    }

    public void setLabelTitle(String labelTitle_) {
        this.labelTitle_ = labelTitle_;
    }

    public void setList(List<HotWordInfo> list_) {
        this.list_ = list_;
    }

    public void setMaxRows(int maxRows_) {
        this.maxRows_ = maxRows_;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean filter(int serviceType) {
        return super.filter(serviceType);
    }

    @Override
    public String getCardId() {
        return "hotwordcard";
    }

    public List<HotWordInfo> getAvalibleList() {
        return avalibleList;
    }

    /**
     * Each call resolves the item twice through getSelectedItem. It returns the item's position as
     * the key, or "" when there is no valid selection; the name and detail-id getters below follow
     * the same pattern.
     */
    public String getSelectedKey() {
        return getSelectedItem() == null ? "" : getSelectedItem().getPosition();
    }

    public String getSelectedName() {
        return getSelectedItem() == null ? "" : getSelectedItem().getName();
    }

    public String getSelectedDetailId() {
        return getSelectedItem() == null ? "" : getSelectedItem().getDetailId();
    }

    public String getLabelTitle() {
        return labelTitle_;
    }

    public List<HotWordInfo> getList() {
        return list_;
    }

    public int getMaxRows() {
        return maxRows_;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void onExtraChanged(String key, String value) {
    }
}
