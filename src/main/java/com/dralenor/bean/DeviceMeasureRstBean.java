/*
 * Carries one device measurement result: RR intervals with their length, wave classes, a first
 * valley index, a timestamp, heart-rate figures, and flags and probabilities for atrial
 * fibrillation and premature beats. A list of these is passed to getDrawData alongside the PPG
 * sample points.
 */
package com.dralenor.bean;

import com.huawei.fastapp.NullableUtils;

/**
 * Only the two arrays go through NullableUtils.checkNullable. Every other field is a primitive and
 * reads as zero until its setter runs.
 */
public class DeviceMeasureRstBean {
    private int[] rriArray;
    private byte[] waveClass;
    /**
     * A separate field that nothing here derives from or checks against rriArray.length, so the
     * two can disagree.
     */
    private int rriArrayLen;
    private int firstValley;  //起始谷点
    private long timeStamp;  //时间戳
    /**
     * Java bytes are signed, so a stored value above 127 reads back negative; for example 200
     * arrives as -56.
     */
    private byte measureType;
    /**
     * No code here keeps minHr at most meanHr or meanHr at most maxHr; each is set on its own.
     */
    private float meanHr;
    private float maxHr;
    private float minHr;
    /**
     * The byte flags stay zero until set, so an unset flag cannot be told apart from a stored
     * zero.
     */
    private byte afibRstFlag;//房颤标志位
    private byte isPremBeat;//早搏标志位
    private byte premRstFlag;//是否确认早博
    private float premPredictProb;//早博预测概率
    private byte predictValue;//房颤预测
    /**
     * Stored as given with no range check, like premPredictProb.
     */
    private float predictProb;//房颤预测概率

    public byte getAfibRstFlag() {
        return afibRstFlag;
    }

    public void setAfibRstFlag(byte afibRstFlag) {
        this.afibRstFlag = afibRstFlag;
    }

    public int getFirstValley() {
        return firstValley;
    }

    public void setFirstValley(int firstValley) {
        this.firstValley = firstValley;
    }

    public void setIsPremBeat(byte isPremBeat) {
        this.isPremBeat = isPremBeat;
    }

    public byte getIsPremBeat() {
        return isPremBeat;
    }

    public float getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(float maxHr) {
        this.maxHr = maxHr;
    }

    public float getMeanHr() {
        return meanHr;
    }

    public void setMeanHr(float meanHr) {
        this.meanHr = meanHr;
    }

    public byte getMeasureType() {
        return measureType;
    }

    public void setMeasureType(byte measureType) {
        this.measureType = measureType;
    }

    public float getMinHr() {
        return minHr;
    }

    public void setMinHr(float minHr) {
        this.minHr = minHr;
    }

    public float getPredictProb() {
        return predictProb;
    }

    public void setPredictProb(float predictProb) {
        this.predictProb = predictProb;
    }

    public byte getPredictValue() {
        return predictValue;
    }

    public void setPredictValue(byte predictValue) {
        this.predictValue = predictValue;
    }

    public byte getPremRstFlag() {
        return premRstFlag;
    }

    public void setPremRstFlag(byte premRstFlag) {
        this.premRstFlag = premRstFlag;
    }

    public float getPremPredictProb() {
        return premPredictProb;
    }

    public void setPremPredictProb(float premPredictProb) {
        this.premPredictProb = premPredictProb;
    }

    public int[] getRriArray() {
        return NullableUtils.checkNullable(rriArray);
    }

    public void setRriArray(int[] rriArray) {
        this.rriArray = NullableUtils.checkNullable(rriArray);
    }

    public int getRriArrayLen() {
        return rriArrayLen;
    }

    public void setRriArrayLen(int rriArrayLen) {
        this.rriArrayLen = rriArrayLen;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The same null handling as getRriArray applies to the wave-class array.
     */
    public byte[] getWaveClass() {
        return NullableUtils.checkNullable(waveClass);
    }

    public void setWaveClass(byte[] waveClass) {
        this.waveClass = NullableUtils.checkNullable(waveClass);
    }
}
