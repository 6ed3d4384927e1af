/*
 * Builds one exposure record per card and passes it to the shared exposure manager under a service
 * type. The service type comes either from a constructor argument or, when a list view is given,
 * from the activity behind the list's context. For a list-bound reporter that lookup runs again on
 * every report. getDetailId is a standalone static helper that returns a card's detail id, or null
 * when it is empty.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

import java.util.ArrayList;

/**
 * 曝光上报
 *
 */
public class ExposureReporter {

    private PullUpListView listView;
    /**
     * This default stays only when the list-view constructor gets a null list; both constructors
     * otherwise overwrite it.
     */
    private int serviceType = AppStoreType.getDefaultServiceType();

    public ExposureReporter(int serviceType) {
        this.serviceType = serviceType;
    }

    public ExposureReporter(PullUpListView listView) {
        this.listView = listView;
        if (listView != null) {
            Activity activity = ActivityStateUtils.getActivity(listView.getContext());
            serviceType = GameCenterManager.getServiceType2(activity);
        }
    }

    public static String getDetailId(@NonNull BaseCard card) {
        CardBean cardBean = card.getBean();
        if (cardBean != null && !TextUtils.isEmpty(cardBean.getDetailId_())) {
            return cardBean.getDetailId_();
        }
        return null;
    }

    /**
     * baseCardBean must be non-null, because getDetailId_ is called on it first.
     */
    public void reportExposure(BaseCardBean baseCardBean) {
        String detailId = baseCardBean.getDetailId_();
        boolean hasDetailID = !StringCheckUtils.isBlank(detailId);
        // Cards whose detail ID is blank per StringCheckUtils.isBlank produce no exposure.
        if (!hasDetailID) { // 无详情ID时不上报
            return;
        }
        ExposureDetail exposureDetail = new ExposureDetail();
        long curTime = System.currentTimeMillis();
        exposureDetail.setTs_(curTime);
        String layoutId = baseCardBean.getLayoutID();
        exposureDetail.setLayoutId_(layoutId);

        // Each record carries exactly one detail id, wrapped in a single-element list.
        ArrayList<String> detailIdList = new ArrayList<>();
        detailIdList.add(baseCardBean.getDetailId_());
        exposureDetail.setDetailIdList_(detailIdList);
        int targetServiceType = this.serviceType;
        // When a list view is set, the service type is derived again here, so a value stored at
        // construction is not used for list-bound reporters.
        if (listView != null) {
            targetServiceType = GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(listView.getContext()));
        }
        ExposureHelper.getExposureManager().addExposure(targetServiceType, exposureDetail);
    }

}
