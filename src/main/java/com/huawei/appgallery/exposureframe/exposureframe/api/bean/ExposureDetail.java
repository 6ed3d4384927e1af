/*
 * Holds one exposure or click record for upload: timestamp, analytic step, layout id and time, a
 * scene name with its force-exposure flag, and card ids or card info objects. Field defaults are
 * evaluated for each new instance, so the step, timestamp and flag match the moment of
 * construction unless set later. createExposureDetail builds a record from a single id. getLength
 * adds up the sizes of the card infos. Equality and hashing use only the timestamp.
 */
package com.huawei.appgallery.exposureframe.exposureframe.api.bean;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.AnalyticStepManager;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.StringCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ExposureDetail extends JsonBean {

    /**
     * Scene names passed to setScene; ExposureHelper decides which of them allow forced reporting.
     */
    public static final String FORCED_EXPOSURE_SCENE_SPLASH_SCREEN = "splash screen";
    public static final String FORCED_EXPOSURE_SCENE_ROAM_APP = "roam app";
    public static final String FORCED_EXPOSURE_SCENE_ESSENTIAL_APP = "essential app";
    public static final String FORCED_EXPOSURE_SCENE_OOBE = "oobe";
    public static final String FORCED_EXPOSURE_SCENE_DEFAULT = "default";
    private static final String TAG = "ExposureDetail";
    public static final String DEFAULT_LAYOUT_ID = "0";
    private static final String DEFAULT_TRACE = "";
    /**
     * Appended after a card id when createExposureDetail builds its single card entry.
     */
    private static final String DETAIL_SEPARATOR = "#$#";
    private String scene = FORCED_EXPOSURE_SCENE_DEFAULT;
    /**
     * Computed for the default scene on each construction; setScene recomputes it for the new
     * scene.
     */
    private int forceExposure_ = ExposureHelper.canReportScene(FORCED_EXPOSURE_SCENE_DEFAULT) ? 1 : 0;//是否强制曝光上报

    /**
     * 操作号
     */
    private int step_ = AnalyticStepManager.getStep();
    /**
     * 点击/曝光的时间
     */
    private long ts_ = System.currentTimeMillis();
    /**
     * 布局ID
     */
    private String layoutId_ = DEFAULT_LAYOUT_ID;
    /**
     * 布局时间
     */
    @NetworkTransmission
    private long layoutTime;
    /**
     * 卡片ID（多个）
     */
    private ArrayList<String> detailIdList_;
    /**
     * 卡片信息
     */
    @NetworkTransmission
    private ArrayList<ExposureDetailInfo> detailInfos;

    public ExposureDetail() {
    }

    /**
     * Copies the given list, so later changes to the caller's list do not affect this record. A
     * null argument throws.
     */
    public ExposureDetail(ArrayList<ExposureDetailInfo> details) {
        this();
        this.detailInfos = new ArrayList(details);
    }

    /**
     * Wraps one card info in a new single-element list.
     */
    public ExposureDetail(ExposureDetailInfo detail) {
        this();
        ArrayList<ExposureDetailInfo> details = new ArrayList<>();
        details.add(detail);
        this.detailInfos = details;
    }

    /**
     * 根据id生成一个曝光数据
     */
    public static ExposureDetail createExposureDetail(String id) {
        // Returns null for an id that StringCheckUtils treats as empty; callers must check.
        if (StringCheckUtils.isEmpty(id)) {
            return null;
        }
        // Example: id "abc" gives one ExposureDetailInfo built from "abc#$#", layout id "0" and
        // the current time.
        ExposureDetail model = new ExposureDetail();
        model.setTs_(System.currentTimeMillis());
        model.setLayoutId_(DEFAULT_LAYOUT_ID);
        ArrayList<ExposureDetailInfo> tuples = new ArrayList<>();
        tuples.add(new ExposureDetailInfo(id + DETAIL_SEPARATOR));
        model.setDetailInfos(tuples);
        return model;
    }

    /**
     * Two records made in the same millisecond count as equal, even when their cards differ; a
     * HashSet of them keeps only one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ExposureDetail)) {
            return false;
        }
        return ((ExposureDetail) obj).getTs_() == getTs_();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into an int, matching equals. Example: ts 0x100000002 gives
        // 0x100000002 ^ 0x1 = 0x100000003, which truncates to 3.
        return (int) (getTs_() ^ (getTs_() >>> 32));
    }

    public List<String> getDetailIdList_() {
        return detailIdList_;
    }

    /**
     * Stores the caller's list itself; the getter returns that same instance as a List.
     */
    public void setDetailIdList_(ArrayList<String> detailList_) {
        this.detailIdList_ = detailList_;
    }

    public ArrayList<ExposureDetailInfo> getDetailInfos() {
        return detailInfos;
    }

    public void setDetailInfos(ArrayList<ExposureDetailInfo> detailInfos) {
        this.detailInfos = detailInfos;
    }

    public int getForceExposure_() {
        return forceExposure_;
    }

    public void setForceExposure_(int forceExposure_) {
        this.forceExposure_ = forceExposure_;
    }

    public String getLayoutId_() {
        return layoutId_;
    }

    public void setLayoutId_(String layoutId_) {
        this.layoutId_ = layoutId_;
    }

    public long getLayoutTime() {
        return layoutTime;
    }

    public void setLayoutTime(long layoutTime) {
        this.layoutTime = layoutTime;
    }

    /**
     * 获取所有卡片信息的长度之和
     */
    public int getLength() {
        // A null card list is logged with the layout id and counts as 0. Otherwise the result is
        // the sum of each info's own getLength.
        int length = 0;
        if (detailInfos == null) {
            ExposureFrameLog.LOG.e(TAG, "somebody pass a null list of ExposureDetailInfo, layoutId:" + getLayoutId_());
            return length;
        }

        for (ExposureDetailInfo info : detailInfos) {
            length += info.getLength();
        }
        return length;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Setting the scene overwrites any value given earlier through setForceExposure_. Call
     * setForceExposure_ after setScene to keep a manual value.
     */
    public void setScene(String scene) {
        this.scene = scene;
        //强制曝光上报场景，每次因为scene变化都重新对forceExposure_设置
        this.forceExposure_ = ExposureHelper.canReportScene(scene) ? 1 : 0;
    }

    public int getStep() {
        return step_;
    }

    public void setStep(int step) {
        this.step_ = step;
    }

    public long getTs_() {
        return ts_;
    }

    public void setTs_(long ts) {
        this.ts_ = ts;
    }

    @Override
    public String toString() {
        // Collects the ids and card infos, each followed by ", ". Empty or null lists add only
        // their labels.
        StringBuilder builder = new StringBuilder();
        builder.append("detailIdList_:");
        if (!ListUtils.isEmpty(this.detailIdList_)) {
            for (String id : detailIdList_) {
                builder.append(id);
                builder.append(", ");
            }
        }
        builder.append("detailInfos");
        if (!ListUtils.isEmpty(this.detailInfos)) {
            for (ExposureDetailInfo info : detailInfos) {
                builder.append(info.toString());
                builder.append(", ");
            }
        }
        // Combines the scalar fields with the collected list text to give the log form of this
        // record.
        return "ExposureDetail{" +
                "ts_=" + ts_ +
                ", layoutId_=" + layoutId_ +
                ", layoutTime = " + layoutTime +
                ", scene=" + scene +
                ", forceExposure_=" + forceExposure_ +
                ", step_=" + step_ +
                builder.toString() +
                '}';
    }
}
