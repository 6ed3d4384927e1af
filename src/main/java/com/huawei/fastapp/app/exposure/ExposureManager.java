package com.huawei.fastapp.app.exposure;

/**
 * 曝光项管理
 */
public interface ExposureManager {
    /**
     * registerItem
     *
     * @param r recyclerItem
     */
    void registerItem(RecyclerExposureTracker r);

    /**
     * unregisterItem
     *
     * @param r recyclerItem
     */
    void unregisterItem(RecyclerExposureTracker r);

    /**
     * getIdAt
     *
     * @param position position
     * @return 获取所在id
     */
    String getIdAt(int position);
}
