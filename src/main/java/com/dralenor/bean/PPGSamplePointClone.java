/*
 * Groups the basic points received under one hardware timestamp. A list of these is the PPG input
 * to getDrawData.
 */
package com.dralenor.bean;

import java.util.List;

public class PPGSamplePointClone {
    //接收硬件数据的时间戳
    private long timeStamp;
    private List<PPGBasicPointClone> dataArray;

    public PPGSamplePointClone(long timeStamp, List<PPGBasicPointClone> dataArray){
        this.timeStamp = timeStamp;
        this.dataArray = dataArray;
    }

    public List<PPGBasicPointClone> getDataArray() {
        return dataArray;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setDataArray(List<PPGBasicPointClone> dataArray) {
        this.dataArray = dataArray;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
    /**
     * Leaves dataArray null and timeStamp zero until their setters run.
     */
    public PPGSamplePointClone(){}
}
