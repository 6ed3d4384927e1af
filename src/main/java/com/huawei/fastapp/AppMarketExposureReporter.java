/*
 * Builds exposure records for app market cards from lists of ExposureEvent and hands them to the
 * exposure manager from ExposureHelper, under a service type taken from the activity behind the
 * given context. reportExposureList groups events by the part of each id before "-" and sends one
 * ExposureDetail per group in a single batch. reportCardExposure wraps every event in one detail
 * for a card, while reportCardExposureDetail first passes the events through buildExposureDetail,
 * which drops ids that do not have the form "x-y". Each public builder returns early with an error
 * log on a null context, an empty list or a card that is not a BaseCardBean, and otherwise ends in
 * reportExposure or reportExposures.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.taskfragment.util.ActivityUtil;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 曝光上报实现类 2
 *
 */
public class AppMarketExposureReporter {
    private static final String TAG = "AppMarketExposure";

    /**
     * 按卡片分组进行曝光上报
     *
     * @param context      上下文信息
     * @param exposureList 卡片下包含的应用列表信息
     * @param requestTime  请求时间
     */
    public static void reportExposureList(
            Context context, List<ExposureEvent> exposureList, long requestTime) {
        // Each guard only logs and returns, so a rejected call reports nothing and gives the
        // caller no signal.
        if (context == null) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with context is null.");
            return;
        }

        if (FastUtils.isListEmpty(exposureList)) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with exposureList is null or empty.");
            return;
        }
        // Keyed by the text before "-" in each id. Because this is a HashMap, groups come out in
        // no fixed order, not in the order of the input list.
        Map<String, List<ExposureEvent>> layoutIdMap = new HashMap<>();
        for (ExposureEvent exposureEvent : exposureList) {
            String exposureId = exposureEvent.c();
            // Ids without a dash are dropped here without a log line, unlike the malformed ids
            // below.
            if (!exposureId.contains("-")) {
                continue;
            }
            // split drops trailing empty strings, so "123-4" gives ["123","4"] and is kept,
            // "a-b-c" gives three parts and is skipped, "123-" gives ["123"] and is skipped, and
            // "-4" gives ["","4"] and is kept under an empty layout id.
            String[] params = exposureId.split("-");
            if (params.length != 2) {
                FastLogUtils.e(TAG, "params.length is not valid.");
                continue;
            }

            String layoutId = params[0];
            String step = params[1];
            if (layoutIdMap.containsKey(layoutId)) {
                List<ExposureEvent> list = layoutIdMap.get(layoutId);
                // 通过id区分每一个卡片,同一个卡片下条目的step值相同
                exposureEvent.i(step);
                list.add(exposureEvent);
            } else {
                List<ExposureEvent> list = new ArrayList<>();
                exposureEvent.i(step);
                list.add(exposureEvent);
                layoutIdMap.put(layoutId, list);
            }
        }

        // Reached when every id lacked a dash or split into other than two parts, so nothing is
        // reported.
        if (layoutIdMap.isEmpty()) {
            FastLogUtils.e(TAG, "LayoutIdMap is empty");
            return;
        }

        List<ExposureDetail> multipleExposureDetail = new ArrayList<>();
        // 每组exposureEvent对应一个卡片，其中包括若干需要曝光的应用
        for (Entry<String, List<ExposureEvent>> entry : layoutIdMap.entrySet()) {
            List<ExposureEvent> exposureEventList = entry.getValue();
            List<ExposureDetailInfo> detailInfoList = new ArrayList<>();
            for (ExposureEvent event : exposureEventList) {
                ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(event.c());
                exposureDetailInfo.setTime(event.b());
                // The exposure type is the group key, which is the id prefix, not a layout name
                // from a card.
                exposureDetailInfo.setExposureType(entry.getKey());
                detailInfoList.add(exposureDetailInfo);
            }
            // The detail gets its own copy of the info list.
            ExposureDetail exposureDetail = new ExposureDetail(new ArrayList<>(detailInfoList));
            exposureDetail.setLayoutId_(entry.getKey());
            // This is the time elapsed since requestTime. For example, a request at 1000 ms that
            // is reported at 1500 ms gives 500. The clock is read again for each group, so groups
            // can differ by a few milliseconds.
            exposureDetail.setLayoutTime(System.currentTimeMillis() - requestTime);
            multipleExposureDetail.add(exposureDetail);
        }

        // All groups go to the manager in one addExposures call instead of one call per card.
        reportExposures(context, multipleExposureDetail);
    }

    /**
     * 卡片曝光上报
     *
     * @param context  上下文
     * @param data     曝光数据源
     * @param cardBean 卡片
     */
    public static void reportCardExposure(
            Context context, List<ExposureEvent> data, CardBean cardBean) {
        if (context == null) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with context is null.");
            return;
        }
        // instanceof is false for null, so this also covers a null card.
        if (!(cardBean instanceof BaseCardBean)) {
            FastLogUtils.e(
                    TAG,
                    "assembleToExposureApp return with cardBean is null or not instance of BaseCardBean.");
            return;
        }
        if (FastUtils.isListEmpty(data)) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with exposureList is null or empty.");
            return;
        }
        BaseCardBean baseCardBean = (BaseCardBean) cardBean;

        List<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
        // Unlike reportExposureList and buildExposureDetail, every event is kept whatever the form
        // of its id, and nothing is grouped or written back to the events.
        for (ExposureEvent exposureEvent : data) {
            ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(exposureEvent.c());
            exposureDetailInfo.setTime(exposureEvent.b());
            exposureDetailInfo.setExposureType(baseCardBean.getLayoutName());
            exposureDetailInfos.add(exposureDetailInfo);
        }
        FastLogUtils.d(TAG, "exposureDetailInfos list size:" + exposureDetailInfos.size());

        ExposureDetail exposureDetail = new ExposureDetail(new ArrayList<>(exposureDetailInfos));
        // layoutId 表示卡片
        exposureDetail.setLayoutId_(baseCardBean.getLayoutID());
        // 设置第几个卡片
        exposureDetail.setStep(baseCardBean.getStep());
        // This is the time since the card was shown. With a show time of 2000 ms and a current
        // time of 2600 ms, the value is 600.
        exposureDetail.setLayoutTime(System.currentTimeMillis() - baseCardBean.getCardShowTime());
        reportExposure(context, exposureDetail);
    }

    /**
     * Uses the same dash parsing as reportExposureList, including the write-back of the step, but
     * only as a filter. The surviving events from all groups are merged into one detail, typed and
     * identified by the bean. Returns null when no id passes.
     */
    private static ExposureDetail buildExposureDetail(BaseCardBean bean, List<ExposureEvent> data) {
        Map<String, List<ExposureEvent>> layoutIdMap = new HashMap<>();
        for (ExposureEvent exposureEvent : data) {
            String exposureId = exposureEvent.c();
            if (!exposureId.contains("-")) {
                continue;
            }
            String[] params = exposureId.split("-");
            if (params.length != 2) {
                FastLogUtils.e(TAG, "params.length is not valid.");
                continue;
            }

            String layoutId = params[0];
            String step = params[1];
            if (layoutIdMap.containsKey(layoutId)) {
                List<ExposureEvent> list = layoutIdMap.get(layoutId);
                // 通过id区分每一个卡片,同一个卡片下条目的step值相同
                exposureEvent.i(step);
                list.add(exposureEvent);
            } else {
                List<ExposureEvent> list = new ArrayList<>();
                exposureEvent.i(step);
                list.add(exposureEvent);
                layoutIdMap.put(layoutId, list);
            }
        }

        if (layoutIdMap.isEmpty()) {
            FastLogUtils.e(TAG, "LayoutIdMap is empty");
            return null;
        }

        // The merged order follows the HashMap's group order, so events from different prefixes
        // may not keep their input order.
        List<ExposureDetailInfo> exposureDetailInfos = new ArrayList<>();
        // 每组exposureEvent对应一个卡片，其中包括若干需要曝光的应用
        for (Entry<String, List<ExposureEvent>> entry : layoutIdMap.entrySet()) {
            List<ExposureEvent> exposureEventList = entry.getValue();
            for (ExposureEvent exposureEvent : exposureEventList) {
                ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(exposureEvent.c());
                exposureDetailInfo.setTime(exposureEvent.b());
                // Every info gets the bean's layout name, whatever its id prefix.
                exposureDetailInfo.setExposureType(bean.getLayoutName());
                exposureDetailInfos.add(exposureDetailInfo);
            }
        }

        FastLogUtils.d(TAG, "exposureDetailInfos list size:" + exposureDetailInfos.size());
        ExposureDetail exposureDetail = new ExposureDetail(new ArrayList<>(exposureDetailInfos));
        // layoutId 表示卡片
        exposureDetail.setLayoutId_(bean.getLayoutID());
        // 设置第几个卡片
        exposureDetail.setStep(bean.getStep());
        exposureDetail.setLayoutTime(System.currentTimeMillis() - bean.getCardShowTime());
        return exposureDetail;
    }

    /**
     * 卡片曝光上报
     *
     * @param context  上下文
     * @param dataList 曝光数据源
     * @param bean     卡片
     */
    public static void reportCardExposureDetail(Context context, List<ExposureEvent> dataList,
            CardBean bean) {
        if (context == null) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with context is null.");
            return;
        }
        if (!(bean instanceof BaseCardBean)) {
            FastLogUtils.e(TAG,
                    "assembleToExposureApp return with cardBean is null or not instance of BaseCardBean.");
            return;
        }
        if (FastUtils.isListEmpty(dataList)) {
            FastLogUtils.e(TAG, "assembleToExposureApp return with exposureList is null or empty.");
            return;
        }
        BaseCardBean baseCardBean = (BaseCardBean) bean;

        // Unlike reportCardExposure, ids that are not of the form "x-y" are left out, and a null
        // result means none were left.
        ExposureDetail exposureDetail = buildExposureDetail(baseCardBean, dataList);
        if (exposureDetail != null) {
            reportExposure(context, exposureDetail);
        } else {
            FastLogUtils.e(TAG, "assembleToExposureApp return with exposureDetail is null.");
        }
    }

    /**
     * 从上层调用曝光统计
     *
     * @param context       上下文
     * @param exposureDetail 需要上报的统计应用曝光的消息实体
     */
    public static void reportExposure(@NonNull Context context, @NonNull ExposureDetail exposureDetail) {
        FastLogUtils.d(TAG, "exposureAppNew exposureDetail:" + exposureDetail);
        // The service type is derived from the activity that ActivityUtil resolves from the
        // context, so this call relies on a context that belongs to an activity.
        Activity activity = ActivityUtil.getActivity(context);
        ExposureHelper.getExposureManager().addExposure(GameCenterManager.getServiceType2(activity),
                exposureDetail);
    }

    /**
     * 多个卡片数据曝光上报
     *
     * @param context  调用Service所在Activity的Context
     * @param exposureDetailList 多个需要上报的统计应用曝光的消息实体
     */
    public static void reportExposures(
            @NonNull Context context, @NonNull List<ExposureDetail> exposureDetailList) {
        FastLogUtils.d(TAG, "exposureAppNew exposureDetailList:" + exposureDetailList);
        // Same routing as reportExposure, but the whole list is passed in one addExposures call.
        Activity activity = ActivityUtil.getActivity(context);
        ExposureHelper.getExposureManager().addExposures(GameCenterManager.getServiceType2(activity),
                exposureDetailList);
    }
}
