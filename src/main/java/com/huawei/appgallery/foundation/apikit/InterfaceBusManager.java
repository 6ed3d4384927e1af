package com.huawei.appgallery.foundation.apikit;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.InterfaceRegistry;
import com.huawei.appgallery.foundation.apikit.execption.NotRegisterExecption;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Management center for method calls
 *
 */
public class InterfaceBusManager {
    private static final String TAG = "InterfaceBusManager";

    /**
     * Register method implementation class
     * The following method calls are made to the implementation class of the registered method.
     *
     * @param API Method Iterface Class Object Information
     * @param methodImpl Interface Implementation Class Object
     */
    public static boolean registerMethod(@NonNull Class<? extends IApi> API, @NonNull IApi methodImpl) {
        // Returns false without registering when either argument is null or methodImpl does not
        // implement API. A later registration replaces an earlier one.
        return InterfaceRegistry.register(API, methodImpl);
    }

    /**
     * Undo Register method
     *
     * @param API Method Iterface Class Object Information
     */
    public static void unregisterMethodImpl(Class<? extends IApi> API) {
        InterfaceRegistry.unregister(API);
    }

    /**
     * Gets the implementation class for the specified method
     *
     * @return Interface Implementation Class Object
     */
    @NonNull
    public static <T> T callMethod(@NonNull Class<T> API) {
        // Falls back to the @DefaultImpl class when nothing is registered. The type check guards
        // the unchecked cast, so a wrong type fails here, not as a ClassCastException later.
        T methodImpl = (T) InterfaceRegistry.getImpl(API);
        if (methodImpl == null || !API.isAssignableFrom(methodImpl.getClass())) {
            // Never returns null: an API with no usable implementation throws instead.
            throw new NotRegisterExecption("Method is not register.Please call registerMethod()");
        }

        return methodImpl;
    }
}
