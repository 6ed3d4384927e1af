package com.huawei.appgallery.foundation.apikit.execption;

/**
 * Thrown by InterfaceBusManager.callMethod when no implementation is registered for an interface
 * and it names no usable default.
 */
public class NotRegisterExecption extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NotRegisterExecption(String message) {
        super(message);
    }
}
