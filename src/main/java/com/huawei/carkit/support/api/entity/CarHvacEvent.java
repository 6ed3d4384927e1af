/*
 * Wraps an HVAC event held in BaseCarEvent and turns it into small typed records. Each getter
 * passes a fixed type code to checkType, reads element 0 of intValues or floatValues, and pairs it
 * with the event timestamp. Events are built directly from raw values, or rebuilt from a Parcel
 * through CREATOR.
 */
package com.huawei.carkit.support.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * HVAC Event
 */
public class CarHvacEvent extends BaseCarEvent {
    /**
     * Android's Parcelable mechanism finds this public static CREATOR field to rebuild
     * CarHvacEvent objects when they are read from a Parcel.
     */
    public static final Parcelable.Creator<CarHvacEvent> CREATOR
            = new Parcelable.Creator<CarHvacEvent>() {
        @Override
        public CarHvacEvent createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the fields are read in the order the base
            // class expects.
            return new CarHvacEvent(in);
        }

        @Override
        public CarHvacEvent[] newArray(int size) {
            // Returns an array of the requested size in which every slot is null.
            return new CarHvacEvent[size];
        }
    };

    /**
     * HVAC状态
     */
    public static class HvacStateData {
        /**
         * Both fields are final and have no setters, so a record is immutable once one of the
         * getters below builds it.
         */
        private final long timestamp;
        private final boolean isOpen;

        /**
         * The constructor is private, so only the enclosing event's getters can create this
         * record.
         */
        private HvacStateData(long timestamp, boolean isOpen) {
            this.timestamp = timestamp;
            this.isOpen = isOpen;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isOpen() {
            return isOpen;
        }
    }

    /**
     * AC state data class
     */
    public static class HvacAcStateData {
        private final long timestamp;
        private final boolean isOpen;

        private HvacAcStateData(long timestamp, boolean isOpen) {
            this.timestamp = timestamp;
            this.isOpen = isOpen;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isOpen() {
            return isOpen;
        }
    }

    /**
     * Environment temperature data class
     */
    public static class EnvOutTempData {
        private final long timestamp;
        private final float temp;

        private EnvOutTempData(long timestamp, float temp) {
            this.timestamp = timestamp;
            this.temp = temp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public float getTemp() {
            return temp;
        }
    }

    /**
     * Actual temperature data class
     */
    public static class ActualTempData {
        private final long timestamp;
        private final float temp;

        private ActualTempData(long timestamp, float temp) {
            this.timestamp = timestamp;
            this.temp = temp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public float getTemp() {
            return temp;
        }
    }

    /**
     * Setpoint temperature data class
     */
    public static class TempSetPointData {
        private final long timestamp;
        private final float temp;

        private TempSetPointData(long timestamp, float temp) {
            this.timestamp = timestamp;
            this.temp = temp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public float getTemp() {
            return temp;
        }
    }

    /**
     * Leaves every field at the defaults of BaseCarEvent.
     */
    public CarHvacEvent() {
    }

    /**
     * Forwards three int values to the base class; the boolean getters read only the first of
     * them.
     */
    public CarHvacEvent(int eventType, long timestamp, int value1, int value2, int value3) {
        super(eventType, timestamp, value1, value2, value3);
    }

    /**
     * Getters read only index 0, so an array they use must hold at least one element, or an
     * ArrayIndexOutOfBoundsException follows.
     */
    public CarHvacEvent(int eventType, long timestamp, float[] floatValues, int[] intValues,
                        long[] longValues) {
        super(eventType, timestamp, floatValues, intValues, longValues);
    }

    public CarHvacEvent(Parcel in) {
        super(in);
    }

    /**
     * Returns a {@link HvacStateData} object that contains the HVAC state and timestamp.
     *  isOpen表示是否开启
     */
    public HvacStateData getHvacStateData() {
        // Type code 1 is checked first; only the exact value 1 means open, so 0, 2 or -1 all give
        // false.
        checkType(1);
        return new HvacStateData(timestamp, intValues[0] == 1);
    }

    /**
     * Returns a {@link HvacAcStateData} object that contains the AC state and timestamp.
     *  isOpen表示是否开启
     */
    public HvacAcStateData getHvacAcStateData() {
        // Uses the same exact-1 rule as the HVAC state, with type code 4.
        checkType(4);
        return new HvacAcStateData(timestamp, intValues[0] == 1);
    }

    /**
     * Returns a {@link EnvOutTempData} object that contains the environment temperature and
     * timestamp.
     *
     * return:温度
     */
    public EnvOutTempData getEnvOutTempData() {
        // Type code 3; the first float is passed through unchanged, with no unit conversion.
        checkType(3);
        return new EnvOutTempData(timestamp, floatValues[0]);
    }

    /**
     * Returns a {@link ActualTempData} object that contains the actual temperature and
     * timestamp.
     *
     * return:温度
     */
    public ActualTempData getActualTempData() {
        // Type code 2; reads the same slot, floatValues[0], as the outside temperature, so only
        // the type code tells the two apart.
        checkType(2);
        return new ActualTempData(timestamp, floatValues[0]);
    }

    /**
     * Returns a {@link TempSetPointData} object that contains the setpoint temperature and
     * timestamp.
     *
     * return:温度
     */
    public TempSetPointData getTempSetPointData() {
        // Type code 5; again returns floatValues[0] with the event timestamp.
        checkType(5);
        return new TempSetPointData(timestamp, floatValues[0]);
    }
}
