package com.huawei.appgallery.foundation.store.bean.refresh;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * One layout of a tab to refresh on a swipe down: its id, the page of it the card shows and how
 * many items to return.
 */
public class RefreshLayoutInfo extends JsonBean {
    private long layoutId_;

    private int reqPageNum_;

    private int maxResults_;

    public long getLayoutId_() {
        return layoutId_;
    }

    public void setLayoutId_(long layoutId) {
        this.layoutId_ = layoutId;
    }

    public int getReqPageNum_() {
        return reqPageNum_;
    }

    public void setReqPageNum_(int reqPageNum) {
        this.reqPageNum_ = reqPageNum;
    }

    public int getMaxResults_() {
        return maxResults_;
    }

    public void setMaxResults_(int maxResults) {
        this.maxResults_ = maxResults;
    }
}
