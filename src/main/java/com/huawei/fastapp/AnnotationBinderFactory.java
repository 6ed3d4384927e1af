package com.huawei.fastapp;

/**
 * Gives each screen request its own binder.
 */
public class AnnotationBinderFactory {
    public static AnnotationBinder create(ServiceRequest request) {
        return new AnnotationBinder();
    }
}
