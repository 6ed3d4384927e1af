package com.huawei.fastapp.app.exposure;

/**
 * 定义曝光监听
 */
public interface ExposureListener {
    /**
     * 上报曝光事件
     *
     * @param id 所属项的id
     * @param position 所属项的位置
     * @param reportSource 触发类型
     */
    void reportExposure(String id,int position, String reportSource);

    /**
     * 上报不曝光事件
     *
     * @param id 所属项的id
     * @param reportSource 触发类型
     */
    void reportUnexposure(String id, String reportSource);

    /**
     * 可见状态变化
     *
     * @param visible 是否可见
     */
    void onVisibilityChanged(boolean visible);
}
