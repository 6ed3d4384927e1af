/*
 * Reads vehicle identity strings from the automotive vehicle manager, or, for two of them, also
 * from the V1 info service. Each method times a successful read with statisticData, records an
 * error and yields null when the session type is unsupported or a SecurityException occurs, and
 * logs then rethrows HwCarException. The release hooks free the V1 info service or reset the
 * vehicle manager.
 */
package com.huawei.carkit.support.api.manager;

import android.os.RemoteException;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.state.CarSessionState;

/**
 * Uses the inherited getVehicleManager for automotive sessions and getInfoService for V1 sessions,
 * plus the shared statistic helpers.
 */
public class HwCarInfoManager extends HwCarBaseAutomotiveManager {

    /**
     * Works in both automotive and V1 sessions, each branch recording its own duration.
     */
    public String getInfoVin() throws RemoteException {
        // Starts as null so the unsupported-session branch and a swallowed SecurityException both
        // fall through to return null.
        String vin = null;
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                vin = this.getVehicleManager().getVin();
                this.statisticData("HwCarInfoService.getInfoVin", System.currentTimeMillis() - startTimestamp);
            } else if (CarSessionState.isV1()) {
                vin = this.getInfoService().getVin();
                this.statisticData("HwCarInfoService.getInfoVin", System.currentTimeMillis() - startTimestamp);
            } else {
                this.statisticError("HwCarInfoService.getInfoVin", "2");
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarInfoService.getInfoVin", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarInfoService.getInfoVin", e);
            throw e;
        }
        return vin;
    }

    /**
     * Same two-source pattern as getInfoVin; model starts as null so failures and unsupported
     * sessions return null.
     */
    public String getInfoModel() throws RemoteException {
        String model = null;
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                model = this.getVehicleManager().getModel();
                this.statisticData("HwCarInfoService.getInfoModel", System.currentTimeMillis() - startTimestamp);
            } else if (CarSessionState.isV1()) {
                model = this.getInfoService().getModel();
                this.statisticData("HwCarInfoService.getInfoModel", System.currentTimeMillis() - startTimestamp);
            } else {
                this.statisticError("HwCarInfoService.getInfoModel", "2");
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarInfoService.getInfoModel", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarInfoService.getInfoModel", e);
            throw e;
        }
        return model;
    }

    /**
     * Automotive only: V1 sessions get an error record and null because there is no V1 branch for
     * the model year.
     */
    public String getInfoModelYear() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                String modelYear = this.getVehicleManager().getModelYear();
                this.statisticData("HwCarInfoService.getInfoModelYear", System.currentTimeMillis() - startTimestamp);
                return modelYear;
            } else {
                this.statisticError("HwCarInfoService.getInfoModelYear", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarInfoService.getInfoModelYear", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarInfoService.getInfoModelYear", e);
            throw e;
        }
        return null;
    }

    /**
     * Automotive only, like getInfoModelYear; a SecurityException falls through to the final null.
     */
    public String getManufacturer() throws RemoteException {
        long startTimestamp = System.currentTimeMillis();
        try {
            if (CarSessionState.isAutomotive()) {
                String manufacturer = this.getVehicleManager().getManufacturer();
                this.statisticData("HwCarInfoService.getManufacturer", System.currentTimeMillis() - startTimestamp);
                return manufacturer;
            } else {
                this.statisticError("HwCarInfoService.getManufacturer", "2");
                return null;
            }
        } catch (SecurityException e) {
            this.statisticError("HwCarInfoService.getManufacturer", e);
        } catch (HwCarException e) {
            this.statisticError("HwCarInfoService.getManufacturer", e);
            throw e;
        }
        return null;
    }

    /**
     * Frees the V1 info service that getInfoVin and getInfoModel read in V1 sessions.
     */
    @Override
    protected void releaseV1() {
        this.releaseInfoService();
    }

    /**
     * Resets the automotive vehicle manager; annotated as needing API level 28.
     */
    @Override
    @RequiresApi(
            api = 28
    )
    protected void releaseAutomotive() {
        this.resetVehicleManager();
    }
}
