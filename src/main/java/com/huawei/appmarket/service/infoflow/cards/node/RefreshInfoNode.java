/*
 * Info-flow node whose cards are RefreshInfoCard instances, built with the node's context and
 * inflated from the hiappbase_refreshinfo_card layout. It adds no view preparation of its own.
 */
package com.huawei.appmarket.service.infoflow.cards.node;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.service.infoflow.cards.card.BaseInfoFlowCard;
import com.huawei.appmarket.service.infoflow.cards.card.RefreshInfoCard;

public class RefreshInfoNode extends BaseInfoFlowNode
{
    public RefreshInfoNode(Context context)
    {
        super(context);
    }

    @Override
    @NonNull
    protected BaseInfoFlowCard createCard()
    {
        return new RefreshInfoCard(this.context);
    }

    @Override
    protected void onPrepareView()
    {
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.hiappbase_refreshinfo_card;
    }
}
