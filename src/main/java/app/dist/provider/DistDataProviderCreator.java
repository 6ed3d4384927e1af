/*
 * Customizes the card framework's data provider creation for distribution cards. It turns a
 * layout's installed and updatable filter switches into a bit mask, records the requested page
 * number on the provider once it is built, and flags a chunk for reordering when a distribution
 * card's alias name contains a dot after its first character. The two hooks that override
 * framework steps call the superclass first, so these steps add to the framework's handling rather
 * than replace it.
 */
package app.dist.provider;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.DataProviderCreator;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.sdk.util.StringUtil;

public class DistDataProviderCreator extends DataProviderCreator {

    private static final String TAG = "DistDataProviderCreator";

    public static final String MAX_PAGE = "MaxPage";

    @Override
    protected int createFilterFlag(BaseDetailResponse.LayoutData<CardBean> item) {
        // Bits combine: a layout with both switches equal to 1 yields 1 | 2 = 3, and any value
        // other than 1 leaves its bit clear.
        int flags = 0;
        // 1: 已安装过滤, 2: 可更新过滤
        if (item.getIsInstalledFilter_() == 1) {
            flags |= 1;
        }
        if (item.getIsUpdatableFilter_() == 1) {
            flags |= 2;
        }
        return flags;
    }

    @Override
    protected void onCreateEnd(CardDataProvider cardDataProvider, BaseDetailRequest baseDetailRequest, BaseDetailResponse baseDetailResponse) {
        super.onCreateEnd(cardDataProvider, baseDetailRequest, baseDetailResponse);
        // The page number of the request that produced this provider is stored under MaxPage in
        // the provider's arguments.
        cardDataProvider.getArg().putInt(MAX_PAGE, baseDetailRequest.getReqPageNum_());
    }

    @Override
    protected void onFilterEnd(CardChunk cardChunk, BaseCardBean baseCardBean) {
        super.onFilterEnd(cardChunk, baseCardBean);
        if (baseCardBean instanceof BaseDistCardBean) {
            BaseDistCardBean card = (BaseDistCardBean)baseCardBean;
            String aliasName = card.getAliasName_();
            // indexOf greater than 0 demands a dot that is not the first character: "a.b" gives 1
            // and sets the flag, ".ab" gives 0 and does not. Once set, the flag is not cleared
            // here.
            if (!cardChunk.isNeedReOrder() && !StringUtil.isEmpty(aliasName)
                    && aliasName.indexOf(".") > 0) {
                cardChunk.setNeedReOrder(true);
            }
        } else if (AppLogger.isEnabled()) {
            AppLogger.debug2(TAG, "bean not instanceof BaseDistCardBean : "
                    + (baseCardBean == null ? "null" : baseCardBean.getClass().getSimpleName()));
        }
    }
}
