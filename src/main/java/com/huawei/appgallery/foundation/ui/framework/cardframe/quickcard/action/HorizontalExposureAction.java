/*
 * Quick card action registered under the name Action.SlidingExposure that turns a card's detail id
 * and layout id into an exposure record. It hands that record to the shared exposure manager under
 * the service type of the activity behind the action's context.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.action;

import android.text.TextUtils;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastsdk.AbsQuickCardAction;

public class HorizontalExposureAction extends AbsQuickCardAction {

    public static final String SLIDING_EXPOSURE = "Action.SlidingExposure";
    private static final String TAG = "HorizontalExposureAction";

    @Override
    public String getName() {
        return SLIDING_EXPOSURE;
    }

    /**
     * Does nothing when the action has no context or the detail id is empty. Otherwise it wraps
     * the id in an ExposureDetailInfo and tags it with the layout id, which is not checked and may
     * be empty.
     */
    public void reportExposure(String detailId, String layoutId) {
        if (refContext == null) {
            return;
        }
        if (TextUtils.isEmpty(detailId)) {
            AppLogger.verboseLog(TAG, "detailId is null");
            return;
        }

        ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(detailId);
        ExposureDetail exposureDetail = new ExposureDetail(exposureDetailInfo);
        exposureDetail.setLayoutId_(layoutId);
        int serviceType = GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(refContext));
        ExposureHelper.getExposureManager().addExposure(serviceType, exposureDetail);
    }
}
