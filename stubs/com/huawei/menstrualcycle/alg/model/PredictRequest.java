// Stand-in for com.huawei.menstrualcycle.alg.model.PredictRequest of the phone maker's menstrual cycle algorithm library, which no registry serves.
// It answers as a device without the algorithm does.
package com.huawei.menstrualcycle.alg.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of a cycle prediction: usual cycle and period lengths and the daily record.
 */
public class PredictRequest {
    private int cycleLength;

    private int periodLength;

    private List<DailyInfo> dailyInfoList = new ArrayList<>();

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public List<DailyInfo> getDailyInfoList() {
        return dailyInfoList;
    }

    public void setDailyInfoList(List<DailyInfo> dailyInfoList) {
        this.dailyInfoList = dailyInfoList;
    }
}
