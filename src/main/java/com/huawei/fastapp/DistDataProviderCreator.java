/*
 * Adjusts how card data providers are built for distribution pages. It turns layout filter
 * switches into a bit flag and stores the requested page number under MAX_PAGE once creation ends.
 * It also marks a card chunk for reordering when a filtered card has a dotted alias name. Each
 * override calls the superclass first and then adds its own step.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.DataProviderCreator;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;

/**
 * 分发页面数据创建和过滤实现类
 *
 */
public class DistDataProviderCreator extends DataProviderCreator {
    /**
     * 当前列表请求的页码
     */
    public static final String MAX_PAGE = "MaxPage";

    private static final String TAG = "DistDataProviderCreator";

    @Override
    protected int createFilterFlag(BaseDetailResponse.LayoutData<CardBean> layoutData) {
        // Bit 1 stands for the installed filter and bit 2 for the updatable filter. Only the value
        // 1 turns a bit on, so both switches on give 3 and both off give 0.
        int flag = 0;
        if (layoutData.getIsInstalledFilter_() == 1) {
            flag |= 1;
        }
        if (layoutData.getIsUpdatableFilter_() == 1) {
            flag |= 2;
        }
        return flag;
    }

    @Override
    protected void onCreateEnd(CardDataProvider cardDataProvider, BaseDetailRequest baseDetailRequest,
        BaseDetailResponse baseDetailResponse)
    {
        super.onCreateEnd(cardDataProvider, baseDetailRequest, baseDetailResponse);
        cardDataProvider.getArg().putInt(MAX_PAGE, baseDetailRequest.getReqPageNum_());
    }

    @Override
    protected void onFilterEnd(CardChunk cardChunk, BaseCardBean baseCardBean) {
        super.onFilterEnd(cardChunk, baseCardBean);
        if (baseCardBean instanceof BaseDistCardBean) {
            String aliasName = ((BaseDistCardBean) baseCardBean).getAliasName_();
            // An indexOf greater than 0 needs a dot after the first character, so "a.b" sets the
            // flag but ".ab" does not. A chunk that is already marked is left as it is.
            if (!cardChunk.isNeedReOrder() && !StringCheckUtils.isEmpty(aliasName)
                && aliasName.indexOf(".") > 0)
            {
                cardChunk.setNeedReOrder(true);
            }
        } else if (AppLogger.isDebugEnabled()) {
            AppLogger.infoLog(TAG, "bean not instanceof BaseDistCardBean : "
                    + (baseCardBean == null ? "null" : baseCardBean.getClass().getSimpleName()));
        }
    }
}
