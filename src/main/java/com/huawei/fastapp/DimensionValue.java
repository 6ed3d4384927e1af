/*
 * Holds a float with a length unit and converts to and from text, where a trailing percent sign
 * selects PERCENT and anything else is DP.
 */
package com.huawei.fastapp;

/**
 *
 * DimensionValue
 */
public class DimensionValue {
    public final float value;

    public final LengthUnit unit;

    public DimensionValue(float value, LengthUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * Parse DimensionValue instance from the string
     *
     * @param s dimension string
     * @return DimensionValue instance
     */
    public static DimensionValue parse(String s) {
        if (s == null) {
            return null;
        }

        DimensionValue result;
        // "50%" parses to 50.0 PERCENT and "12" to 12.0 DP. Text Float.parseFloat cannot read,
        // including "%" alone, throws NumberFormatException.
        if (s.endsWith("%")) {
            result = new DimensionValue(Float.parseFloat(s.substring(0, s.length() - 1)), LengthUnit.PERCENT);
        } else {
            result = new DimensionValue(Float.parseFloat(s), LengthUnit.DP);
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof DimensionValue)) {
            return false;
        }

        DimensionValue another = (DimensionValue) obj;
        // Float.compare treats NaN as equal to itself and 0.0 and -0.0 as different, which matches
        // the floatToIntBits used in hashCode.
        return this.unit == another.unit && Float.compare(this.value, another.value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(this.value) + this.unit.getValue();
    }

    @Override
    public String toString() {
        String result;
        switch (this.unit) {
            case DP:
                // DP prints with no suffix, such as 12.0, which parse reads back as DP.
                result = Float.toString(this.value);
                break;
            case PERCENT:
                result = this.value + "%";
                break;
            default:
                throw new IllegalStateException();
        }

        return result;
    }
}
