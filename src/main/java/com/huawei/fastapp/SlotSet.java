package com.huawei.fastapp;

/**
 * Mutable holder of five DimensionValue slots. Each stays null until set, and getters return the
 * references as stored.
 */
public class SlotSet {

    private DimensionValue first;

    private DimensionValue second;

    private DimensionValue third;

    private DimensionValue fourth;

    private DimensionValue fifth;

    /**
     * getFifth
     *
     * @return DimensionValue
     */
    public DimensionValue getFifth() {
        return fifth;
    }

    /**
     * getFourth
     *
     * @return DimensionValue
     */
    public DimensionValue getFourth() {
        return fourth;
    }

    /**
     * getThird
     *
     * @return DimensionValue
     */
    public DimensionValue getThird() {
        return third;
    }

    /**
     * get
     *
     * @return DimensionValue
     */
    public DimensionValue getFirst() {
        return first;
    }

    /**
     * Setters accept null and store any reference without copying it.
     */
    public DimensionValue getSecond() {
        return second;
    }

    /**
     * set
     *
     * @param fifth DimensionValue
     */
    public void setFifth(DimensionValue fifth) {
        this.fifth = fifth;
    }

    /**
     * set
     *
     * @param fourth DimensionValue
     */
    public void setFourth(DimensionValue fourth) {
        this.fourth = fourth;
    }

    /**
     * set
     *
     * @param third DimensionValue
     */
    public void setThird(DimensionValue third) {
        this.third = third;
    }

    /**
     * set
     *
     * @param first DimensionValue
     */
    public void setFirst(DimensionValue first) {
        this.first = first;
    }

    /**
     * set
     *
     * @param second DimensionValue
     */
    public void setSecond(DimensionValue second) {
        this.second = second;
    }
}
