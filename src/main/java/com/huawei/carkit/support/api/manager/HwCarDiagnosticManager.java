package com.huawei.carkit.support.api.manager;

import android.os.Build;
import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.support.api.entity.CarDiagnosticEvent;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.OnCarDiagnosticChangeListener;
import com.huawei.carkit.support.api.manager.registry.DiagnosticListenerRegistry;
import com.huawei.carkit.support.api.state.CarSessionState;

/**
 * Alarm data is read only in a V1 session; in an automotive session it returns null. Listener
 * registration goes through DiagnosticListenerRegistry in either case.
 */
public class HwCarDiagnosticManager extends HwCarBaseAutomotiveManager {

    @Override
    protected void releaseV1() {
        // The diagnostic proxy is static and is also bound when the fuel manager connects.
        // Releasing it here drops that shared connection too.
        releaseDiagnosticService();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    protected void releaseAutomotive() {
        resetDiagnosticManager();
    }

    /**
     * Register for the specified diagnostic event type.
     * After successfully registering the listener,
     * You can receive status change events of the specified diagnostic type.
     *
     * @param eventId  - Event type of diagnosis (device abnormality alarm event type) {@link CarDiagnosticEvent}.
     * @param listener - Event change listener {@link com.huawei.carkit.support.api.listener.OnCarDiagnosticChangeListener}.
     * @throws UnsupportedOperationException Invalid usage error.
     */
    public void registerOnDiagnosticChangeListener(int eventId, OnCarDiagnosticChangeListener listener) throws RemoteException {
        long nt = System.currentTimeMillis();
        try {
            // A SecurityException is recorded and swallowed, so the call silently does nothing. An
            // UnsupportedOperationException is recorded and rethrown.
            DiagnosticListenerRegistry.getInstance().register(eventId, listener);
            statisticData("HwCarDiagnosticService.registerOnDiagnosticChangeListener-type-" + eventId, System.currentTimeMillis() - nt);
        } catch (SecurityException e) {
            statisticError("HwCarDiagnosticService.registerOnDiagnosticChangeListener-type-" + eventId, e);
        } catch (UnsupportedOperationException e) {
            statisticError("HwCarDiagnosticService.registerOnDiagnosticChangeListener-type-" + eventId, e);
            throw e;
        }
    }

    /**
     * Cancel the specified diagnostic event type listener.
     * After you successfully unregister,
     * You no longer receive status change events of the specified diagnosis type.
     *
     * @param eventId  - Event type of diagnosis (device abnormality alarm event type) {@link CarDiagnosticEvent}.
     * @param listener - Event change listener {@link OnCarDiagnosticChangeListener}.
     * @throws UnsupportedOperationException Invalid usage error.
     */
    public void unregisterOnDiagnosticChangeListener(int eventId, OnCarDiagnosticChangeListener listener) throws RemoteException {
        long nt = System.currentTimeMillis();
        try {
            DiagnosticListenerRegistry.getInstance().unregister(eventId, listener);
            statisticData("HwCarDiagnosticService.unregisterOnDiagnosticChangeListener-type-" + eventId, System.currentTimeMillis() - nt);
        } catch (SecurityException e) {
            statisticError("HwCarDiagnosticService.unregisterOnDiagnosticChangeListener-type-" + eventId, e);
        } catch (UnsupportedOperationException e) {
            statisticError("HwCarDiagnosticService.unregisterOnDiagnosticChangeListener-type-" + eventId, e);
            throw e;
        }
    }

    /**
     * Get diagnostic alert data.
     *
     * @return Alarm event type {@link com.huawei.carkit.support.api.entity.CarDiagnosticEvent.AlarmEventData}.
     * @throws HwCarException Invalid usage error.
     */
    public CarDiagnosticEvent.AlarmEventData getAlarmEvent() throws RemoteException {
        long nt = System.currentTimeMillis();
        try {
            // Automotive is checked first, so when both checks would hold, the result is null.
            if (CarSessionState.isAutomotive()) {
                statisticError("HwCarDiagnosticService.getAlarmEvent", "2");
                return null;
            } else if (CarSessionState.isV1()) {
                // getDiagnosticService creates the proxy if none exists.
                int level = getDiagnosticService().getAlarmEvent();
                statisticData("HwCarDiagnosticService.getAlarmEvent", System.currentTimeMillis() - nt);
                // The alarm level fills the only slot; no area applies.
                return new CarDiagnosticEvent(1, System.currentTimeMillis(), null, new int[]{level}, null).getAlarmEventData();
            } else {
                statisticError("HwCarDiagnosticService.getAlarmEvent", "2");
                return null;
            }

        } catch (SecurityException e) {
            // Null here matches the unsupported-session result. A HwCarException is rethrown after
            // recording.
            statisticError("HwCarDiagnosticService.getAlarmEvent", e);
            return null;
        } catch (HwCarException e) {
            statisticError("HwCarDiagnosticService.getAlarmEvent", e);
            throw e;
        }
    }

}
