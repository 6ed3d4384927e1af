/*
 * Keeps one running weighted geometric mean, shared by every caller through static fields. Each
 * value is blended in log space, and reset() starts the sequence over.
 */
package com.huawei.appgallery.devicestatekit;

/**
 * 指数平均值计算器
 *
 */
class AverageCalculator {
    private static double DECAY_CONSTANT = 0.05;
    private static final String TAG = "AverageCalculator";
    private static final int CUTOVER = (int) Math.ceil(1/DECAY_CONSTANT);
    private static double average = 0;
    private static int count = 0;

    static double getAverage(double value) {
        double decay = 1-DECAY_CONSTANT;
        if (count > CUTOVER) {
            average = Math.exp(decay * Math.log(average) + DECAY_CONSTANT * Math.log(value));
        } else if (count <= 0) {
            average = value;
        } else {
            // The early weight grows with count toward the fixed decay: at count 1 it is 0.95*1/2
            // = 0.475, so the new value gets 0.525. Math.log needs positive values.
            double partialDecay = decay * count / (count + 1.0);
            average = Math.exp(partialDecay * Math.log(average) + (1 - partialDecay) * Math.log(value));
        }
        count++;
        DeviceStateKitLog.LOG.d(TAG, "receive value: " + (int) value + "  return value:" + (int) average);
        return average;
    }

    static void reset(){
        average = 0;
        count = 0;
    }
}
