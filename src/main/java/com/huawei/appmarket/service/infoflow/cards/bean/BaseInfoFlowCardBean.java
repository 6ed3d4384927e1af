/*
 * Card bean for info-flow cards that adds a flag saying whether the card's divider is shown. The
 * flag starts true, and BaseInfoFlowCard turns it into the container's divider visibility.
 */
package com.huawei.appmarket.service.infoflow.cards.bean;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

public class BaseInfoFlowCardBean extends BaseDistCardBean
{
    private static final long serialVersionUID = 3342191179712516844L;
    private boolean isDividerVisiable;

    public BaseInfoFlowCardBean()
    {
        this.isDividerVisiable = true;
    }

    public boolean isDividerVisible()
    {
        return this.isDividerVisiable;
    }

    public void setDividerVisible(boolean isDividerVisiable)
    {
        this.isDividerVisiable = isDividerVisiable;
    }
}
