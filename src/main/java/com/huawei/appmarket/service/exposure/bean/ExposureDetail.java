/*
 * Record of one exposure event: a timestamp, a layout id, a list of detail strings, a scene and a
 * force flag. The static factory fills a new record with the current time, layout "0" and one
 * detail entry built from the id, a separator and an empty trace. The force flag comes from
 * ExposureController.isIdle for the scene, first for "default" when the object is built and again
 * each time setScene runs. Equality and hashing use only the timestamp.
 */
package com.huawei.appmarket.service.exposure.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appmarket.sdk.foundation.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.exposure.card.ExposureController;

public class ExposureDetail extends JsonBean {
    private long ts_;

    private String layoutId_;
    private ArrayList<String> detailIdList_;

    private String scene = "default";
    /**
     * Evaluated once per instance at construction: 1 when the "default" scene is idle, else 0.
     */
    private int forceExposure_ = ExposureController.isIdle("default") ? 1 : 0;

    private static final String DETAIL_SEPARATOR = "#$#";
    private static final String DEFAULT_TRACE = "";
    private static final String DEFAULT_LAYOUT_ID = "0";

    public static ExposureDetail create(String detailId) {
        // Blank ids yield null instead of a record, so callers must check the result.
        if (StringUtils.isBlank(detailId)) {
            return null;
        }
        ExposureDetail exposureDetail = new ExposureDetail();
        exposureDetail.setTs(System.currentTimeMillis());
        exposureDetail.setLayoutId(DEFAULT_LAYOUT_ID);
        ArrayList<String> detailList = new ArrayList<>();
        // For id "abc" the stored entry is "abc#$#", since the trace part is empty.
        detailList.add(detailId + DETAIL_SEPARATOR + DEFAULT_TRACE);
        exposureDetail.setDetailIdList(detailList);
        return exposureDetail;
    }

    public void setTs(long ts) {
        this.ts_ = ts;
    }

    public void setScene(String scene) {
        this.scene = scene;
        this.forceExposure_ = ExposureController.isIdle(scene) ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only ts_ is compared, so two records made in the same millisecond are equal even with
        // different ids or scenes.
        return o != null
                && o instanceof ExposureDetail
                && ((ExposureDetail) o).getTs() == this.getTs();
    }

    public String getLayoutId_() {
        return layoutId_;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into an int, consistent with equals, which also uses only
        // ts_.
        return (int) (ts_ ^ (ts_ >>> 32));
    }

    public List<String> getDetailIdList() {
        return detailIdList_;
    }

    public int getForceExposure() {
        return forceExposure_;
    }

    public String getScene() {
        return scene;
    }

    public long getTs() {
        return ts_;
    }

    @Override
    public String toString() {
        // Reports the list size, not its contents, and throws NullPointerException if the list was
        // never set.
        return "ExposureDetail{" +
                "ts_=" + ts_ +
                ", layoutId_='" + layoutId_ + '\'' +
                ", detailIdList_=" + detailIdList_.size() +
                '}';
    }

    public void setLayoutId(String layoutId) {
        this.layoutId_ = layoutId;
    }

    public void setDetailIdList(ArrayList<String> detailIdList) {
        this.detailIdList_ = detailIdList;
    }

    /**
     * Overwrites the value derived from the scene; a later setScene call recomputes it.
     */
    public void setForceExposure(int forceExposure) {
        this.forceExposure_ = forceExposure;
    }
}
