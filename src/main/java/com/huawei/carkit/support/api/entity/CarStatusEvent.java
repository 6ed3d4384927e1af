package com.huawei.carkit.support.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Car Status Events
 */
public class CarStatusEvent extends BaseCarEvent {
    public static final Parcelable.Creator<CarStatusEvent> CREATOR
            = new Parcelable.Creator<CarStatusEvent>() {
        @Override
        public CarStatusEvent createFromParcel(Parcel in) {
            return new CarStatusEvent(in);
        }

        @Override
        public CarStatusEvent[] newArray(int size) {
            return new CarStatusEvent[size];
        }
    };

    /**
     * 点火启动状态,参照：HwCarIgnitionState
     */
    public static class IgnitionStateData {
        private final long timestamp;
        private final int state;

        private IgnitionStateData(long timestamp, int state) {
            this.timestamp = timestamp;
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * 驾驶状态,参照：HwCarDrivingState
     */
    public static class DrivingStateData {
        private final long timestamp;
        private final int state;

        private DrivingStateData(long timestamp, int state) {
            this.timestamp = timestamp;
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Parking brake data class
     */
    public static class ParkingBrakeData {
        private final long timestamp;
        private final boolean isEngaged;

        private ParkingBrakeData(long timestamp, boolean isEngaged) {
            this.timestamp = timestamp;
            this.isEngaged = isEngaged;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isEngaged() {
            return isEngaged;
        }
    }

    /**
     * Odometer data class
     */
    public static class OdometerData {
        private final long timestamp;
        private final float kms;

        private OdometerData(long timestamp, float kms) {
            this.timestamp = timestamp;
            this.kms = kms;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public float getKms() {
            return kms;
        }
    }

    /**
     * Range remaining data class
     */
    public static class RangeRemainingData {
        private final long timestamp;
        private final float kms;

        private RangeRemainingData(long timestamp, float kms) {
            this.timestamp = timestamp;
            this.kms = kms;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public float getKms() {
            return kms;
        }
    }

    /**
     * This field is only read by type 6 events. Every other type carries its data in the value
     * arrays.
     */
    private HwCarUxRestrictions hwCarUxRestrictions;

    public CarStatusEvent() {
    }

    public CarStatusEvent(int eventType, long timestamp, int value1, int value2, int value3) {
        super(eventType, timestamp, value1, value2, value3);
        // The default instance means getHwCarUxRestrictions returns a non-null object for events
        // built from plain int values.
        hwCarUxRestrictions = new HwCarUxRestrictions();
    }

    public CarStatusEvent(int eventType, long timestamp, float[] floatValues, int[] intValues,
                          long[] longValues) {
        super(eventType, timestamp, floatValues, intValues, longValues);
    }

    public CarStatusEvent(int eventType, HwCarUxRestrictions hwCarUxRestrictions) {
        this.eventType = eventType;
        // A null argument is replaced by a new restrictions object, so this constructor never
        // stores null.
        this.hwCarUxRestrictions =
                hwCarUxRestrictions == null ? new HwCarUxRestrictions() : hwCarUxRestrictions;
        // The arrays are empty rather than null. Any getter that reads index 0 throws
        // ArrayIndexOutOfBoundsException on an event built this way.
        floatValues = new float[0];
        intValues = new int[0];
        longValues = new long[0];
    }

    public CarStatusEvent(Parcel in) {
        super(in);
        // This consumes the restrictions parcelable written after the base fields, keeping the
        // read position in step with writeToParcel.
        hwCarUxRestrictions = in.readParcelable(HwCarUxRestrictions.class.getClassLoader());
    }

    /**
     * Returns a {@link IgnitionStateData} object of Ignition state data class,
     * that contains the ignition state and timestamp, it contains one int value.
     * 显示点火状态，数据参照HwCarIgnitionState中的定义
     */
    public IgnitionStateData getIgnitionStateData() {
        checkType(1);
        // The raw state code is passed through unchanged. See HwCarIgnitionState for its values.
        return new IgnitionStateData(timestamp, intValues[0]);
    }

    /**
     * Returns a {@link DrivingStateData} object of driving state data class,
     * that contains the driving state and timestamp, it contains one int value.
     * 显示行车状态，数据参照HwCarDrivingState中的定义
     */
    public DrivingStateData getDrivingStateData() {
        checkType(2);
        // The raw code is passed through unchanged. See HwCarDrivingState for its values.
        return new DrivingStateData(timestamp, intValues[0]);
    }

    /**
     * Returns a {@link ParkingBrakeData} object of parking brake data class,
     * that contains the parking brake state and timestamp, it contains one boolean value.
     * isEngaged表示手刹是否拉起
     */
    public ParkingBrakeData getParkingBrakeData() {
        checkType(3);
        // Only 1 means the parking brake is engaged. Any other value reads as released.
        return new ParkingBrakeData(timestamp, intValues[0] == 1);
    }

    /**
     * Returns a {@link OdometerData} object of odometer data class, that contains the odometer
     * kms values and timestamp, it contains one float value.
     * 显示里程，单位千米
     */
    public OdometerData getOdometerData() {
        checkType(4);
        // The distance in kilometres is taken from floatValues[0] with no conversion.
        return new OdometerData(timestamp, floatValues[0]);
    }

    /**
     * Returns a {@link RangeRemainingData} object of range remaining data class, that contains
     * the range remaining kms and timestamp, it contains one float value.
     * 显示剩余里程，单位千米
     */
    public RangeRemainingData getRangeRemainingData() {
        checkType(5);
        return new RangeRemainingData(timestamp, floatValues[0]);
    }

    public HwCarUxRestrictions getHwCarUxRestrictions() {
        // Type 6 is the only type whose data lives outside the value arrays.
        checkType(6);
        return hwCarUxRestrictions;
    }

    @Override
    public String toString() {
        return super.toString() + hwCarUxRestrictions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This is written after the base fields. readFromParcel and the Parcel constructor read it
        // from the same position, so the order must stay in step.
        dest.writeParcelable(hwCarUxRestrictions, flags);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);
        // This must follow super.readFromParcel, because the restrictions were written last.
        hwCarUxRestrictions = src.readParcelable(HwCarUxRestrictions.class.getClassLoader());
    }
}
