/*
 * Fuel and battery event whose getters check a type code and read index 0 of a single value array.
 * Codes 2 fuel capacity, 3 fuel level, 4 battery level, 5 average consumption and 16 battery
 * capacity read floatValues. Codes 1 fuel type, 6 charge port open, 7 charge port connected, 8
 * fuel percentage and 9 low fuel read intValues. Boolean results are true only when the int is
 * exactly 1.
 */
package com.huawei.carkit.support.api.entity;

import android.os.Parcel;

public class CarFuelEvent extends BaseCarEvent {

    public CarFuelEvent() {
    }

    public CarFuelEvent(int eventType, long timestamp, int floatValueSize, int intValueSize,
            int longValueSize) {
        super(eventType, timestamp, floatValueSize, intValueSize, longValueSize);
    }

    public CarFuelEvent(int eventType, long timestamp, float[] _floatValue, int[] _intValue,
            long[] _longValue) {
        super(eventType, timestamp, _floatValue, _intValue, _longValue);
    }

    public CarFuelEvent(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<CarFuelEvent> CREATOR = new Creator<CarFuelEvent>() {
        @Override
        public CarFuelEvent createFromParcel(Parcel source) {
            return new CarFuelEvent(source);
        }

        @Override
        public CarFuelEvent[] newArray(int size) {
            return new CarFuelEvent[size];
        }
    };

    public AverageConsumptionData getAverageConsumptionData() {
        // Code 5 reads floatValues[0]; an empty float array throws ArrayIndexOutOfBoundsException
        // and intValues is ignored.
        checkType(5);
        return new AverageConsumptionData(timestamp, floatValues[0]);
    }

    public EvBatteryCapacityData getEvBatteryCapacityData() {
        // Code 16, the only code above 9; reads floatValues[0].
        checkType(16);
        return new EvBatteryCapacityData(timestamp, floatValues[0]);
    }

    public EvBatteryLevelData getEvBatteryLevelData() {
        // Code 4 reads a float level, unlike the int percentage of code 8.
        checkType(4);
        return new EvBatteryLevelData(timestamp, floatValues[0]);
    }

    public EvChargePortConnectedData getEvChargePortConnectedData() {
        // Code 7: connected only for 1, so 0, 2 or -1 all give false.
        checkType(7);
        return new EvChargePortConnectedData(timestamp, intValues[0] == 1);
    }

    public EvChargePortOpenData getEvChargePortOpenData() {
        // Code 6: open only when intValues[0] is 1.
        checkType(6);
        return new EvChargePortOpenData(timestamp, intValues[0] == 1);
    }

    public FuelCapacityData getFuelCapacityData() {
        // Code 2 reads floatValues[0] as the capacity.
        checkType(2);
        return new FuelCapacityData(timestamp, floatValues[0]);
    }

    public FuelLevelData getFuelLevelData() {
        // Code 3 returns a float level, while code 8 returns an int percentage.
        checkType(3);
        return new FuelLevelData(timestamp, floatValues[0]);
    }

    public FuelLevelLowEventData getFuelLevelLowEventData() {
        // Code 9: low only when intValues[0] is 1.
        checkType(9);
        return new FuelLevelLowEventData(timestamp, intValues[0] == 1);
    }

    public FuelPercentageLevelData getFuelPercentageLevelData() {
        // Code 8 passes intValues[0] through unscaled, e.g. {37} gives 37.
        checkType(8);
        return new FuelPercentageLevelData(timestamp, intValues[0]);
    }

    public FuelTypeData getFuelTypeData() {
        // The only getter that tolerates an empty int array, though a type other than 1 still
        // throws from checkType first.
        checkType(1);
        // 无数据时默认类型为 12
        int type = (intValues.length < 1) ? 12 : intValues[0];
        // For example {} gives type 12 and {3} gives 3.
        return new FuelTypeData(timestamp, type);
    }

    /**
     * Immutable snapshot; like every data class here, its private constructor confines creation to
     * CarFuelEvent.
     */
    public static class AverageConsumptionData {
        private final long timestamp;

        private final float consumption;

        private AverageConsumptionData(long timestamp, float consumption) {
            this.timestamp = timestamp;
            this.consumption = consumption;
        }

        public float getConsumption() {
            return consumption;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Battery capacity kept as the raw float from floatValues[0].
     */
    public static class EvBatteryCapacityData {
        private final long timestamp;

        private final float level;

        private EvBatteryCapacityData(long timestamp, float level) {
            this.timestamp = timestamp;
            this.level = level;
        }

        public float getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Battery level kept as the raw float from floatValues[0].
     */
    public static class EvBatteryLevelData {
        private final long timestamp;

        private final float level;

        private EvBatteryLevelData(long timestamp, float level) {
            this.timestamp = timestamp;
            this.level = level;
        }

        public float getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Holds the result of the equals-1 test on intValues[0].
     */
    public static class EvChargePortConnectedData {
        private final long timestamp;

        private final boolean isConnected;

        private EvChargePortConnectedData(long timestamp, boolean isConnected) {
            this.timestamp = timestamp;
            this.isConnected = isConnected;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isConnected() {
            return isConnected;
        }
    }

    /**
     * Holds the result of the equals-1 test on intValues[0].
     */
    public static class EvChargePortOpenData {
        private final long timestamp;

        private final boolean isOpen;

        private EvChargePortOpenData(long timestamp, boolean isOpen) {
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
     * Fuel capacity kept as the raw float.
     */
    public static class FuelCapacityData {
        private final long timestamp;

        private final float capacity;

        private FuelCapacityData(long timestamp, float capacity) {
            this.timestamp = timestamp;
            this.capacity = capacity;
        }

        public float getCapacity() {
            return capacity;
        }

        public long getTimestamp() {
            return timestamp;
        }

    }

    /**
     * Fuel level as a float, distinct from FuelPercentageLevelData's int.
     */
    public static class FuelLevelData {
        private final long timestamp;

        private final float level;

        private FuelLevelData(long timestamp, float level) {
            this.timestamp = timestamp;
            this.level = level;
        }

        public float getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Low-fuel flag derived from intValues[0] equal to 1.
     */
    public static class FuelLevelLowEventData {
        private final long timestamp;

        private final boolean isLow;

        private FuelLevelLowEventData(long timestamp, boolean isLow) {
            this.timestamp = timestamp;
            this.isLow = isLow;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isLow() {
            return isLow;
        }
    }

    /**
     * Percentage level kept as the unscaled int.
     */
    public static class FuelPercentageLevelData {
        private final long timestamp;

        private final int level;

        private FuelPercentageLevelData(long timestamp, int level) {
            this.timestamp = timestamp;
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * Fuel type code, which is 12 when the event carried no int values.
     */
    public static class FuelTypeData {
        private final long timestamp;

        private final int type;

        private FuelTypeData(long timestamp, int type) {
            this.timestamp = timestamp;
            this.type = type;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getType() {
            return type;
        }
    }

}
