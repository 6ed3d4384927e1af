/*
 * Reads HVAC power state and temperature values and manages HVAC change listeners, working only in
 * automotive sessions. Each getter checks CarSessionState.isAutomotive, reads from the inherited
 * HVAC manager, records the elapsed time with statisticData, and wraps the value in a CarHvacEvent
 * whose typed accessor is returned. Other sessions and SecurityExceptions give null after an error
 * record, while HwCarException is logged and rethrown. Listener calls go to the registry from
 * HvacChangeRegistry.getInstance(), and releaseAutomotive resets the HVAC manager.
 */
package com.huawei.carkit.support.api.manager;

import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.support.api.entity.CarHvacEvent;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.OnCarHvacChangeListener;
import com.huawei.carkit.support.api.manager.registry.HvacChangeRegistry;
import com.huawei.carkit.support.api.state.CarSessionState;

/**
 * Uses the inherited getHvacManager plus the statisticData/statisticError helpers; no V1 source is
 * used anywhere in this class.
 */
public class HwCarHvacManager extends HwCarBaseAutomotiveManager {

    /**
     * The isHvacOn boolean becomes {1} or {0} in the event's int array, with the float array null;
     * a non-automotive session or SecurityException gives null.
     */
    public CarHvacEvent.HvacStateData getHvacState() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                boolean hvacState = this.getHvacManager().isHvacOn();
                this.statisticData("HwCarHvacService.getHvacState", System.currentTimeMillis() - startTimestamp);
                return (new CarHvacEvent(1, System.currentTimeMillis(), null, new int[]{hvacState ? 1 : 0}, null)).getHvacStateData();
            } else {
                this.statisticError("HwCarHvacService.getHvacState", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarHvacService.getHvacState", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarHvacService.getHvacState", e);
            // Rethrown after logging; the later getters handle HwCarException the same way.
            throw e;
        }
        return null;
    }

    public CarHvacEvent.HvacAcStateData getHvacAcState() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                boolean hvacAcState = this.getHvacManager().isHvacOn();
                this.statisticData("HwCarHvacService.getHvacAcState", System.currentTimeMillis() - startTimestamp);
                return (new CarHvacEvent(4, System.currentTimeMillis(), null, new int[]{hvacAcState ? 1 : 0}, null)).getHvacAcStateData();
            } else {
                this.statisticError("HwCarHvacService.getHvacAcState", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarHvacService.getHvacAcState", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarHvacService.getHvacAcState", e);
            throw e;
        }
        return null;
    }

    /**
     * Temperatures are floats, so the value goes in the event's float array and the int array is
     * null.
     */
    public CarHvacEvent.TempSetPointData getSetPointTemp() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                float setPointTemp = this.getHvacManager().getSetPointTemp();
                this.statisticData("HwCarHvacService.getSetPointTemp", System.currentTimeMillis() - startTimestamp);
                return (new CarHvacEvent(5, System.currentTimeMillis(), new float[]{setPointTemp}, null, null)).getTempSetPointData();
            } else {
                this.statisticError("HwCarHvacService.getSetPointTemp", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarHvacService.getSetPointTemp", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarHvacService.getSetPointTemp", e);
            throw e;
        }
        return null;
    }

    /**
     * Same float pattern as getSetPointTemp, taking the value from getEnvOutTemp.
     */
    public CarHvacEvent.EnvOutTempData getEnvOutTemp() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                float envOutTemp = this.getHvacManager().getEnvOutTemp();
                this.statisticData("HwCarHvacService.getEnvOutTemp", System.currentTimeMillis() - startTimestamp);
                return (new CarHvacEvent(3, System.currentTimeMillis(), new float[]{envOutTemp}, null, null)).getEnvOutTempData();
            } else {
                this.statisticError("HwCarHvacService.getEnvOutTemp", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarHvacService.getEnvOutTemp", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarHvacService.getEnvOutTemp", e);
            throw e;
        }
        return null;
    }

    /**
     * Same float pattern, taking the value from getActualTemp; the timing covers only that read.
     */
    public CarHvacEvent.ActualTempData getActualTemp() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                float actualTemp = this.getHvacManager().getActualTemp();
                this.statisticData("HwCarHvacService.getActualTemp", System.currentTimeMillis() - startTimestamp);
                return (new CarHvacEvent(2, System.currentTimeMillis(), new float[]{actualTemp}, null, null)).getActualTempData();
            } else {
                this.statisticError("HwCarHvacService.getActualTemp", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarHvacService.getActualTemp", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarHvacService.getActualTemp", e);
            throw e;
        }
        return null;
    }

    /**
     * Empty because none of this class's getters reads a V1 service, so there is nothing to free
     * for V1 sessions.
     */
    @Override
    protected void releaseV1() {

    }

    /**
     * Resets the automotive HVAC manager; annotated as needing API level 28.
     */
    @Override
    @RequiresApi(
            api = 28
    )
    protected void releaseAutomotive() {
        this.resetHvacManager();
    }

    /**
     * Registers under propertyId with no session check; the metric key embeds the id, such as
     * "HwCarHvacService.registerHvacChangeListener-type-5" for id 5. Unlike the fuel manager, an
     * UnsupportedOperationException is wrapped in a HwCarException before rethrowing, while a
     * SecurityException is logged and swallowed.
     */
    public void registerHvacChangeListener(int propertyId, OnCarHvacChangeListener listener) throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            HvacChangeRegistry.getInstance().register(propertyId, listener);
            this.statisticData("HwCarHvacService.registerHvacChangeListener-type-" + propertyId, System.currentTimeMillis() - startTimestamp);
        } catch (SecurityException e) {
            this.statisticError("HwCarHvacService.registerHvacChangeListener-type-" + propertyId, e);
        } catch (UnsupportedOperationException e) {
            this.statisticError("HwCarHvacService.registerHvacChangeListener-type-" + propertyId, e);
            throw new HwCarException(e);
        }
    }

    /**
     * Mirrors registerHvacChangeListener: removes the listener for propertyId, swallows
     * SecurityException and wraps UnsupportedOperationException in a HwCarException.
     */
    public void unregisterHvacChangeListener(int propertyId, OnCarHvacChangeListener listener) throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            HvacChangeRegistry.getInstance().unregister(propertyId, listener);
            this.statisticData("HwCarHvacService.unregisterHvacChangeListener-type-" + propertyId, System.currentTimeMillis() - startTimestamp);
        } catch (SecurityException e) {
            this.statisticError("HwCarHvacService.unregisterHvacChangeListener-type-" + propertyId, e);
        } catch (UnsupportedOperationException e) {
            this.statisticError("HwCarHvacService.unregisterHvacChangeListener-type-" + propertyId, e);
            throw new HwCarException(e);
        }
    }
}
