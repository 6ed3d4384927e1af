/*
 * Connects the automotive car service and wires a per-manager listener once the connection exists.
 * Six manager instances are created lazily as class-wide singletons, each through double-checked
 * locking on one shared lock, and each can be cleared by its reset method so the next getter call
 * builds a new one. connectAutomotive either starts a connection and leaves the listener wiring to
 * a callback, or, when already connected, notifies the caller and wires the listener at once. In
 * both paths the manager name string picks which manager receives which listener.
 */
package com.huawei.carkit.support.api.manager;

import android.content.ComponentName;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.carkit.base.car.impl.manager.CabinManager;
import com.huawei.carkit.base.car.impl.manager.DiagnosticManager;
import com.huawei.carkit.base.car.impl.manager.FuelManager;
import com.huawei.carkit.base.car.impl.manager.HvacManager;
import com.huawei.carkit.base.car.impl.manager.VehicleManager;
import com.huawei.carkit.base.car.impl.manager.StatusManager;
import com.huawei.carkit.base.car.impl.car.CarManager;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.exception.HwCarException;
import com.huawei.carkit.support.api.listener.AutomotiveCabinListener;
import com.huawei.carkit.support.api.listener.AutomotiveDiagnosticListener;
import com.huawei.carkit.support.api.listener.AutomotiveFuelListener;
import com.huawei.carkit.support.api.listener.AutomotiveHvacListener;
import com.huawei.carkit.support.api.listener.AutomotiveStatusListener;
import com.huawei.carkit.support.api.listener.HwCarInitListener;

public abstract class HwCarBaseAutomotiveManager extends HwCarBaseV1Manager {
    /**
     * One lock guards creation for all six managers, so creating one kind briefly blocks creating
     * any other.
     */
    private static final Object lock = new Object();

    /**
     * Replaced on each connectAutomotive call made while disconnected; only the latest callback
     * stays referenced here.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private CarConnectionCallBack connectionCallBack;

    /**
     * These fields are volatile so that a thread skipping the lock on the first null check sees a
     * fully built instance.
     */
    private static volatile StatusManager statusManager;

    private static volatile VehicleManager vehicleManager;

    private static volatile FuelManager fuelManager;

    private static volatile HvacManager hvacManager;

    private static volatile CabinManager cabinManager;
    private static volatile DiagnosticManager diagnosticManager;

    /**
     * The first check avoids the lock once the instance exists; the second, inside the lock, stops
     * two racing threads from each creating one.
     */
    protected static StatusManager getStatusManager() {
        if (statusManager == null) {
            synchronized (lock) {
                if (statusManager == null) {
                    statusManager = new com.huawei.carkit.base.car.impl.automotive.AutomotiveStatusManager();
                }
            }
        }
        return statusManager;
    }

    protected static VehicleManager getVehicleManager() {
        if (vehicleManager == null) {
            synchronized (lock) {
                if (vehicleManager == null) {
                    vehicleManager = new com.huawei.carkit.base.car.impl.automotive.AutomotiveVehicleManager();
                }
            }
        }
        return vehicleManager;
    }

    protected static FuelManager getFuelManager() {
        if (fuelManager == null) {
            synchronized (lock) {
                if (fuelManager == null) {
                    fuelManager = new com.huawei.carkit.base.car.impl.automotive.AutomotiveFuelManager();
                }
            }
        }
        return fuelManager;
    }

    protected static HvacManager getHvacManager() {
        if (hvacManager == null) {
            synchronized (lock) {
                if (hvacManager == null) {
                    hvacManager = new com.huawei.carkit.base.car.impl.automotive.AutomotiveHvacManager();
                }
            }
        }
        return hvacManager;
    }

    protected static CabinManager getCabinManager() {
        if (cabinManager == null) {
            synchronized (lock) {
                if (cabinManager == null) {
                    cabinManager = new com.huawei.carkit.base.car.impl.automotive.AutomotiveCabinManager();
                }
            }
        }
        return cabinManager;
    }

    protected static DiagnosticManager getDiagnosticManager() {
        if (diagnosticManager == null) {
            synchronized (lock) {
                if (diagnosticManager == null) {
                    diagnosticManager = new com.huawei.carkit.base.car.impl.automotive.AutomotiveDiagnosticManager();
                }
            }
        }
        return diagnosticManager;
    }

    /**
     * Clears the field without taking the lock; the next getter call creates a fresh instance,
     * while callers already holding the old one keep using it.
     */
    protected static void resetStatusManager() {
        if (statusManager != null) {
            statusManager = null;
        }
    }

    protected static void resetVehicleManager() {
        if (vehicleManager != null) {
            vehicleManager = null;
        }
    }

    protected static void resetFuelManager() {
        if (fuelManager != null) {
            fuelManager = null;
        }
    }

    protected static void resetHvacManager() {
        if (hvacManager != null) {
            hvacManager = null;
        }
    }

    protected static void resetCabinManager() {
        if (cabinManager != null) {
            cabinManager = null;
        }
    }

    protected static void resetDiagnosticManager() {
        if (diagnosticManager != null) {
            diagnosticManager = null;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    protected void connectAutomotive(String manager, HwCarInitListener listener, String type) {
        // When not connected, listener wiring waits for CarConnectionCallBack.onServiceConnected
        // instead of happening here.
        if (!CarManager.getInstance().isConnected()) {
            connectionCallBack = new CarConnectionCallBack(manager, listener);
            // connect is requested before the callback is added, so the callback only hears events
            // delivered after addListener.
            CarManager.getInstance().connect();
            CarManager.getInstance().addListener(connectionCallBack);
        } else {
            // Already connected: the caller is told on its own thread right away, before its
            // listener is registered.
            Logger2.info("Automotive-->" + manager + " already connected");
            if (listener != null) {
                listener.onServiceConnected(manager);
            }
            registerListener(manager);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static void registerListener(String manager) {
        Logger2.info("Automotive-->init automotive listener：" + manager);
        try {
            // Switching on a null string throws NullPointerException, which the catch below does
            // not cover.
            switch (manager) {
                case "HwCarStatusManager":
                    getStatusManager().registerListener(new AutomotiveStatusListener());
                    break;
                case "HwCarFuelManager":
                    getFuelManager().registerListener(new AutomotiveFuelListener());
                    break;
                case "HwCarHvacManager":
                    getHvacManager().registerListener(new AutomotiveHvacListener());
                    break;
                case "HwCarCabinManager":
                    getCabinManager().registerListener(new AutomotiveCabinListener());
                    break;
                case "HwCarDiagnosticManager":
                    getDiagnosticManager().registerListener(new AutomotiveDiagnosticListener());
                    break;
                // Unknown names are only logged; nothing is registered and no exception reaches
                // the caller.
                default:
                    Logger2.error("Automotive-->register listener unsupported type：" + manager);
                    break;
            }
        } catch (HwCarException | SecurityException | UnsupportedOperationException e) {
            // Registration failures are logged and swallowed, so a connected service may end up
            // without a listener.
            Logger2.logException(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static class CarConnectionCallBack implements CarManager.CarServiceListener {
        private HwCarInitListener listener;
        private String serviceName;

        CarConnectionCallBack(String serviceName, HwCarInitListener listener) {
            this.serviceName = serviceName;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name) {
            Logger2.info("Automotive-->" + serviceName + ", " + name.getShortClassName() + " connected");
            if (listener != null) {
                listener.onServiceConnected(serviceName);
            }
            // Registers after notifying the caller, matching the order used when already
            // connected.
            registerListener(serviceName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Disconnect only notifies; cached managers and their registered listeners are left as
            // they are.
            Logger2.info("Automotive-->" + serviceName + ", " + name.getShortClassName() + " disconnected");
            if (listener != null) {
                listener.onServiceDisconnected(serviceName);
            }
        }
    }

}
