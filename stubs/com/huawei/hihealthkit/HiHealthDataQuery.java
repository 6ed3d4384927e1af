// Stand-in for com.huawei.hihealthkit.HiHealthDataQuery of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit;

/**
 * A health data query: data type, time span and options.
 */
public class HiHealthDataQuery {
    private Integer sampleType;

    private Long startTime;

    private Long endTime;

    private HiHealthDataQueryOption hiHealthDataQueryOption;

    public Integer getSampleType() {
        return sampleType;
    }

    public void setSampleType(Integer sampleType) {
        this.sampleType = sampleType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public HiHealthDataQueryOption getHiHealthDataQueryOption() {
        return hiHealthDataQueryOption;
    }

    public void setHiHealthDataQueryOption(HiHealthDataQueryOption option) {
        this.hiHealthDataQueryOption = option;
    }
}
