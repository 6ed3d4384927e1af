package com.huawei.fastapp;

import java.util.AbstractList;

/**
 * List view backed by a double array.
 *
 */
public class DoubleArrayList extends AbstractList<Double> {
    private final double[] values;

    public DoubleArrayList(double... values) {
        this.values = values;
    }

    @Override
    public Double get(int index) {
        return this.values[index];
    }

    public double[] toDoubleArray() {
        return this.values;
    }

    @Override
    public Double set(int index, Double value) {
        double previous = this.values[index];
        // A null value throws NullPointerException on unboxing.
        this.values[index] = value;
        return previous;
    }

    @Override
    public int size() {
        return this.values.length;
    }
}
