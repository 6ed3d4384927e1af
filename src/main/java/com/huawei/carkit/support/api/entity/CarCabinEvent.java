/*
 * Cabin event whose getters check a type code and unpack intValues into a small immutable object
 * stamped with the event's timestamp. The codes are 1 door lock, 2 door move, 3 window lock, 4
 * window move, 5 headlight, 6 seat belt, 7 seat temperature and 8 seat ventilation. Two-value
 * codes read intValues[0] as the state or level and intValues[1] as the area, while code 5 reads
 * only index 0. CREATOR rebuilds events through the base parcel layout.
 */
package com.huawei.carkit.support.api.entity;

import android.os.Parcel;

public class CarCabinEvent extends BaseCarEvent {

    public CarCabinEvent() {
    }

    public CarCabinEvent(int eventType, long timestamp, int floatValueSize, int intValueSize,
            int longValueSize) {
        super(eventType, timestamp, floatValueSize, intValueSize, longValueSize);
    }

    public CarCabinEvent(int eventType, long timestamp, float[] _floatValue, int[] _intValue,
            long[] _longValue) {
        super(eventType, timestamp, _floatValue, _intValue, _longValue);
    }

    public CarCabinEvent(Parcel parcel) {
        super(parcel);
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to BaseCarEvent's
     * readFromParcel.
     */
    public static final Creator<CarCabinEvent> CREATOR = new Creator<CarCabinEvent>() {
        @Override
        public CarCabinEvent createFromParcel(Parcel source) {
            return new CarCabinEvent(source);
        }

        @Override
        public CarCabinEvent[] newArray(int size) {
            return new CarCabinEvent[size];
        }
    };

    /**
     * Code 1: locked only when intValues[0] is exactly 1, e.g. {1, 4} gives locked in area 4 and
     * {2, 4} gives unlocked; fewer than two ints throws ArrayIndexOutOfBoundsException.
     */
    public DoorLockStateData getDoorLockStateData() {
        checkType(1);
        return new DoorLockStateData(timestamp, (intValues[0] == 1), intValues[1]);
    }

    /**
     * Code 2: move and area are passed through as raw ints without interpretation.
     */
    public DoorMoveData getDoorMoveData() {
        checkType(2);
        return new DoorMoveData(timestamp, intValues[0], intValues[1]);
    }

    /**
     * Code 5: only intValues[0] is used, so one int is enough.
     */
    public HeadLightStateData getHeadLightStateData() {
        checkType(5);
        return new HeadLightStateData(timestamp, intValues[0]);
    }

    /**
     * Code 6: buckled only when intValues[0] is 1, e.g. {0, 2} means unbuckled in area 2.
     */
    public SeatBeltData getSeatBeltData() {
        checkType(6);
        return new SeatBeltData(timestamp, (intValues[0] == 1), intValues[1]);
    }

    /**
     * Code 7: level from index 0 and area from index 1, both raw.
     */
    public SeatTempData getSeatTempData() {
        checkType(7);
        return new SeatTempData(timestamp, intValues[0], intValues[1]);
    }

    /**
     * Code 8: same layout as seat temperature.
     */
    public SeatVentilationData getSeatVentilationData() {
        checkType(8);
        return new SeatVentilationData(timestamp, intValues[0], intValues[1]);
    }

    /**
     * Code 3: same layout and boolean rule as the door lock getter.
     */
    public WindowLockStateData getWindowLockStateData() {
        checkType(3);
        return new WindowLockStateData(timestamp, (intValues[0] == 1), intValues[1]);
    }

    /**
     * Code 4: same layout as door move.
     */
    public WindowMoveData getWindowMoveData() {
        checkType(4);
        return new WindowMoveData(timestamp, intValues[0], intValues[1]);
    }

    /**
     * Immutable snapshot; the private constructor means instances come only from code inside
     * CarCabinEvent.
     */
    public static class DoorLockStateData {
        private final long timestamp;

        private final boolean isLocked;

        private final int area;

        private DoorLockStateData(long timestamp, boolean isLocked, int area) {
            this.timestamp = timestamp;
            this.isLocked = isLocked;
            this.area = area;
        }

        public int getArea() {
            return area;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isLocked() {
            return isLocked;
        }
    }

    /**
     * Immutable snapshot of a door move event with its raw move value and area.
     */
    public static class DoorMoveData {

        private final long timestamp;

        private final int move;

        private final int area;

        private DoorMoveData(long timestamp, int move, int area) {
            this.timestamp = timestamp;
            this.move = move;
            this.area = area;
        }

        public int getArea() {
            return area;
        }

        public int getMove() {
            return move;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Immutable window lock snapshot with the same shape as DoorLockStateData.
     */
    public static class WindowLockStateData {

        private final long timestamp;

        private final boolean isLocked;

        private final int area;

        private WindowLockStateData(long timestamp, boolean isLocked, int area) {
            this.timestamp = timestamp;
            this.isLocked = isLocked;
            this.area = area;
        }

        public int getArea() {
            return area;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isLocked() {
            return isLocked;
        }
    }

    /**
     * Immutable window move snapshot with the same shape as DoorMoveData.
     */
    public static class WindowMoveData {

        private final long timestamp;

        private final int move;

        private final int area;

        private WindowMoveData(long timestamp, int move, int area) {
            this.timestamp = timestamp;
            this.move = move;
            this.area = area;
        }

        public int getArea() {
            return area;
        }

        public int getMove() {
            return move;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Immutable headlight snapshot holding one raw state int.
     */
    public static class HeadLightStateData {

        private final long timestamp;

        private final int state;

        private HeadLightStateData(long timestamp, int state) {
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
     * Immutable seat belt snapshot: buckled flag and area.
     */
    public static class SeatBeltData {
        private final long timestamp;

        private final boolean isBuckled;

        private final int area;

        private SeatBeltData(long timestamp, boolean isBuckled, int area) {
            this.timestamp = timestamp;
            this.isBuckled = isBuckled;
            this.area = area;
        }

        public int getArea() {
            return area;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isBuckled() {
            return isBuckled;
        }
    }

    /**
     * Immutable seat temperature snapshot: raw level and area.
     */
    public static class SeatTempData {

        private final long timestamp;

        private final int level;

        private final int area;

        private SeatTempData(long timestamp, int level, int area) {
            this.timestamp = timestamp;
            this.level = level;
            this.area = area;
        }

        public int getArea() {
            return area;
        }

        public int getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Immutable seat ventilation snapshot: raw level and area.
     */
    public static class SeatVentilationData {

        private final long timestamp;

        private final int level;

        private final int area;

        private SeatVentilationData(long timestamp, int level, int area) {
            this.timestamp = timestamp;
            this.level = level;
            this.area = area;
        }

        public int getArea() {
            return area;
        }

        public int getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
