/*
 * Groups the inputs for one algorithm call: measurement results, PPG sample points and two counts.
 * Each is held in a mutable field and set one at a time, so a partly filled bean is possible.
 */
package com.dralenor.bean;

import com.huawei.fastapp.NullableUtils;

import java.util.List;

/**
 * Both lists pass through NullableUtils.checkNullable on every get and set. ppgLen and rstLen are
 * plain fields and are never compared with the list sizes.
 */
public class AllParamsBean {
    private List<DeviceMeasureRstBean> mDeviceMeasureRstBeanList;
    private List<PPGSamplePointClone> mPPGSamplePointCloneList;
    private int ppgLen;
    private int rstLen;

    public List<DeviceMeasureRstBean> getDeviceMeasureRstBeanList() {
        return NullableUtils.checkNullable(mDeviceMeasureRstBeanList);
    }

    public List<PPGSamplePointClone> getPPGSamplePointCloneList() {
        return NullableUtils.checkNullable(mPPGSamplePointCloneList);
    }

    /**
     * Reads zero until setPpgLen runs, since the field is a primitive int with no initializer.
     */
    public int getPpgLen() {
        return ppgLen;
    }

    /**
     * Like ppgLen, this reads zero until its setter runs.
     */
    public int getRstLen() {
        return rstLen;
    }

    public void setDeviceMeasureRstBeanList(List<DeviceMeasureRstBean> deviceMeasureRstBeanList) {
        this.mDeviceMeasureRstBeanList = NullableUtils.checkNullable(deviceMeasureRstBeanList);
    }

    public void setPPGSamplePointCloneList(List<PPGSamplePointClone> PPGSamplePointCloneList) {
        this.mPPGSamplePointCloneList = NullableUtils.checkNullable(PPGSamplePointCloneList);
    }

    public void setPpgLen(int ppgLen) {
        this.ppgLen = ppgLen;
    }

    public void setRstLen(int rstLen) {
        this.rstLen = rstLen;
    }
}
