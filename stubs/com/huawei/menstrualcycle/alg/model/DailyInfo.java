// Stand-in for com.huawei.menstrualcycle.alg.model.DailyInfo of the phone maker's menstrual cycle algorithm library, which no registry serves.
// It answers as a device without the algorithm does.
package com.huawei.menstrualcycle.alg.model;

/**
 * One day of the cycle record: date and status.
 */
public class DailyInfo {
    private final int year;

    private final int month;

    private final int day;

    private final int status;

    public DailyInfo(int year, int month, int day, int status) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.status = status;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getStatus() {
        return status;
    }
}
