/*
 * Wraps one setAccessible call as a PrivilegedAction: the constructor stores the target and the
 * flag, and run applies the flag and returns null.
 */
package com.huawei.fastapp.account;

import java.lang.reflect.AccessibleObject;
import java.security.PrivilegedAction;

/**
 * Define the corresponding privilege operation
 */
public class SetAccessibleAction implements PrivilegedAction<Object> {
    private boolean accessible;
    private AccessibleObject target;

    public SetAccessibleAction(AccessibleObject accessibleObject, boolean access) {
        target = accessibleObject;
        accessible = access;
    }

    @Override
    public Object run() {
        target.setAccessible(accessible);
        return null;
    }
}
