package com.huawei.fastapp;

import java.lang.reflect.Type;

/**
 * An argument that converts itself to the parameter type a service method declares (RemoteServiceProxy
 * hands each argument the method's parameter type).
 */
public interface TypeCaster {
    Object cast(Type type);

}
