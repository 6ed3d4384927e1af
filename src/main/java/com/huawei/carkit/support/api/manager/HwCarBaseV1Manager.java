/*
 * Connects V1 car managers to their remote services and keeps one proxy per service, shared by
 * every instance of every subclass. connectV1 maps a manager name to a check-then-bind step. If
 * the proxy already reports connected, the caller's listener is told at once. Otherwise the proxy
 * binds with a CarV1ConnectionCallBack, which notifies the listener on connect and then registers
 * an event stub for the status, fuel or diagnostic service. Proxies are created lazily and cleared
 * on release under one lock, so a get after a release builds a fresh proxy.
 */
package com.huawei.carkit.support.api.manager;

import android.content.ComponentName;
import android.os.RemoteException;

import com.huawei.carkit.base.car.core.service.callback.ServiceConnectionCallback;
import com.huawei.carkit.base.car.core.service.proxy.DiagnosticServiceProxy;
import com.huawei.carkit.base.car.core.service.proxy.FuelServiceProxy;
import com.huawei.carkit.base.car.core.service.proxy.InfoServiceProxy;
import com.huawei.carkit.base.car.core.service.proxy.StatusServiceProxy;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.listener.HwCarInitListener;
import com.huawei.carkit.support.api.listener.stub.DiagnosticListenerStub;
import com.huawei.carkit.support.api.listener.stub.FuelListenerStub;
import com.huawei.carkit.support.api.listener.stub.StatusListenerStub;

public abstract class HwCarBaseV1Manager extends HwCarBaseManager {

    /**
     * Static and volatile so that all managers share one proxy and the double-checked creation
     * below publishes a fully built object to other threads.
     */
    private static volatile StatusServiceProxy statusService = null;

    private static volatile InfoServiceProxy infoService = null;

    private static volatile FuelServiceProxy fuelService = null;

    private static volatile DiagnosticServiceProxy diagnosticService = null;

    /**
     * A single lock guards creation and release of all four proxies, so creating one service's
     * proxy can briefly wait on releasing another.
     */
    private static final Object lock = new Object();

    @Override
    protected void connectV1(final String managerName, final HwCarInitListener hwCarInitListener, String packageName) {
        // Unknown names are only logged, so the caller's listener is never called back for them.
        switch (managerName) {
            case "HwCarStatusManager":
                if (isConnectedStatusService()) {
                    notifyAlreadyConnected(managerName, hwCarInitListener);
                } else {
                    bindStatusService(new CarV1ConnectionCallBack(managerName, hwCarInitListener), packageName);
                }
                break;
            case "HwCarInfoManager":
                if (isConnectedInfoService()) {
                    notifyAlreadyConnected(managerName, hwCarInitListener);
                } else {
                    bindInfoService(new CarV1ConnectionCallBack(managerName, hwCarInitListener), packageName);
                }
                break;
            case "HwCarFuelManager":
                // Fuel takes its own path because connecting it also brings up the diagnostic
                // service.
                connectFuelAndDiagnostic(managerName, hwCarInitListener, packageName);
                break;
            case "HwCarDiagnosticManager":
                if (isConnectedDiagnosticService()) {
                    notifyAlreadyConnected(managerName, hwCarInitListener);
                } else {
                    bindDiagnosticService(new CarV1ConnectionCallBack(managerName, hwCarInitListener), packageName);
                }
                break;
            default:
                Logger2.error("v1 unsupported type：" + managerName);
                break;
        }
    }

    // The fuel manager also brings up the diagnostic service.
    private void connectFuelAndDiagnostic(String managerName, HwCarInitListener hwCarInitListener, String packageName) {
        // The diagnostic callback carries this name so that, on connect, registerV1Listener
        // registers the diagnostic stub rather than the fuel one.
        String tmpManager = "HwCarDiagnosticManager";
        if (isConnectedFuelService()) {
            notifyAlreadyConnected(managerName, hwCarInitListener);
        } else {
            bindFuelService(new CarV1ConnectionCallBack(managerName, hwCarInitListener), packageName);
        }

        // This runs whether or not fuel was already connected, so a fuel request can repair a
        // diagnostic connection that was released on its own.
        if (isConnectedDiagnosticService()) {
            Logger2.info("V1-->" + tmpManager + " already connected");
        } else {
            // The null listener means the caller hears only about fuel; the diagnostic connection
            // is logged and gets its event stub, but nothing is reported to the caller.
            bindDiagnosticService(new CarV1ConnectionCallBack(tmpManager, null), packageName);
        }
    }

    /**
     * The listener is optional; with null, the "already connected" case is only logged.
     */
    private void notifyAlreadyConnected(String managerName, HwCarInitListener hwCarInitListener) {
        Logger2.info("V1-->" + managerName + " already connected");
        if (hwCarInitListener != null) {
            hwCarInitListener.onServiceConnected(managerName);
        }
    }

    private void bindStatusService(ServiceConnectionCallback connectionCallback, String packageName) {
        // The target is a fixed package and service class; the caller's packageName is passed
        // through to the proxy unchanged.
        getStatusService().bindService("com.huawei.carkit.support.v1", "com.huawei.carkit.support.v1.HwCarStatusService", connectionCallback, packageName);
    }

    private void bindInfoService(ServiceConnectionCallback connectionCallback, String packageName) {
        getInfoService().bindService("com.huawei.carkit.support.v1", "com.huawei.carkit.support.v1.HwCarInfoService", connectionCallback, packageName);
    }

    private void bindFuelService(ServiceConnectionCallback connectionCallback, String packageName) {
        getFuelService().bindService("com.huawei.carkit.support.v1", "com.huawei.carkit.support.v1.HwCarFuelService", connectionCallback, packageName);
    }

    private void bindDiagnosticService(ServiceConnectionCallback connectionCallback, String packageName) {
        getDiagnosticService().bindService("com.huawei.carkit.support.v1", "com.huawei.carkit.support.v1.HwCarDiagnosticService", connectionCallback, packageName);
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the proxy exists,
     * and the second test inside the lock stops two threads from each creating one.
     */
    protected static StatusServiceProxy getStatusService() {
        if (statusService == null) {
            synchronized (lock) {
                if (statusService == null) {
                    statusService = new StatusServiceProxy();
                }
            }
        }
        return statusService;
    }

    protected static InfoServiceProxy getInfoService() {
        if (infoService == null) {
            synchronized (lock) {
                if (infoService == null) {
                    infoService = new InfoServiceProxy();
                }
            }
        }
        return infoService;
    }

    protected static FuelServiceProxy getFuelService() {
        if (fuelService == null) {
            synchronized (lock) {
                if (fuelService == null) {
                    fuelService = new FuelServiceProxy();
                }
            }
        }
        return fuelService;
    }

    protected static DiagnosticServiceProxy getDiagnosticService() {
        if (diagnosticService == null) {
            synchronized (lock) {
                if (diagnosticService == null) {
                    diagnosticService = new DiagnosticServiceProxy();
                }
            }
        }
        return diagnosticService;
    }

    /**
     * The proxy is released and then set to null, so isConnectedStatusService returns false
     * afterwards and the next getStatusService creates a new proxy. Any caller still holding the
     * old reference keeps a released object.
     */
    protected static void releaseStatusService() {
        if (statusService != null) {
            synchronized (lock) {
                if (statusService != null) {
                    statusService.release();
                    statusService = null;
                }
            }
        }
    }

    protected static void releaseInfoService() {
        if (infoService != null) {
            synchronized (lock) {
                if (infoService != null) {
                    infoService.release();
                    infoService = null;
                }
            }
        }
    }

    protected static void releaseFuelService() {
        if (fuelService != null) {
            synchronized (lock) {
                if (fuelService != null) {
                    fuelService.release();
                    fuelService = null;
                }
            }
        }
    }

    protected static void releaseDiagnosticService() {
        if (diagnosticService != null) {
            synchronized (lock) {
                if (diagnosticService != null) {
                    diagnosticService.release();
                    diagnosticService = null;
                }
            }
        }
    }

    /**
     * Only the status, fuel and diagnostic names register a stub; the info manager and any other
     * name fall to default and register nothing. Each call adds a new stub instance, one per
     * completed connection.
     */
    private static void registerV1Listener(String type) {
        Logger2.info("V1-->init v1 listener：" + type);
        try {
            switch (type) {
                case "HwCarStatusManager":
                    getStatusService().registerListener(new StatusListenerStub());
                    break;
                case "HwCarFuelManager":
                    getFuelService().registerListener(new FuelListenerStub());
                    break;
                case "HwCarDiagnosticManager":
                    getDiagnosticService().registerListener(new DiagnosticListenerStub());
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            Logger2.error("V1-->" + type + ", register failed");
            Logger2.printException(e);
        }
    }

    /**
     * A null proxy means it was never created or has been released; in both cases the service
     * counts as not connected.
     */
    public boolean isConnectedFuelService() {
        return (fuelService == null) ? false : fuelService.isConnected();
    }

    public boolean isConnectedDiagnosticService() {
        return (diagnosticService == null) ? false : diagnosticService.isConnected();
    }

    public boolean isConnectedInfoService() {
        return (infoService == null) ? false : infoService.isConnected();
    }

    public boolean isConnectedStatusService() {
        return (statusService == null) ? false : statusService.isConnected();
    }

    /**
     * Carries the manager name, not the bound component, so that both listener calls and the stub
     * registration are keyed by manager name.
     */
    private static class CarV1ConnectionCallBack implements ServiceConnectionCallback {

        private String serviceName = "";

        private HwCarInitListener listener;

        CarV1ConnectionCallBack(String name, HwCarInitListener l) {
            this.serviceName = name;
            this.listener = l;
        }

        @Override
        public void onServiceConnected(ComponentName name) {
            Logger2.info("V1-->" + this.serviceName + ",  connected");
            if (this.listener != null) {
                this.listener.onServiceConnected(this.serviceName);
            }
            // Registration happens after the listener is notified, so code running in the
            // listener's onServiceConnected cannot assume the event stub is in place yet.
            HwCarBaseV1Manager.registerV1Listener(this.serviceName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect only notifies the listener; the proxy stays in its field and is neither
            // released nor rebound here.
            Logger2.info("V1-->" + this.serviceName + ", disconnected");
            if (this.listener != null) {
                this.listener.onServiceDisconnected(this.serviceName);
            }
        }
    };
}
