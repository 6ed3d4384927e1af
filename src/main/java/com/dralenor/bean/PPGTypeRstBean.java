/*
 * Holds one typed PPG result for a timestamp: type indices, a heart-rate length, RR values,
 * drawable points and a selection flag. DrawRstBean carries a list of these. Unlike the other
 * result beans, it stores and returns its arrays directly, without NullableUtils.
 */
package com.dralenor.bean;

public class PPGTypeRstBean {
    private long timeStamp;
    private byte[] arrayTypeIdx;
    /**
     * Set on its own and never checked against the lengths of arrayTypeIdx, arrayOutsideRr or
     * points.
     */
    private int arrayHrLen;
    private double[] arrayOutsideRr;
    private PointClone[] points;
    private byte selectFlag;

    /**
     * Leaves all three arrays null and the numbers zero.
     */
    public PPGTypeRstBean() {
    }

    /**
     * The arrays are kept by reference, so a caller that later writes into them also changes this
     * bean.
     */
    public PPGTypeRstBean(long timeStamp, byte[] arrayTypeIdx, int arrayHrLen, double[] arrayOutsideRr, PointClone[] points,byte selectFlag){
        this.timeStamp = timeStamp;
        this.arrayTypeIdx = arrayTypeIdx;
        this.arrayHrLen = arrayHrLen;
        this.arrayOutsideRr = arrayOutsideRr;
        this.points = points;
        this.selectFlag = selectFlag;
    }

    public int getArrayHrLen() {
        return arrayHrLen;
    }

    public double[] getArrayOutsideRr() {
        return arrayOutsideRr;
    }

    public byte[] getArrayTypeIdx() {
        return arrayTypeIdx;
    }

    /**
     * Returns the internal array, so writing an element through the result alters this bean.
     */
    public PointClone[] getPoints() {
        return points;
    }

    public byte getSelectFlag() {
        return selectFlag;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setArrayHrLen(int arrayHrLen) {
        this.arrayHrLen = arrayHrLen;
    }

    public void setArrayOutsideRr(double[] arrayOutsideRr) {
        this.arrayOutsideRr = arrayOutsideRr;
    }

    public void setArrayTypeIdx(byte[] arrayTypeIdx) {
        this.arrayTypeIdx = arrayTypeIdx;
    }

    public void setPoints(PointClone[] points) {
        this.points = points;
    }

    public void setSelectFlag(byte selectFlag) {
        this.selectFlag = selectFlag;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
