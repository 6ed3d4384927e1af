/*
 * Holds one process-wide connection to the car service and hands out its per-area managers, such
 * as sensor, HVAC, cabin and UX restrictions. connect must finish before any getter works. Each
 * getter first checks the connection, then fetches its manager by name on first use and caches it
 * in a field. Connection callbacks arrive on a nested ServiceConnection, which forwards them to
 * every registered CarServiceListener.
 */
package com.huawei.carkit.base.car.impl.car;

import android.car.Car;
import android.car.CarInfoManager;
import android.car.CarNotConnectedException;
import android.car.drivingstate.CarDrivingStateManager;
import android.car.drivingstate.CarUxRestrictionsManager;
import android.car.hardware.CarSensorManager;
import android.car.hardware.cabin.CarCabinManager;
import android.car.hardware.hvac.CarHvacManager;
import android.car.hardware.property.CarPropertyManager;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.carkit.baselibrary.app.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.support.api.exception.HwCarException;

import java.util.ArrayList;

/**
 * 车机service manager封装，主要管理Service的Connection
 *
 */
public class CarManager {
    /**
     * Null until connect is first called; replaced by a new Car whenever connect finds it neither
     * connected nor connecting.
     */
    private Car car;
    /**
     * addListener keeps out null and duplicate entries, and nothing in this class removes a
     * listener once added.
     */
    private ArrayList<CarServiceListener> listeners = new ArrayList<>();
    private CarConnectionListener connectionListener = new CarConnectionListener();

    /**
     * Each manager field stays null until its getter is first called while connected, then serves
     * every later call.
     */
    private CarSensorManager sensorManager;
    private CarHvacManager hvacManager;
    private CarInfoManager infoManager;
    private CarPropertyManager propertyManager;
    private CarDrivingStateManager drivingStateManager;
    private CarCabinManager cabinManager;
    private CarUxRestrictionsManager uxRestrictionsManager;

    /**
     * Initialization-on-demand holder: the JVM creates the instance when getInstance first touches
     * this class.
     */
    private static class InstanceHolder {
        private static CarManager instance = new CarManager();
    }

    private CarManager() {
    }

    public static CarManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Precondition for every getter: it throws if connect was never called or the service is not
     * yet connected, so no getter reaches car.getCarManager with a null car.
     */
    private void checkConnected() throws HwCarException {
        if (car == null) {
            throw new HwCarException("Car service is not initialized.");
        }

        if (!car.isConnected()) {
            throw new HwCarException("Car service is not connected");
        }
    }

    public void addListener(CarServiceListener listener) {
        // contains uses equals, so a listener equal to one already registered is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isConnected() {
        // Reports false instead of throwing when connect has not been called yet.
        return car == null ? false : car.isConnected();
    }

    /**
     * get sensor manager
     *
     * @throws HwCarException
     */
    public CarSensorManager getSensorManager() throws HwCarException {
        checkConnected();
        try {
            // Looked up by the name "sensor" only once. A CarNotConnectedException during the
            // lookup is rethrown as HwCarException with code 1001 and the original as cause, and
            // the field stays null so a later call retries.
            if (sensorManager == null) {
                sensorManager = (CarSensorManager) car.getCarManager("sensor");
            }
        } catch (CarNotConnectedException e) {
            throw new HwCarException(1001, e);
        }
        return sensorManager;
    }

    /**
     * get hvac manager
     *
     * @throws HwCarException
     */
    public CarHvacManager getHvacManager() throws HwCarException {
        checkConnected();
        try {
            if (hvacManager == null) {
                hvacManager = (CarHvacManager) car.getCarManager("hvac");
            }
        } catch (CarNotConnectedException e) {
            throw new HwCarException(1001, e);
        }
        return hvacManager;
    }

    /**
     * get Information manager
     *
     * @throws HwCarException
     */
    public CarInfoManager getInfoManager() throws HwCarException {
        checkConnected();
        try {
            if (infoManager == null) {
                infoManager = (CarInfoManager) car.getCarManager("info");
            }
        } catch (CarNotConnectedException e) {
            throw new HwCarException(1001, e);
        }
        return infoManager;
    }

    /**
     * get car property manager
     *
     * @throws HwCarException
     */
    public CarPropertyManager getPropertyManager() throws HwCarException {
        checkConnected();
        try {
            if (propertyManager == null) {
                propertyManager = (CarPropertyManager) car.getCarManager("property");
            }
        } catch (CarNotConnectedException e) {
            throw new HwCarException(1001, e);
        }
        return propertyManager;
    }

    /**
     * get drive state manager
     *
     * @throws HwCarException
     */
    public CarDrivingStateManager getDrivingStateManager() throws HwCarException {
        checkConnected();
        try {
            if (drivingStateManager == null) {
                drivingStateManager = (CarDrivingStateManager) car.getCarManager("drivingstate");
            }
        } catch (CarNotConnectedException e) {
            throw new HwCarException(1001, e);
        }
        return drivingStateManager;
    }

    /**
     * get cabin manager
     *
     * @throws HwCarException
     */
    public CarCabinManager getCabinManager() throws HwCarException {
        checkConnected();
        try {
            if (cabinManager == null) {
                // Same lookup-and-cache pattern as the other getters; each passes its own fixed
                // name string to getCarManager.
                cabinManager = (CarCabinManager) car.getCarManager("cabin");
            }
        } catch (CarNotConnectedException e) {
            throw new HwCarException(1001, e);
        }
        return cabinManager;
    }

    /**
     * get UX restrictions manager.
     *
     * @throws HwCarException
     */
    public CarUxRestrictionsManager getUxRestrictionsManager() throws HwCarException {
        checkConnected();
        try {
            if (uxRestrictionsManager == null) {
                uxRestrictionsManager = (CarUxRestrictionsManager) car.getCarManager("uxrestriction");
            }
        } catch (CarNotConnectedException e) {
            throw new HwCarException(1001, e);
        }
        return uxRestrictionsManager;
    }

    /**
     * 启动该service
     */
    public void connect() {
        // A connection already in progress is left alone, so repeated connect calls do not create
        // a second Car while the first is still binding.
        if (car != null && car.isConnecting()) {
            Logger2.info("car service is connecting");
        } else if (car == null || !car.isConnected()) {
            Logger2.info("start connect car service");
            // The result of the connection reaches connectionListener later through its callbacks;
            // nothing is returned here.
            car = Car.createCar(AppContext.getInstance().getContext(), connectionListener);
            car.connect();
        }
    }

    /**
     * Static nested class with no reference to an outer instance; it reaches the listener list
     * through getInstance().
     */
    private static class CarConnectionListener implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.info("CarService Connected");
            if (getInstance().listeners != null) {
                // Listeners are called in the order they were added.
                for (CarServiceListener listener : getInstance().listeners) {
                    listener.onServiceConnected(name);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.info("CarService Disconnected");
            if (getInstance().listeners != null) {
                for (CarServiceListener listener : getInstance().listeners) {
                    listener.onServiceDisconnected(name);
                }
            }
        }
    }

    /**
     * Implemented by callers of addListener to learn when the car service binds or unbinds; each
     * method receives the service's component name.
     */
    public interface CarServiceListener {
        void onServiceConnected(ComponentName name);

        void onServiceDisconnected(ComponentName name);
    }
}
