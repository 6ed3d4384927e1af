/*
 * Keeps in-memory counters over exposure records: a total plus two histograms, one over each
 * record's area value and one over its time value. addStatistics walks each ExposureDetail's info
 * list and bumps exactly one area bucket and one time bucket per info, so for the infos counted
 * the area buckets and the time buckets each add up to amount. ExposureBIReporter reads the
 * getters and then calls clearStatistics to start the next period.
 */
package com.huawei.appgallery.exposureframe.exposureframe.utils;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.fastapp.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class StatisticsControl {
    /**
     * Created lazily under LOCK on the first getInstance call.
     */
    private static StatisticsControl INSTANCE = null;

    /**
     * 获取单例对象时，加锁创建
     */
    private static final Object LOCK = new Object();

    /**
     * 上报的总数
     */
    private int amount;

    /**
     * 面积为默认值的次数
     */
    private int areaDefault;

    /**
     * 面积0-49区间的次数
     */
    private int areaIn0To49;

    /**
     * 面积50-99区间的次数
     */
    private int areaIn50To99;

    /**
     * 面积100的次数
     */
    private int areaAt100;

    /**
     * 出现时间为0-499的次数
     */
    private int timeIn0To499;

    /**
     * 出现时间为500-999的次数
     */
    private int timeIn500To999;

    /**
     * 出现时间大于等于1000的次数
     */
    private int timeOver1000;

    public static StatisticsControl getInstance() {
        // Locking on LOCK makes concurrent first callers share one instance.
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new StatisticsControl();
            }
            return INSTANCE;
        }
    }

    public void addStatistics(List<ExposureDetail> body) {
        for (ExposureDetail detail : body) {
            ArrayList<ExposureDetailInfo> detailInfos = detail.getDetailInfos();
            if (ListUtils.isEmpty(detailInfos)) {
                return;
            }

            // amount grows by the list size, matching the single area and time increment each info
            // gets below.
            amount += detailInfos.size();
            for (ExposureDetailInfo detailInfo : detailInfos) {
                // 面积占比为-1，位于默认值区间
                if (detailInfo.getArea() == -1) {
                    areaDefault++;
                } else if (detailInfo.getArea() < 50) {
                    areaIn0To49++;
                } else if (detailInfo.getArea() < 100) {
                    areaIn50To99++;
                } else {
                    areaAt100++;
                }

                // 出现时间
                if (detailInfo.getTime() < 500) {
                    timeIn0To499++;
                } else if (detailInfo.getTime() < 1000) {
                    timeIn500To999++;
                } else {
                    timeOver1000++;
                }

            }
        }
    }

    public void clearStatistics() {
        // Resets all eight counters, so the next report starts from zero.
        amount = 0;
        areaDefault = 0;
        areaIn0To49 = 0;
        areaIn50To99 = 0;
        areaAt100 = 0;
        timeIn0To499 = 0;
        timeIn500To999 = 0;
        timeOver1000 = 0;
    }

    public int getAmount() {
        return amount;
    }

    public int getAreaAt100() {
        return areaAt100;
    }

    public int getAreaDefault() {
        return areaDefault;
    }

    public int getAreaIn0To49() {
        return areaIn0To49;
    }

    public int getAreaIn50To99() {
        return areaIn50To99;
    }

    public int getTime500To999() {
        return timeIn500To999;
    }

    public int getTimeIn0To499() {
        return timeIn0To499;
    }

    public int getTimeOver1000() {
        return timeOver1000;
    }


}
