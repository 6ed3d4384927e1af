// Stand-in for com.huawei.carkit.support.api.state.CarSessionState of the phone maker's car kit (carkit), which no registry serves.
// It answers as a device without a car connection does.
package com.huawei.carkit.support.api.state;

/**
 * Which car connection the session runs over. Without a car kit on the device there is no car
 * session: neither the automotive nor the V1 path is active.
 */
public final class CarSessionState {
    private CarSessionState() {
    }

    public static boolean isAutomotive() {
        return false;
    }

    public static boolean isV1() {
        return false;
    }

    public static boolean isAutomotiveMode() {
        return isAutomotive();
    }

    public static boolean isV1Mode() {
        return isV1();
    }

    /**
     * The vehicle identification number of the connected car; empty without a car.
     */
    public static String queryVin() {
        return "";
    }
}
