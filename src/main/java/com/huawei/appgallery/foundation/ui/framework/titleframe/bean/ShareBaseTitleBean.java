package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

/**
 * Title bean of a title with a share button: it carries what the page shares.
 */
public class ShareBaseTitleBean extends BaseTitleBean {
    private BaseDetailResponse.ShareInfo shareInfo_;

    public BaseDetailResponse.ShareInfo getShareInfo_() {
        return shareInfo_;
    }

    public void setShareInfo_(BaseDetailResponse.ShareInfo shareInfo) {
        this.shareInfo_ = shareInfo;
    }
}
