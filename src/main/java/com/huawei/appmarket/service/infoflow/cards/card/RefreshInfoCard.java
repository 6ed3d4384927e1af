/*
 * Card that shows the refresh prompt. After the base card has handled the data, it writes the
 * bean's prompt text id into the promptId view of the generated binding.
 */
package com.huawei.appmarket.service.infoflow.cards.card;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.hiappbase.databinding.HiappbaseRefreshinfoCardBinding;
import com.huawei.appmarket.service.infoflow.cards.bean.RefreshInfoCardBean;

public class RefreshInfoCard extends BaseInfoFlowCard<HiappbaseRefreshinfoCardBinding>
{
    public RefreshInfoCard(Context context)
    {
        super(context);
    }

    @Override
    protected int onGetCardEventType()
    {
        return 11;
    }

    @Override
    public void setData(CardBean cardBean)
    {
        super.setData(cardBean);
        // setText with an int looks up a string resource, so the bean's id must name one; other
        // bean types leave the text unchanged.
        if (cardBean instanceof RefreshInfoCardBean)
        {
            ((HiappbaseRefreshinfoCardBinding)getCardBinding()).promptId.setText(((RefreshInfoCardBean)cardBean).getPromptTextId());
        }
    }
}
