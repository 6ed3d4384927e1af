/*
 * Pairs one system tick with the list of channel readings taken at that moment.
 * PPGSamplePointClone groups several of these.
 */
package com.dralenor.bean;

import java.util.List;

/**
 * 基础采样单元，用于记录同一个时刻下多个传感器通道的数据
 */
public class PPGBasicPointClone {
    private long sysTick;   //每个采样点对应的系统时钟
    private List<Integer> dataArray;

    public PPGBasicPointClone(long sysTick, List<Integer> dataArray){
        this.sysTick = sysTick;
        this.dataArray = dataArray;
    }

    public List<Integer> getDataArray() {
        return dataArray;
    }

    public long getSysTick() {
        return sysTick;
    }

    public void setDataArray(List<Integer> dataArray) {
        this.dataArray = dataArray;
    }

    public void setSysTick(long sysTick) {
        this.sysTick = sysTick;
    }


    /**
     * Leaves dataArray null and sysTick zero, so getDataArray returns null until setDataArray
     * runs.
     */
    public PPGBasicPointClone(){};
}
