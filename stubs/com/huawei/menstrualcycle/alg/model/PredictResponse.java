// Stand-in for com.huawei.menstrualcycle.alg.model.PredictResponse of the phone maker's menstrual cycle algorithm library, which no registry serves.
// It answers as a device without the algorithm does.
package com.huawei.menstrualcycle.alg.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Output of a cycle prediction: the predicted days (empty when nothing was predicted).
 */
public class PredictResponse {
    private List<DailyInfo> predictList = new ArrayList<>();

    public List<DailyInfo> getPredictList() {
        return predictList;
    }

    public void setPredictList(List<DailyInfo> predictList) {
        this.predictList = predictList;
    }
}
