/*
 * Wraps a long priority value and orders instances so that larger values sort first; equality and
 * hashing use the value alone. The named constants are shared instances, and setValue changes them
 * in place for every holder.
 */
package com.huawei.fastapp.app.task;

import java.util.Objects;

/**
 * Priority defined for a unit.
 *
 */
public class Priority implements Comparable<Priority> {
    public static final Priority MIN = new Priority(0);

    public static final Priority LOW = new Priority(100);

    public static final Priority MEDIUM = new Priority(200);

    public static final Priority HIGH = new Priority(300);

    public static final Priority HIGHER = new Priority(400);

    public static final Priority MAX = new Priority(500);

    private long value;

    public Priority(long value) {
        this.value = value;
    }

    /**
     * setValue
     *
     * @param value value
     */
    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Priority priority = (Priority) o;
        // Only the value counts, so new Priority(200) equals MEDIUM.
        return value == priority.value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public String toString() {
        return "Priority{"
                + "priority=" + value
                + '}';
    }

    /**
     * getValue
     *
     * @return long
     */
    public long getValue() {
        return value;
    }

    @Override
    public int compareTo(Priority target) {
        // Arguments are reversed: for HIGH (300) against LOW (100), Long.compare(100, 300) is
        // negative, so HIGH sorts ahead in ascending sorts such as Collections.sort.
        return Long.compare(target.value, this.value);
    }
}
