package com.huawei.fastapp;

/**
 * edge type.
 */
public enum Edge {
    /**
     * left.
     */
    LEFT(0),

    /**
     * top.
     */
    TOP(1),

    /**
     * right.
     */
    RIGHT(2),

    /**
     * bottom.
     */
    BOTTOM(3),

    /**
     * all.
     */
    ALL(4);

    /**
     * edge value.
     */
    private final int value;

    /**
     * edge type constructor.
     *
     * @param value the value of edge
     */
    Edge(int value) {
        this.value = value;
    }

    /**
     * The numeric code callers read. It matches declaration order, 0 to 3 for the sides and 4 for
     * all.
     */
    public int getValue() {
        return this.value;
    }
}
