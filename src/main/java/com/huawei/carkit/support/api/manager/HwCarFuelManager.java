/*
 * Reads fuel and EV-battery values and manages listeners for fuel changes, picking a data source
 * from the session type. Each getter asks CarSessionState whether the session is automotive or V1,
 * calls the matching inherited service, records the call's elapsed time with statisticData, and
 * wraps the raw value in a CarFuelEvent whose typed accessor gives the result. When neither
 * session type applies, or a SecurityException is raised, the getter records an error and returns
 * null instead of throwing. Listener calls go to the registry from
 * FuelChangeRegistry.getInstance(), and the release hooks free the V1 fuel service or reset the
 * automotive fuel manager.
 */
package com.huawei.carkit.support.api.manager;

import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.support.api.entity.CarFuelEvent;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.OnCarFuelChangeListener;
import com.huawei.carkit.support.api.manager.registry.FuelChangeRegistry;
import com.huawei.carkit.support.api.state.CarSessionState;

/**
 * Relies on inherited helpers: getFuelManager for automotive sessions, getFuelService and
 * getDiagnosticService for V1 sessions, and statisticData/statisticError for timing and error
 * records used by every method here.
 */
public class HwCarFuelManager extends HwCarBaseAutomotiveManager {

    /**
     * Unlike the other getters, this one declares HwCarException and also catches RemoteException
     * from the service call, recording it and wrapping it in a HwCarException; a SecurityException
     * still ends as a null result.
     */
    public CarFuelEvent.FuelLevelLowEventData getFuelLevelLowEvent() throws HwCarException {
        // Taken before the service call so the recorded duration covers the remote read but not
        // building the event.
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                boolean isFuelLevelLow = this.getFuelManager().isFuelLevelLow();
                this.statisticData("HwCarFuelService.getFuelLevelLowEvent", System.currentTimeMillis() - startTimestamp);
                // The boolean travels as an int, true as {1} and false as {0}, with the float slot
                // left null. A second currentTimeMillis call stamps the event, so its time is a
                // little later than the end of the measured interval.
                return (new CarFuelEvent(9, System.currentTimeMillis(), null, new int[]{isFuelLevelLow ? 1 : 0}, null)).getFuelLevelLowEventData();
            } else if (CarSessionState.isV1()) {
                // The V1 diagnostic service returns an int state rather than a boolean, and this
                // path records no duration.
                int fuelLevelLow = this.getDiagnosticService().getFuelLevelLowState();
                // Only a state of 2 maps to 1; any other value, for example 0 or 1, maps to 0.
                return (new CarFuelEvent(9, System.currentTimeMillis(), null, new int[]{2 == fuelLevelLow ? 1 : 0}, null)).getFuelLevelLowEventData();
            } else {
                // Neither automotive nor V1: an error is recorded with the code "2" and null is
                // returned, so callers must handle null as well as exceptions.
                this.statisticError("HwCarFuelService.getFuelLevelLowEvent", "2");
                return null;
            }
        } catch (SecurityException e) {
            // A SecurityException is logged and swallowed, so a missing permission reaches the
            // caller only as a null result.
            this.statisticError("HwCarFuelService.getFuelLevelLowEvent", e);
            return null;
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getFuelLevelLowEvent", e);
            // Rethrown unchanged after logging so the caller sees the original failure.
            throw e;
        } catch (RemoteException e) {
            this.statisticError("HwCarFuelService.getFuelLevelLowEvent", e);
            // The remote failure is logged first, then wrapped so this method's callers only need
            // to handle HwCarException.
            throw new HwCarException(e);
        }
    }

    /**
     * Automotive only: there is no V1 branch, so a V1 session gets an error record and null. The
     * float level goes in the event's float array, with the int array null.
     */
    public CarFuelEvent.FuelLevelData getFuelLevel() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                float fuelLevel = this.getFuelManager().getFuelLevel();
                this.statisticData("HwCarFuelService.getFuelLevel", System.currentTimeMillis() - startTimestamp);
                return (new CarFuelEvent(3, System.currentTimeMillis(), new float[]{fuelLevel}, null, null)).getFuelLevelData();
            } else {
                this.statisticError("HwCarFuelService.getFuelLevel", "2");
                return null;
            }
        } catch (SecurityException e) {
            // After logging, control falls through to the final return null.
            this.statisticError("HwCarFuelService.getFuelLevel", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getFuelLevel", e);
            throw e;
        }
        return null;
    }

    /**
     * Same automotive-only pattern as getFuelLevel, carrying the battery level as the event's
     * single float.
     */
    public CarFuelEvent.EvBatteryLevelData getEvBatteryLevel() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                float evBatteryLevel = this.getFuelManager().getEvBatteryLevel();
                this.statisticData("HwCarFuelService.getEvBatteryLevel", System.currentTimeMillis() - startTimestamp);
                return (new CarFuelEvent(4, System.currentTimeMillis(), new float[]{evBatteryLevel}, null, null)).getEvBatteryLevelData();
            } else {
                this.statisticError("HwCarFuelService.getEvBatteryLevel", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.getEvBatteryLevel", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getEvBatteryLevel", e);
            throw e;
        }
        return null;
    }

    /**
     * Automotive only; the capacity is carried as the event's single float, and other sessions or
     * a SecurityException give null.
     */
    public CarFuelEvent.FuelCapacityData getFuelCapacity() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();

        try {
            if (CarSessionState.isAutomotive()) {
                float fuelCapacity = this.getFuelManager().getFuelCapacity();
                this.statisticData("HwCarFuelService.getFuelCapacity", System.currentTimeMillis() - startTimestamp);
                return new CarFuelEvent(2, System.currentTimeMillis(), new float[]{fuelCapacity}, null, null).getFuelCapacityData();
            } else {
                this.statisticError("HwCarFuelService.getFuelCapacity", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.getFuelCapacity", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getFuelCapacity", e);
            throw e;
        }
        return null;
    }

    /**
     * Declares HwCarException rather than RemoteException but otherwise follows the same
     * automotive-only float pattern.
     */
    public CarFuelEvent.EvBatteryCapacityData getEvBatteryCapacity() throws HwCarException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                float batteryCapacity = this.getFuelManager().getEvBatteryCapacity();
                this.statisticData("HwCarFuelService.getEvBatteryCapacity", System.currentTimeMillis() - startTimestamp);
                return (new CarFuelEvent(16, System.currentTimeMillis(), new float[]{batteryCapacity}, null, null)).getEvBatteryCapacityData();
            } else {
                this.statisticError("HwCarFuelService.getEvBatteryCapacity", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.getEvBatteryCapacity", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getEvBatteryCapacity", e);
            throw e;
        }
        return null;
    }

    /**
     * Automotive only; the average consumption is passed through as one float with no conversion
     * here.
     */
    public CarFuelEvent.AverageConsumptionData getAverageConsumption() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                float averageFuelConsumption =  this.getFuelManager().getAverageConsumption();
                this.statisticData("HwCarFuelService.getAverageConsumption", System.currentTimeMillis() - startTimestamp);
                return (new CarFuelEvent(5, System.currentTimeMillis(), new float[]{averageFuelConsumption}, null, null)).getAverageConsumptionData();
            } else {
                this.statisticError("HwCarFuelService.getAverageConsumption", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.getAverageConsumption", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getAverageConsumption", e);
            throw e;
        }
        return null;
    }

    public CarFuelEvent.FuelTypeData getFuelType() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            // Preallocated with one slot so the V1 branch can store its single int at index 0; the
            // automotive branch replaces the whole array with the one the fuel manager returns,
            // whose length this code does not fix.
            int[] fuelType = new int[1];
            if (CarSessionState.isAutomotive()) {
                fuelType = this.getFuelManager().getFuelType();
            } else if (CarSessionState.isV1()) {
                fuelType[0] = this.getFuelService().getFuelType();
            } else {
                this.statisticError("HwCarFuelService.getFuelType", "2");
                return null;
            }
            // Recorded once after either branch, so the duration covers whichever service call
            // ran.
            this.statisticData("HwCarFuelService.getFuelType", System.currentTimeMillis() - startTimestamp);
            return (new CarFuelEvent(1, System.currentTimeMillis(), null, fuelType, null)).getFuelTypeData();
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.getFuelType", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getFuelType", e);
            throw e;
        }
        return null;
    }

    /**
     * Automotive only; the port-open boolean becomes {1} or {0} in the event's int array.
     */
    public CarFuelEvent.EvChargePortOpenData getEvChargePortOpen() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                boolean open = this.getFuelManager().isEvChargePortOpen();
                this.statisticData("HwCarFuelService.getEvChargePortOpen", System.currentTimeMillis() - startTimestamp);
                return (new CarFuelEvent(6, System.currentTimeMillis(), null, new int[]{open ? 1 : 0}, null)).getEvChargePortOpenData();
            } else {
                this.statisticError("HwCarFuelService.getEvChargePortOpen", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.getEvChargePortOpen", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getEvChargePortOpen", e);
            throw e;
        }
        return null;
    }

    /**
     * Automotive only; the connected boolean becomes {1} or {0} in the event's int array.
     */
    public CarFuelEvent.EvChargePortConnectedData getEvChargePortConnected() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                boolean connected = this.getFuelManager().isEvChargePortConnected();
                this.statisticData("HwCarFuelService.getEvChargePortConnected", System.currentTimeMillis() - startTimestamp);
                return (new CarFuelEvent(7, System.currentTimeMillis(), null, new int[]{connected ? 1 : 0}, null)).getEvChargePortConnectedData();
            } else {
                this.statisticError("HwCarFuelService.getEvChargePortConnected", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.getEvChargePortConnected", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getEvChargePortConnected", e);
            throw e;
        }
        return null;
    }

    public CarFuelEvent.FuelPercentageLevelData getFuelPercentageLevel() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            // Not initialised here: both source branches assign it and the else branch returns, so
            // it is always set before the event is built.
            int fuelPercentage;
            if (CarSessionState.isAutomotive()) {
                fuelPercentage = this.getFuelManager().getFuelPercentageLevel();
            } else if (CarSessionState.isV1()) {
                fuelPercentage = this.getFuelService().getFuelPercentageLevel();
            } else {
                this.statisticError("HwCarFuelService.getFuelPercentageLevel", "2");
                return null;
            }
            this.statisticData("HwCarFuelService.getFuelPercentageLevel", System.currentTimeMillis() - startTimestamp);
            return (new CarFuelEvent(8, System.currentTimeMillis(), null, new int[]{fuelPercentage}, null)).getFuelPercentageLevelData();
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.getFuelPercentageLevel", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarFuelService.getFuelPercentageLevel", e);
            throw e;
        }
        return null;
    }

    /**
     * Frees the V1 fuel service, the source that getFuelType and getFuelPercentageLevel read in V1
     * sessions.
     */
    @Override
    protected void releaseV1() {
        this.releaseFuelService();
    }

    /**
     * Resets the automotive fuel manager; annotated as needing API level 28.
     */
    @Override
    @RequiresApi(
            api = 28
    )
    protected void releaseAutomotive() {
        this.resetFuelManager();
    }

    /**
     * Adds the listener to the registry under propertyId without checking the session type. The
     * metric key embeds the id, so propertyId 3 gives
     * "HwCarFuelService.registerFuelChangeListener-type-3". A SecurityException is logged and
     * ignored, so the caller cannot tell that registration failed; an
     * UnsupportedOperationException is logged and rethrown unchanged.
     */
    public void registerFuelChangeListener(int propertyId, OnCarFuelChangeListener listener) throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            FuelChangeRegistry.getInstance().register(propertyId, listener);
            this.statisticData("HwCarFuelService.registerFuelChangeListener-type-" + propertyId, System.currentTimeMillis() - startTimestamp);
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.registerFuelChangeListener-type-" + propertyId, e);
        } catch (UnsupportedOperationException e) {
            this.statisticError("HwCarFuelService.registerFuelChangeListener-type-" + propertyId, e);
            throw e;
        }
    }

    /**
     * Mirrors registerFuelChangeListener: removes the listener for propertyId, builds the metric
     * key the same way, swallows SecurityException and rethrows UnsupportedOperationException
     * unchanged.
     */
    public void unregisterFuelChangeListener(int propertyId, OnCarFuelChangeListener listener) throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            FuelChangeRegistry.getInstance().unregister(propertyId, listener);
            this.statisticData("HwCarFuelService.unregisterFuelChangeListener-type-" + propertyId, System.currentTimeMillis() - startTimestamp);
        } catch (SecurityException e) {
            this.statisticError("HwCarFuelService.unregisterFuelChangeListener-type-" + propertyId, e);
        } catch (UnsupportedOperationException e) {
            this.statisticError("HwCarFuelService.unregisterFuelChangeListener-type-" + propertyId, e);
            throw e;
        }
    }
}
