package com.huawei.appgallery.exposureframe.exposureframe.api.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * One exposure of a card item: its detail id, how long (ms) and how much (percent of its area, -1
 * unknown) it was visible, and the kind of exposure (layout name, "click").
 */
public class ExposureDetailInfo extends JsonBean {
    @NetworkTransmission
    private String detailId;

    @NetworkTransmission
    private long time;

    @NetworkTransmission
    private int area = -1;

    @NetworkTransmission
    private String exposureType;

    public ExposureDetailInfo() {
    }

    public ExposureDetailInfo(String detailId) {
        this.detailId = detailId;
    }

    public String getDetailId() {
        return detailId == null ? "" : detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getExposureType() {
        return exposureType;
    }

    public void setExposureType(String exposureType) {
        this.exposureType = exposureType;
    }

    /**
     * Length of the detail id, which is what counts toward a report's size.
     */
    public int getLength() {
        return getDetailId().length();
    }

    @Override
    public String toString() {
        return "ExposureDetailInfo{" + getDetailId() + ", time=" + time + ", area=" + area + ", type=" + exposureType
            + "}";
    }
}
