package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * ServiceStubRegistry
 * <p>
 * Registry of service stub class
 */
public class ServiceStubRegistry {
    private static final String LOG_TAG = "ServiceStubWrapper";

    private static PackageInterceptDialog packageInterceptorDialog;

    private static ServiceStub serviceStub;

    private static VideoFailDialogShower showVideoFailDialog;

    private static PermissionDialogProvider permissionDialog;

    private static ReserveListSync reserveListSync;

    /**
     * Maps a lookup name to the class that a getter instantiates. A getter that finds nothing
     * returns null, leaves its field unset and looks again on the next call.
     */
    private static HashMap<String, Class> classRegistry = new HashMap<>();

    /**
     * register
     *
     * @param className The class name
     * @param clazz     The class entity
     * @param <T>       The object class
     */
    public static <T> void register(@NonNull String className, Class<T> clazz) {
        // Registering the same name again replaces the class, but a getter that already cached an
        // instance keeps it.
        classRegistry.put(className, clazz);
    }

    /**
     * get PackageIntercepterDialog instance
     *
     * @return PackageIntercepterDialog instance
     */
    public static PackageInterceptDialog getPackageInterceptorDialog() {
        if (packageInterceptorDialog == null) {
            // Created once on first use and then reused. register must use this exact key string,
            // which differs from the type name.
            packageInterceptorDialog = createInstance("IPackageIntercepterDialog");
        }
        return packageInterceptorDialog;
    }

    /**
     * get ServiceStub instance
     *
     * @return ServiceStub instance
     */
    public static ServiceStub getServiceStub() {
        if (serviceStub == null) {
            serviceStub = createInstance("IServiceStub");
        }
        return serviceStub;
    }

    /**
     * get PermissionDialog instance
     *
     * @return PermissionDialog instance
     */
    public static PermissionDialogProvider getPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = createInstance("IshowPermissionDialog");
        }
        return permissionDialog;
    }

    /**
     * get ReserveListSync instance
     *
     * @return ReserveListSync instance
     */
    public static ReserveListSync getReserveListSync() {
        if (reserveListSync == null) {
            reserveListSync = createInstance("IReserveListSync");
        }
        return reserveListSync;
    }

    /**
     * get VideoFailDialogShower instance
     *
     * @return VideoFailDialogShower instance
     */
    public static VideoFailDialogShower getShowVideoFailDialog() {
        if (showVideoFailDialog == null) {
            showVideoFailDialog = createInstance("IShowVideoFailDialog");
        }
        return showVideoFailDialog;
    }

    /**
     * createInstance
     *
     * @param className The class name
     * @param <T>       The object class
     * @return The object
     */
    private static <T> T createInstance(@NonNull String className) {
        // Returns null for an unregistered name. It also returns null when the no-arg constructor
        // cannot be used, after logging the cause.
        Class<?> clazz = classRegistry.get(className);
        if (clazz == null) {
            return null;
        }
        try {
            // The cast is unchecked here. A registered class of the wrong type fails with
            // ClassCastException at the calling getter's assignment.
            return (T) clazz.newInstance();
        } catch (InstantiationException exception) {
            Logger.verboseLog(LOG_TAG,
                    "productServiceStub InstantiationException : " + exception.toString());
        } catch (IllegalAccessException exception) {
            Logger.verboseLog(LOG_TAG,
                    "productServiceStub IllegalAccessException : " + exception.toString());
        }
        return null;
    }
}
