// Stand-in for the Yoga layout library's dimension value (com.facebook.yoga.YogaValue).
package com.facebook.yoga;

/**
 * Declares no parse method or int-unit constructor, both of which Yoga's YogaValue has.
 */
public class YogaValue {
    static final YogaValue UNDEFINED = new YogaValue(YogaConstants.UNDEFINED, YogaUnit.UNDEFINED);
    static final YogaValue ZERO = new YogaValue(0, YogaUnit.POINT);
    static final YogaValue AUTO = new YogaValue(YogaConstants.UNDEFINED, YogaUnit.AUTO);

    public final float value;
    public final YogaUnit unit;

    public YogaValue(float value, YogaUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof YogaValue)) {
            return false;
        }
        YogaValue o = (YogaValue) other;
        // Only UNDEFINED skips the value check here, while Yoga also treats any two AUTO values as
        // equal.
        return unit == o.unit && (unit == YogaUnit.UNDEFINED || Float.compare(value, o.value) == 0);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(value) + unit.ordinal();
    }

    @Override
    public String toString() {
        switch (unit) {
            case POINT:
                return Float.toString(value);
            case PERCENT:
                return value + "%";
            case AUTO:
                return "auto";
            default:
                return "undefined";
        }
    }
}
