package com.huawei.carkit.support.api.manager;

import android.os.Build;
import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.support.api.entity.CarCabinEvent;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.OnCarCabinChangeListener;
import com.huawei.carkit.support.api.manager.registry.CabinListenerRegistry;
import com.huawei.carkit.support.api.state.CarSessionState;

/**
 * Cabin data exists only in an automotive session. There is no V1 path, and every getter returns
 * null outside automotive after recording an error.
 */
public class HwCarCabinManager extends HwCarBaseAutomotiveManager {

    /**
     * Empty because no V1 proxy backs the cabin manager.
     */
    @Override
    protected void releaseV1() {
        // No V1 service to release for the cabin.
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    protected void releaseAutomotive() {
        resetCabinManager();
    }

    /**
     * Register for the specified type of cabin event.
     * After the Listener is successfully registered, you can receive status change events of the specified status type.
     *
     * @param type     - The type of event to be monitored.
     * @param listener - Listener Used to receive event changes.
     *                 {@link com.huawei.carkit.support.api.listener.OnCarCabinChangeListener}.
     * @throws UnsupportedOperationException Invalid usage error.
     */
    public void registerCabinChangeListener(int type, OnCarCabinChangeListener listener) throws RemoteException {
        // Registration goes through the process-wide CabinListenerRegistry. A SecurityException is
        // recorded and swallowed, so the call quietly does nothing. An
        // UnsupportedOperationException is recorded and then rethrown.
        long nt = getCurrentTime();
        try {
            CabinListenerRegistry.getInstance().register(type, listener);
            // Elapsed time is recorded only on success. The key includes the type, so each event
            // type gets its own entry.
            statisticData("HwCarCabinService::registerCabinChangeListener-type-" + type, getCurrentTime() - nt);
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::registerCabinChangeListener-type-" + type, e);
        } catch (UnsupportedOperationException e) {
            statisticError("HwCarCabinService::registerCabinChangeListener-type-" + type, e);
            throw e;
        }
    }


    /**
     * Unregistered listener.
     *
     * @param type     - the type to be unregistered.
     * @param listener - Listener Used to receive event changes.
     *                 {@link OnCarCabinChangeListener}.
     * @throws UnsupportedOperationException Invalid usage error.
     */
    public void unregisterCabinChangeListener(int type, OnCarCabinChangeListener listener) throws RemoteException {
        // Same error policy as registration: SecurityException is recorded and swallowed,
        // UnsupportedOperationException is recorded and rethrown.
        long nt = getCurrentTime();
        try {
            CabinListenerRegistry.getInstance().unregister(type, listener);
            statisticData("HwCarCabinService::unregisterCabinChangeListener-type-" + type, getCurrentTime() - nt);
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::unregisterCabinChangeListener-type-" + type, e);
        } catch (UnsupportedOperationException e) {
            statisticError("HwCarCabinService::unregisterCabinChangeListener-type-" + type, e);
            throw e;
        }
    }


    /**
     * Get the lock status of the door.
     *
     * @param area     - Specify the area of the door.
     * @return The lock status of the door. {@link CarCabinEvent.DoorLockStateData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarCabinEvent.DoorLockStateData getDoorLockState(int area) throws RemoteException {
        try {
            long nt = getCurrentTime();
            // A RemoteException is not caught in any of these getters, so it reaches the caller
            // without an error record.
            if (CarSessionState.isAutomotive()) {
                boolean isLockState = false;
                isLockState = getCabinManager().isDoorLocked(area);
                statisticData("HwCarCabinService::getDoorLockState", getCurrentTime() - nt);
                // The boolean is packed as 1 or 0 in the first slot, with the area in the second.
                // For example, a locked door in area 4 gives {1, 4}. The leading int must agree
                // with the accessor called on the event.
                return new CarCabinEvent(1, getCurrentTime(), null, new int[]{(isLockState ? 1 : 0), area}, null).getDoorLockStateData();
            } else {
                // Outside automotive, an error code is recorded and null returned rather than
                // throwing.
                statisticError("HwCarCabinService::getDoorLockState", "2");
                return null;
            }
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::getDoorLockState", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarCabinService::getDoorLockState", e);
            throw e;
        }
    }

    /**
     * Obtains information about the opening and closing of the door.
     *
     * @param area     - Specify the area of the door.
     * @return information about the opening and closing of the door. {@link CarCabinEvent.DoorMoveData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarCabinEvent.DoorMoveData getDoorMove(int area) throws RemoteException {
        long nt = getCurrentTime();
        try {
            if (CarSessionState.isAutomotive()) {
                int doorMoveState = getCabinManager().getDoorMove(area);
                statisticData("HwCarCabinService::getDoorMove", getCurrentTime() - nt);
                // The raw move state goes in the first slot unchanged, with the area in the
                // second.
                return new CarCabinEvent(2, getCurrentTime(), null, new int[]{doorMoveState, area}, null).getDoorMoveData();
            } else {
                statisticError("HwCarCabinService::getDoorMove", "2");
                return null;
            }
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::getDoorMove", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarCabinService::getDoorMove", e);
            throw e;
        }

    }

    /**
     * Obtains the switch status of the head light.
     *
     * @return Whether the lamp is on or off. {@link CarCabinEvent.HeadLightStateData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarCabinEvent.HeadLightStateData getHeadLightState() throws RemoteException {
        long nt = getCurrentTime();
        try {
            if (CarSessionState.isAutomotive()) {
                int headLightState = getCabinManager().getHeadLightState();
                statisticData("HwCarCabinService::getHeadLightState", getCurrentTime() - nt);
                // Single-slot array with no area, because the head light query takes no area.
                return new CarCabinEvent(5, getCurrentTime(), null, new int[]{headLightState}, null).getHeadLightStateData();
            } else {
                statisticError("HwCarCabinService::getHeadLightState", "2");
                return null;
            }
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::getHeadLightState", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarCabinService::getHeadLightState", e);
            throw e;
        }
    }

    /**
     * Obtains window lock status information.
     *
     * @param area     - Specify the window area.
     * @return Window lock status. {@link CarCabinEvent.WindowLockStateData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarCabinEvent.WindowLockStateData getWindowLockState(int area) throws RemoteException {
        long nt = getCurrentTime();
        try {
            if (CarSessionState.isAutomotive()) {
                boolean isWindowLockOn = false;
                isWindowLockOn = getCabinManager().isWindowLocked(area);
                statisticData("HwCarCabinService::getWindowLockState", getCurrentTime() - nt);
                // Same 1/0 packing as the door lock. For example, an unlocked window in area 2
                // gives {0, 2}.
                return new CarCabinEvent(3, getCurrentTime(), null, new int[]{(isWindowLockOn ? 1 : 0), area}, null).getWindowLockStateData();
            } else {
                statisticError("HwCarCabinService::getWindowLockState", "2");
                return null;
            }
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::getWindowLockState", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarCabinService::getWindowLockState", e);
            throw e;
        }
    }

    /**
     * Obtains information about window raising and lowering.
     *
     * @param area     - Specify the area of the window.
     * @return - Information about window opening and closing. {@link CarCabinEvent.WindowMoveData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarCabinEvent.WindowMoveData getWindowMove(int area) throws RemoteException {
        long nt = getCurrentTime();
        try {
            if (CarSessionState.isAutomotive()) {
                int windowMoveState = getCabinManager().getWindowMove(area);

                statisticData("HwCarCabinService::getWindowMove", getCurrentTime() - nt);
                return new CarCabinEvent(4, getCurrentTime(), null, new int[]{windowMoveState, area}, null).getWindowMoveData();
            } else {
                statisticError("HwCarCabinService::getWindowMove", "2");
                return null;
            }
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::getWindowMove", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarCabinService::getWindowMove", e);
            throw e;
        }
    }

    /**
     * Obtains the seat buckle status.
     *
     * @param area     - Specify the area of the seat.
     * @return Seat buckle status. {@link CarCabinEvent.SeatBeltData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarCabinEvent.SeatBeltData getSeatBeltBuckled(int area) throws RemoteException {
        long nt = getCurrentTime();
        try {
            if (CarSessionState.isAutomotive()) {
                boolean isSeatBeltOn = false;
                isSeatBeltOn = getCabinManager().isSeatBeltBuckled(area);
                statisticData("HwCarCabinService::getSeatBeltBuckled", getCurrentTime() - nt);
                // A buckled belt packs as 1, unbuckled as 0, followed by the area.
                return new CarCabinEvent(6, getCurrentTime(), null, new int[]{(isSeatBeltOn ? 1 : 0), area}, null).getSeatBeltData();
            } else {
                statisticError("HwCarCabinService::getSeatBeltBuckled", "2");
                return null;
            }
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::getSeatBeltBuckled", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarCabinService::getSeatBeltBuckled", e);
            throw e;
        }
    }

    /**
     * Obtains the heating temperature information of the HVAC seat.
     *
     * @param area     - Specify the seat area.
     * @return Seat temperature. {@link CarCabinEvent.SeatTempData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarCabinEvent.SeatTempData getHvacSeatTemperature(int area) throws RemoteException {
        long nt = getCurrentTime();
        try {
            if (CarSessionState.isAutomotive()) {
                int seatTemp = getCabinManager().getHvacSeatTemperature(area);
                statisticData("HwCarCabinService::getHvacSeatTemperature", getCurrentTime() - nt);
                // The temperature value passes through unconverted in the first slot.
                return new CarCabinEvent(7, getCurrentTime(), null, new int[]{seatTemp, area}, null).getSeatTempData();
            } else {
                statisticError("HwCarCabinService::getHvacSeatTemperature", "2");
                return null;
            }
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::getHvacSeatTemperature", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarCabinService::getHvacSeatTemperature", e);
            throw e;
        }
    }

    /**
     * Obtains the ventilation information of the HVAC seat.
     *
     * @param area     - Specify the seat area.
     * @return Seat ventilation. {@link CarCabinEvent.SeatVentilationData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarCabinEvent.SeatVentilationData getHvacSeatVentilation(int area) throws RemoteException {
        long nt = getCurrentTime();
        try {
            if (CarSessionState.isAutomotive()) {
                int seatVentilation = getCabinManager().getHvacSeatVentilation(area);
                statisticData("HwCarCabinService::getHvacSeatVentilation", getCurrentTime() - nt);
                // The ventilation value passes through unconverted in the first slot.
                return new CarCabinEvent(8, getCurrentTime(), null, new int[]{seatVentilation, area}, null).getSeatVentilationData();
            } else {
                statisticError("HwCarCabinService::getHvacSeatVentilation", "2");
                return null;
            }
        } catch (SecurityException e) {
            statisticError("HwCarCabinService::getHvacSeatVentilation", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarCabinService::getHvacSeatVentilation", e);
            throw e;
        }
    }

}
