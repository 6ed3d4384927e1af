package com.huawei.fastapp;

/**
 * A module's definition as the annotation-driven registrars attach it: a ModuleProxy of the
 * module's ModuleBase. attach(remoteModule, name, registry) registers the module under the name.
 */
public class ServiceLookup extends ModuleProxy {
    public ServiceLookup(ModuleBase define, int flags) {
        super(define, flags);
    }
}
