/*
 * Quick card action named Action.SearchContent that, for one detail id, records a click exposure
 * and then sends a card-click report, both through the action's context.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.action;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportClickHelper;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastsdk.AbsQuickCardAction;

public class SearchContentAction extends AbsQuickCardAction {

    public static final String NAME = "Action.SearchContent";
    private static final String TAG = "SearchContentAction";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returns early, reporting nothing, when there is no context or the detail id is empty. It
     * builds a BaseCardBean and calls addClickExposure rather than addExposure. It then also fires
     * onCardClicked with a report carrying only the detail id, so one call yields both an exposure
     * entry and a click report.
     */
    public void reportExposure(String detailId, String layoutId) {
        if (refContext == null) {
            return;
        }
        if (TextUtils.isEmpty(detailId)) {
            AppLogger.verboseLog(TAG, "detailId is null");
            return;
        }
        AppLogger.traceLog(TAG, "reportExposure");

        BaseCardBean baseCardBean = new BaseCardBean();
        baseCardBean.setDetailId_(detailId);
        baseCardBean.setLayoutID(layoutId);
        int serviceType = GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(refContext));
        ExposureHelper.getExposureManager().addClickExposure(serviceType, baseCardBean);

        CardReportData reportData
                = new CardReportData.Builder().detailId(detailId).build();
        CardReportClickHelper.onCardClicked(refContext, reportData);
    }
}
