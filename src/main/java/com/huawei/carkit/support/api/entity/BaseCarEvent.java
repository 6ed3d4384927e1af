/*
 * Parcelable base for car events: a type code, a timestamp and three value arrays of float, int
 * and long. Subclasses first call checkType and then read fixed indexes from these arrays.
 * writeToParcel writes the type, the timestamp and then each array preceded by its length, in the
 * order float, int, long. readFromParcel reads them back in exactly that order, so the two methods
 * must change together.
 */
package com.huawei.carkit.support.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.carkit.support.api.config.HwCarEventConfig;

import java.util.Locale;

public abstract class BaseCarEvent implements Parcelable {
    /**
     * Shared zero-length arrays replace null inputs so writeToParcel can read .length without a
     * null check; having no elements, sharing them between events is harmless.
     */
    private static final float[] EMPTY_FLOAT_ARRAY = new float[0];

    private static final int[] EMPTY_INT_ARRAY = new int[0];

    private static final long[] EMPTY_LONG_ARRAY = new long[0];

    protected int eventType;

    /**
     * 时间戳
     */
    protected long timestamp;

    /**
     * 存储数据是float的数据
     */
    protected float[] floatValues;

    /**
     * 存储数据是int的数据
     */
    protected int[] intValues;

    /**
     * 存储数据是long的数据
     */
    protected long[] longValues;

    /**
     * Leaves all three arrays null, so the event must not be written to a parcel or passed to
     * toString-free getters until the arrays are set, e.g. by readFromParcel.
     */
    public BaseCarEvent() {
    }

    /**
     * Arrays are allocated zero-filled at the given sizes; a negative size throws
     * NegativeArraySizeException.
     */
    public BaseCarEvent(int type, long timestamp, int floatvalueSize, int intValueSize,
            int longValueSize) {
        this.eventType = type;
        this.timestamp = timestamp;
        this.floatValues = new float[floatvalueSize];
        this.intValues = new int[intValueSize];
        this.longValues = new long[longValueSize];
    }

    public BaseCarEvent(int type, long timestamp, float[] _floatValue, byte[] _byteValue,
            long[] _longValue) {
        this.eventType = type;
        this.timestamp = timestamp;
        // Non-null float and long arrays are kept by reference, so later writes by the caller show
        // in this event.
        this.floatValues = _floatValue == null ? EMPTY_FLOAT_ARRAY : _floatValue;

        if (_byteValue == null) {
            this.intValues = EMPTY_INT_ARRAY;
        } else {
            this.intValues = new int[_byteValue.length];
            // System.arraycopy cannot widen byte to int, so copy element by element
            for (int i = 0; i < _byteValue.length; i++) {
                // Widening keeps the sign, so a byte of -128 becomes int -128, not 128.
                this.intValues[i] = _byteValue[i];
            }
        }
        this.longValues = _longValue == null ? EMPTY_LONG_ARRAY : _longValue;
    }

    /**
     * All three non-null arrays are kept by reference, not copied.
     */
    public BaseCarEvent(int type, long timestamp, float[] _floatValue, int[] _intvalue,
            long[] _longValue) {
        this.eventType = type;
        this.timestamp = timestamp;
        this.floatValues = _floatValue == null ? EMPTY_FLOAT_ARRAY : _floatValue;
        this.intValues = _intvalue == null ? EMPTY_INT_ARRAY : _intvalue;
        this.longValues = _longValue == null ? EMPTY_LONG_ARRAY : _longValue;
    }

    public BaseCarEvent(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Guards every typed getter in the subclasses; a mismatch throws IllegalArgumentException with
     * both codes in decimal, e.g. "expected 5, got 3".
     */
    protected void checkType(int expectType) {
        if (this.eventType != expectType) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Invalid sensor type: expected %d, got %d", expectType, eventType));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel parcel) {
        eventType = parcel.readInt();
        timestamp = parcel.readLong();
        // Each array is sized from the length written just before it. Android's
        // Parcel.writeFloatArray also writes its own length, and readFloatArray throws if that
        // length differs from the array size, so the explicit and embedded lengths must agree.
        floatValues = new float[parcel.readInt()];
        parcel.readFloatArray(floatValues);
        intValues = new int[parcel.readInt()];
        parcel.readIntArray(intValues);
        longValues = new long[parcel.readInt()];
        parcel.readLongArray(longValues);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getName()).append("[");
        // The type is printed in hexadecimal, so code 16 shows as "10"; the timestamp is not
        // printed.
        builder.append("type:").append(Integer.toHexString(eventType));
        if (floatValues != null && floatValues.length > 0) {
            builder.append(" float values:");
            for (int i = 0; i < floatValues.length; i++) {
                // Each value is preceded by one space, e.g. a CarFuelEvent of type 3 holding 42.5
                // prints "...CarFuelEvent[type:3 float values: 42.5]".
                builder.append(HwCarEventConfig.SPACE + floatValues[i]);
            }
        }
        if (intValues != null && intValues.length > 0) {
            builder.append(" int values:");
            for (int intValue : intValues) {
                builder.append(HwCarEventConfig.SPACE).append(intValue);
            }
        }
        if (longValues != null && longValues.length > 0) {
            builder.append(" long values:");
            for (long longValue : longValues) {
                builder.append(HwCarEventConfig.SPACE).append(longValue);
            }
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeLong(timestamp);
        // Needs all three arrays non-null, which every constructor except the no-argument one
        // guarantees.
        dest.writeInt(floatValues.length);
        dest.writeFloatArray(floatValues);
        dest.writeInt(intValues.length);
        dest.writeIntArray(intValues);
        dest.writeInt(longValues.length);
        dest.writeLongArray(longValues);
    }
}
