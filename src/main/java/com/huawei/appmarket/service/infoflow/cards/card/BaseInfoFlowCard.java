/*
 * Base card for info-flow items that can sit inside an InfoFlowCardContainer. Once a container is
 * attached with setContainer2, setData stamps each BaseInfoFlowCardBean with a report key from
 * InfoFlowBIUtils and shows or hides the container's divider from the bean's flag.
 */
package com.huawei.appmarket.service.infoflow.cards.card;

import android.content.Context;

import androidx.databinding.ViewDataBinding;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.service.infoflow.cards.bean.BaseInfoFlowCardBean;
import com.huawei.appmarket.service.infoflow.view.widget.InfoFlowCardContainer;
import com.huawei.fastapp.InfoFlowBIUtils;

public class BaseInfoFlowCard<T extends ViewDataBinding> extends BaseDistCard<T>
{
    private InfoFlowCardContainer container;
    protected int eventType;

    public BaseInfoFlowCard(Context context)
    {
        super(context);
    }

    public InfoFlowCardContainer getContainer2()
    {
        return this.container;
    }

    public void setContainer2(InfoFlowCardContainer container)
    {
        this.container = container;
    }

    @Override
    public void bindCardBinding(T bindCardBinding)
    {
        super.bindCardBinding(bindCardBinding);
        // Super still receives a null binding; only a non-null one is stored with setCardBinding.
        if (bindCardBinding != null)
        {
            setCardBinding(bindCardBinding);
        }
    }

    public void setEventType(int eventType)
    {
        this.eventType = eventType;
    }
    @Override
    public void setData(CardBean cardBean)
    {
        super.setData(cardBean);
        // Without an attached container, neither the stay-time key nor the divider is updated, so
        // setContainer2 must run before data is bound.
        if (this.container != null && cardBean instanceof BaseInfoFlowCardBean)
        {
            BaseInfoFlowCardBean baseInfoFlowCardBean = (BaseInfoFlowCardBean)cardBean;
            baseInfoFlowCardBean.setStayTimeKey(InfoFlowBIUtils.getReportKey(baseInfoFlowCardBean));
            // 0 and 8 are View.VISIBLE and View.GONE, so a false flag removes the divider from
            // layout.
            this.container.setDividerVisibility(baseInfoFlowCardBean.isDividerVisible() ? 0 : 8);
        }
    }
}
