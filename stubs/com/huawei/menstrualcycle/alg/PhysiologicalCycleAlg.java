// Stand-in for com.huawei.menstrualcycle.alg.PhysiologicalCycleAlg of the phone maker's menstrual cycle algorithm library, which no registry serves.
// It answers as a device without the algorithm does.
package com.huawei.menstrualcycle.alg;

import com.huawei.menstrualcycle.alg.model.PredictRequest;
import com.huawei.menstrualcycle.alg.model.PredictResponse;

/**
 * Cycle prediction. The algorithm is not on this device: both calls return ERR_NOT_AVAILABLE and
 * leave the response empty.
 */
public final class PhysiologicalCycleAlg {
    public static final int ERR_NOT_AVAILABLE = -1;

    private PhysiologicalCycleAlg() {
    }

    public static int predict(PredictRequest request, PredictResponse response) {
        return ERR_NOT_AVAILABLE;
    }

    public static int editPredict(PredictRequest request, PredictResponse response) {
        return ERR_NOT_AVAILABLE;
    }
}
