/*
 * Holds one system tick with two sensor channels, acceleration and PPG, each as a list of Integer
 * samples. A list of these is what getSqiResult receives.
 */
package com.dralenor.bean;

import java.util.List;

/**
 * 记录多种Sensor数据的模型
 */
public class AtrialDataInfoClone{
    //目前仅保存两种sensor数据
    private long sysTick;   //每个采样点对应的系统时钟
    private List<Integer> accDataList;//acc正常采样点数据
    private List<Integer> ppgDataList;//ppg正常采样数据

    /**
     * The lists are kept by reference without a null check, so later changes to the caller's lists
     * show through here.
     */
    public AtrialDataInfoClone(long sysTick, List<Integer> accDataList, List<Integer> ppgDataList){
        this.sysTick = sysTick;
        this.accDataList = accDataList;
        this.ppgDataList = ppgDataList;
    }

    /**
     * Returns the stored reference itself, which may be null.
     */
    public List<Integer> getAccDataList() {
        return accDataList;
    }

    public List<Integer> getPpgDataList() {
        return ppgDataList;
    }

    public long getSysTick() {
        return sysTick;
    }

    public void setAccDataList(List<Integer> accDataList) {
        this.accDataList = accDataList;
    }

    public void setPpgDataList(List<Integer> ppgDataList) {
        this.ppgDataList = ppgDataList;
    }

    public void setSysTick(long sysTick) {
        this.sysTick = sysTick;
    }
}
