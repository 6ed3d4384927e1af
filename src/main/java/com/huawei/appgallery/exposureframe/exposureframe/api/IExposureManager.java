package com.huawei.appgallery.exposureframe.exposureframe.api;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

import java.util.List;

/**
 * Collects exposures by integer scene and uploads them. The int scene here is separate from the
 * string scene held by each ExposureDetail.
 */
public interface IExposureManager {
    /**
     * 添加一个曝光
     *
     * @param scene 场景
     * @param bean  曝光数据
     */
    void addExposure(int scene, ExposureDetail bean);

    /**
     * 添加一个点击曝光
     *
     * @param scene 场景
     * @param bean  卡片
     */
    void addClickExposure(int scene, BaseCardBean bean);

    /**
     * 添加多个曝光
     *
     * @param scene 场景
     * @param list  要上报的曝光数据
     */
    void addExposures(int scene, List<ExposureDetail> list);

    /**
     * 立刻上报所有的曝光
     */
    void uploadAllNow();

    /**
     * 新用户第一次使用应用的上报。
     */
    void uploadOOBE(int step);

    /**
     * 添加一个SDK上报任务
     */
    void uploadAgdProExposure(int agdProService, ExposureDetail detail, ChannelParams params);
}
