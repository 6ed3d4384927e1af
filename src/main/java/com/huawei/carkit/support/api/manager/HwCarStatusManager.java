/*
 * Reads vehicle status values (ignition, driving state, parking brake, odometer, remaining range,
 * UX restrictions) and manages status-change listeners. Per call, it chooses between the
 * automotive status manager and the V1 status service according to CarSessionState. Each getter
 * times only the underlying read and reports it through statisticData; most then wrap the raw
 * value in a CarStatusEvent with a fixed event type and return that event's typed view. When the
 * active mode is not one a getter supports, it records error "2" and returns null. A
 * SecurityException is recorded and turned into null, while an HwCarException is recorded and
 * rethrown.
 */
package com.huawei.carkit.support.api.manager;

import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.entity.CarStatusEvent;
import com.huawei.carkit.support.api.entity.HwCarUxRestrictions;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.OnCarStatusChangeListener;
import com.huawei.carkit.support.api.manager.registry.CarStatusListenerRegistry;
import com.huawei.carkit.support.api.state.CarSessionState;
import com.huawei.carkit.support.v1.api.HwCarUxRestrictions2;

public class HwCarStatusManager extends HwCarBaseAutomotiveManager {

    /**
     * Release hook from HwCarBaseAutomotiveManager for V1 sessions; it delegates to
     * releaseStatusService, the V1 counterpart of the getStatusService calls made by the getters
     * below.
     */
    @Override
    protected void releaseV1() {
        releaseStatusService();
    }

    /**
     * Release hook for automotive sessions, limited to API 28 and above by the annotation; it
     * resets the manager that getStatusManager supplies to the automotive branches.
     */
    @Override
    @RequiresApi(api = 28)
    protected void releaseAutomotive() {
        resetStatusManager();
    }

    /**
     * Served in both modes. The raw int becomes the only element of the int array of a type-1
     * CarStatusEvent, whose IgnitionStateData is returned. On SecurityException, ignitionStateData
     * stays null, so null is returned.
     */
    public CarStatusEvent.IgnitionStateData getIgnitionState() throws RemoteException {
        CarStatusEvent.IgnitionStateData ignitionStateData = null;
        CarStatusEvent statusEvent;
        int ignitionState;
        long getIgnitionStateTimestamp = System.currentTimeMillis();
        try {
            // Automotive manager first, then the V1 car service
            if (CarSessionState.isAutomotiveMode()) {
                ignitionState = getStatusManager().getIgnitionState();
            } else if (CarSessionState.isV1Mode()) {
                ignitionState = getStatusService().getIgnitionState();
            } else {
                statisticError("HwCarStatusService::getIgnitionState", "2");
                return null;
            }
            // The duration is taken right after the read, so it excludes building the event, and a
            // failed read reports only an error, never a duration.
            statisticData("HwCarStatusService::getIgnitionState", System.currentTimeMillis() - getIgnitionStateTimestamp);
            statusEvent = new CarStatusEvent(1, System.currentTimeMillis(),
                null, new int[]{ignitionState}, null);
            ignitionStateData = statusEvent.getIgnitionStateData();
        } catch (SecurityException e) {
            statisticError("HwCarStatusService::getIgnitionState", e);
        } catch (HwCarException e) {
            statisticError("HwCarStatusService::getIgnitionState", e);
            // Unlike permission failures, HwCarException reaches the caller after being recorded.
            throw e;
        }
        return ignitionStateData;
    }

    /**
     * Only automotive mode is served; a V1 session skips the if and ends in the error-"2" path
     * below, exactly as if no session were active. The driving state goes into the int array of a
     * type-2 event.
     */
    public CarStatusEvent.DrivingStateData getDrivingState() throws RemoteException {
        long getDrivingStateTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotiveMode()) {
                int drivingState = getStatusManager().getDrivingState();
                statisticData("HwCarStatusService::getDrivingState", System.currentTimeMillis() - getDrivingStateTimestamp);
                CarStatusEvent statusEvent = new CarStatusEvent(2, System.currentTimeMillis(),
                    null, new int[]{drivingState}, null);
                return statusEvent.getDrivingStateData();
            }
        } catch (SecurityException e) {
            statisticError("HwCarStatusService::getDrivingState", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarStatusService::getDrivingState", e);
            throw e;
        }
        // Reached whenever automotive mode is off, including while V1 mode is active.
        statisticError("HwCarStatusService::getDrivingState", "2");
        return null;
    }

    /**
     * Automotive only, like getDrivingState; the result comes from a type-3 event.
     */
    public CarStatusEvent.ParkingBrakeData getParkingBrakeState() throws RemoteException {
        long getParkingBrakeStateTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotiveMode()) {
                boolean state = getStatusManager().isParkingBrakeOn();
                // The boolean is encoded for the event's int array: brake on gives 1, brake off
                // gives 0.
                int parkingBrakeState = state ? 0x01 : 0x00;
                statisticData("HwCarStatusService::getParkingBrakeState", System.currentTimeMillis() - getParkingBrakeStateTimestamp);
                CarStatusEvent statusEvent = new CarStatusEvent(3, System.currentTimeMillis(),
                    null, new int[]{parkingBrakeState}, null);
                return statusEvent.getParkingBrakeData();
            }
        } catch (SecurityException e) {
            statisticError("HwCarStatusService::getParkingBrakeState", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarStatusService::getParkingBrakeState", e);
            throw e;
        }
        statisticError("HwCarStatusService::getParkingBrakeState", "2");
        return null;
    }

    public CarStatusEvent.OdometerData getTotalMileage() throws RemoteException {
        long getTotalMileageTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotiveMode()) {
                // The odometer value is a float, so it travels in the float array (the first array
                // argument) of a type-4 event rather than the int array. V1 sessions fall through
                // to error "2".
                float mileage = getStatusManager().getOdometer();
                statisticData("HwCarStatusService::getTotalMileage", System.currentTimeMillis() - getTotalMileageTimestamp);
                CarStatusEvent statusEvent = new CarStatusEvent(4, System.currentTimeMillis(),
                    new float[]{mileage}, null, null);
                return statusEvent.getOdometerData();
            }
        } catch (SecurityException e) {
            statisticError("HwCarStatusService::getTotalMileage", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarStatusService::getTotalMileage", e);
            throw e;
        }
        statisticError("HwCarStatusService::getTotalMileage", "2");
        return null;
    }

    /**
     * Works in both modes like getIgnitionState, but the range is a float placed in the float
     * array of a type-5 event. A SecurityException leaves rangeRemainingData null, and null is
     * returned.
     */
    public CarStatusEvent.RangeRemainingData getRangeRemaining() throws RemoteException {
        CarStatusEvent.RangeRemainingData rangeRemainingData = null;
        float rangeRemaining;
        CarStatusEvent statusEvent;
        long getRangeRemainingTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotiveMode()) {
                rangeRemaining = getStatusManager().getRangeRemaining();
            } else if (CarSessionState.isV1Mode()) {
                rangeRemaining = getStatusService().getRangeRemaining();
            } else {
                statisticError("HwCarStatusService::getRangeRemaining", "2");
                return null;
            }
            statisticData("HwCarStatusService::getRangeRemaining", System.currentTimeMillis() - getRangeRemainingTimestamp);
            statusEvent = new CarStatusEvent(5, System.currentTimeMillis(),
                new float[]{rangeRemaining}, null, null);
            rangeRemainingData = statusEvent.getRangeRemainingData();
        } catch (SecurityException e) {
            statisticError("HwCarStatusService::getRangeRemaining", e);
        } catch (HwCarException e) {
            statisticError("HwCarStatusService::getRangeRemaining", e);
            throw e;
        }
        return rangeRemainingData;
    }

    /**
     * Automotive mode returns the manager's restrictions object as is, without a CarStatusEvent.
     * V1 mode converts HwCarUxRestrictions2 into the public HwCarUxRestrictions type. If the V1
     * service yields null, error "500" is recorded and the result of a type-6 CarStatusEvent built
     * with no data is returned, rather than returning null directly.
     */
    public HwCarUxRestrictions getCurrentCarUxRestrictions() throws RemoteException {
        long getCurrentCarUxRestrictionsTimestamp = System.currentTimeMillis();
        Logger2.info("getCurrentCarUxRestrictions");
        try {
            HwCarUxRestrictions uxRestrict;
            if (CarSessionState.isAutomotiveMode()) {
                uxRestrict = getStatusManager().getCurrentUxRestrictions();
                statisticData("HwCarStatusService::getCurrentCarUxRestrictions",
                    System.currentTimeMillis() - getCurrentCarUxRestrictionsTimestamp);
                return uxRestrict;
            } else if (CarSessionState.isV1Mode()) {
                HwCarUxRestrictions2 uxRestrictionsV1 = getStatusService().getCurrentUxRestrictions();
                Logger2.debug("HwCarStatusService", "getCurrentCarUxRestrictions--" + uxRestrictionsV1);
                if (uxRestrictionsV1 == null) {
                    statisticError("HwCarStatusService::getCurrentCarUxRestrictions", "500");
                    uxRestrict = new CarStatusEvent(6, null).getHwCarUxRestrictions();
                    return uxRestrict;
                }
                // Convert the V1 restrictions into the public entity
                uxRestrict = new HwCarUxRestrictions.Builder(uxRestrictionsV1.isRequiresDistractionOptimization(),
                    uxRestrictionsV1.getActiveRestrictions(), uxRestrictionsV1.getTimestamp())
                    .setMaxContentDepth(uxRestrictionsV1.getMaxContentDepth())
                    .setMaxCumulativeContentItems(uxRestrictionsV1.getMaxCumulativeContentItems())
                    .setMaxStringLength(uxRestrictionsV1.getMaxStringLength())
                    .build();
                // In V1 mode the reported duration includes the conversion, whereas the automotive
                // branch reports right after the read.
                statisticData("HwCarStatusService::getCurrentCarUxRestrictions",
                    System.currentTimeMillis() - getCurrentCarUxRestrictionsTimestamp);
                return uxRestrict;
            }
        } catch (SecurityException e) {
            statisticError("HwCarStatusService::getCurrentCarUxRestrictions", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarStatusService::getCurrentCarUxRestrictions", e);
            throw e;
        }
        statisticError("HwCarStatusService::getCurrentCarUxRestrictions", "2");
        return null;
    }

    /**
     * Registration is not gated on session mode; it goes straight to the registry singleton. The
     * statistic key carries the type: type 3 gives
     * "HwCarStatusService::registerStatusChangeListener-type-3". A SecurityException is recorded
     * and swallowed, so the call returns normally, while an UnsupportedOperationException is
     * recorded and rethrown.
     */
    public void registerStatusChangeListener(int type, OnCarStatusChangeListener listener) throws RemoteException {
        long registerStatusChangeListenerTimestamp = System.currentTimeMillis();
        try {
            CarStatusListenerRegistry.getInstance().register(type, listener);
            statisticData("HwCarStatusService::registerStatusChangeListener-type-" + type,
                System.currentTimeMillis() - registerStatusChangeListenerTimestamp);
        } catch (SecurityException e) {
            statisticError("HwCarStatusService::registerStatusChangeListener-type-" + type, e);
        } catch (UnsupportedOperationException e) {
            statisticError("HwCarStatusService::registerStatusChangeListener-type-" + type, e);
            throw e;
        }
    }

    /**
     * Mirror of registerStatusChangeListener, with the same per-type statistic key and the same
     * split between the swallowed SecurityException and the rethrown
     * UnsupportedOperationException.
     */
    public void unregisterStatusChangeListener(int type, OnCarStatusChangeListener listener) throws RemoteException {
        long unregisterStatusChangeListenerTimestamp = System.currentTimeMillis();
        try {
            CarStatusListenerRegistry.getInstance().unregister(type, listener);
            statisticData("HwCarStatusService::unregisterStatusChangeListener-type-" + type,
                System.currentTimeMillis() - unregisterStatusChangeListenerTimestamp);
        } catch (SecurityException e) {
            statisticError("HwCarStatusService::unregisterStatusChangeListener-type-" + type, e);
        } catch (UnsupportedOperationException e) {
            statisticError("HwCarStatusService::unregisterStatusChangeListener-type-" + type, e);
            throw e;
        }
    }
}
