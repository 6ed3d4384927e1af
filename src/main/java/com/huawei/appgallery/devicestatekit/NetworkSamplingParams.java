/*
 * Holds caller settings for the network quality sampler, and each setter clamps its value into a
 * fixed range. Fields left at zero, as after the no-argument constructor, make the sampler use its
 * own defaults.
 */
package com.huawei.appgallery.devicestatekit;

public class NetworkSamplingParams {

    // unit: Byte per millisecond
    private int speedBound;

    // the times required for a network quality to get stable
    private int stabilisationLimit;

    //unit: millisecond
    private int samplingGap;

    private static final int MIN_SAMPLING_GAP = 300;

    private static final int MAX_SAMPLING_GAP = 5000;

    private static final int MIN_STABILISATION_LIMIT = 1;

    private static final int MAX_STABILISATION_LIMIT = 10;

    /**
     * A bound of 0 is allowed, but the sampler treats 0 as unset and uses its default of 500.
     */
    private static final int MIN_SPEED_BOUND = 0;

    private static final int MAX_SPEED_BOUND = 100000;

    public NetworkSamplingParams() {
    }

    /**
     * Each argument goes through its clamping setter, so for example a gap of 100 is stored as
     * 300.
     */
    public NetworkSamplingParams(int speed, int stabilisation, int samplingGap) {
        this.setSpeedBound(speed);
        this.setStabilisationLimit(stabilisation);
        this.setSamplingGap(samplingGap);
    }

    public int getSamplingGap() {
        return samplingGap;
    }

    public int getSpeedBound() {
        return speedBound;
    }

    public int getStabilisationLimit() {
        return stabilisationLimit;
    }

    public void setSamplingGap(int gap) {
        if (gap < MIN_SAMPLING_GAP) {
            this.samplingGap = MIN_SAMPLING_GAP;
        } else if (gap > MAX_SAMPLING_GAP) {
            this.samplingGap = MAX_SAMPLING_GAP;
        } else {
            this.samplingGap = gap;
        }
    }

    /**
     * Negative speeds become 0, which the sampler then replaces with its default bound.
     */
    public void setSpeedBound(int speed) {
        if (speed < MIN_SPEED_BOUND) {
            speed = MIN_SPEED_BOUND;
        } else if (speed > MAX_SPEED_BOUND) {
            this.speedBound = MAX_SPEED_BOUND;
            return;
        }

        this.speedBound = speed;
    }

    public void setStabilisationLimit(int limit) {
        if (limit < MIN_STABILISATION_LIMIT) {
            this.stabilisationLimit = MIN_STABILISATION_LIMIT;
        } else if (limit > MAX_STABILISATION_LIMIT) {
            this.stabilisationLimit = MAX_STABILISATION_LIMIT;
        } else {
            this.stabilisationLimit = limit;
        }
    }
}
