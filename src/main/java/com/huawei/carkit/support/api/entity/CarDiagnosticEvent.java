/*
 * Diagnostic event with one accessor: for type code 1 it wraps intValues[0] and the timestamp in
 * an AlarmEventData. Parceling goes through the base class layout.
 */
package com.huawei.carkit.support.api.entity;

import android.os.Parcel;

public class CarDiagnosticEvent extends BaseCarEvent {

    public CarDiagnosticEvent() {
    }

    public CarDiagnosticEvent(int eventType, long timestamp, int floatValueSize, int intValueSize,
            int longValueSize) {
        super(eventType, timestamp, floatValueSize, intValueSize, longValueSize);
    }

    public CarDiagnosticEvent(int eventType, long timestamp, float[] _floatValue, int[] _intValue,
            long[] _longValue) {
        super(eventType, timestamp, _floatValue, _intValue, _longValue);
    }

    public CarDiagnosticEvent(Parcel parcel) {
        super(parcel);
    }

    public static final Creator<CarDiagnosticEvent> CREATOR = new Creator<CarDiagnosticEvent>() {
        @Override
        public CarDiagnosticEvent createFromParcel(Parcel source) {
            return new CarDiagnosticEvent(source);
        }

        @Override
        public CarDiagnosticEvent[] newArray(int size) {
            return new CarDiagnosticEvent[size];
        }
    };

    public AlarmEventData getAlarmEventData() {
        // The type check runs before any array access, so a wrong code throws
        // IllegalArgumentException; a right code with an empty int array throws
        // ArrayIndexOutOfBoundsException.
        checkType(1);
        return new AlarmEventData(timestamp, intValues[0]);
    }

    /**
     * Immutable snapshot holding the raw alarm code; its private constructor confines creation to
     * CarDiagnosticEvent.
     */
    public static class AlarmEventData {
        private final long timestamp;

        private final int event;

        private AlarmEventData(long timestamp, int event) {
            this.timestamp = timestamp;
            this.event = event;
        }

        public int getEvent() {
            return event;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

}
