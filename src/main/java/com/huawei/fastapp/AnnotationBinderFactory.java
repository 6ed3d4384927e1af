package com.huawei.fastapp;

public class AnnotationBinderFactory {
    public static AnnotationBinder create(ServiceRequest arg0) {
        return null;
    }

}
