/*
 * Builds a ServiceRequest from the entry annotation and the registry's class info for the
 * constructor's class; the key argument is ignored.
 */
package com.huawei.fastapp;

public class ClassBeanFactory implements ValueParser<ServiceRequest> {
    private final Class clazz;

    public ClassBeanFactory(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public ServiceRequest parse(ServiceEntry entryAnno, String key) {
        TargetClassInfo info = AnnotationRegistry.getInstance().getClassInfo(clazz);
        return new ServiceRequest(entryAnno, info);
    }
}
