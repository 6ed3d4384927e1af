package com.huawei.fastapp;

/**
 * Quality level definition.
 */
public enum QualityLevel {
    /**
     * Values are the odd numbers 1 to 9, not the ordinals 0 to 4.
     */
    FASTEST(1),
    FAST(3),
    NORMAL(5),
    MAXIMUM(7),
    ULTRA(9);

    private int value;

    private QualityLevel(int value) {
        this.value = value;
    }

    /**
     * Returns the quality level number, which is an integer within the range of [1, 9].
     * @return the quality level number.
     */
    public int getValue() {
        return this.value;
    }

}
