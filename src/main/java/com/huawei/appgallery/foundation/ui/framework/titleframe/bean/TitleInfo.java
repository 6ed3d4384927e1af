/*
 * Pairs a title type with its bean; TitleRegister.getTitle reads both and needs a non-empty type
 * and a non-null bean to build a title.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

public class TitleInfo {
    private BaseTitleBean titleBean;
    private String titleType;

    public BaseTitleBean getTitleBean() {
        return this.titleBean;
    }

    public String getTitleType() {
        return this.titleType;
    }

    public void setTitleBean(BaseTitleBean titleBean) {
        this.titleBean = titleBean;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }
}
