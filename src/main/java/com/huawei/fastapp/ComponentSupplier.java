/*
 * Creates layout components and their data objects from a CardTypeInfo, which is either given
 * directly or built from a type name and component class by ClassViewDescriptor. Both factory
 * methods instantiate classes through ObjectCreator. The caller chooses T, and because the casts
 * are unchecked, a mismatched T only fails where the result is used.
 */
package com.huawei.fastapp;

public class ComponentSupplier {
    private final CardTypeInfo descriptor;

    public ComponentSupplier(CardTypeInfo descriptor) {
        this.descriptor = descriptor;
    }

    public ComponentSupplier(String type, Class<? extends LayoutComponent> viewClass) {
        descriptor = new ClassViewDescriptor(type, viewClass);
    }

    public <T extends LayoutComponent> T createComponent() {
        Class<T> viewClass = (Class<T>) descriptor.getViewClass();
        if (viewClass == null) {
            // A descriptor with no component class gives null rather than an exception.
            return null;
        }
        return (T) ObjectCreator.create(viewClass);
    }

    public <T extends com.huawei.flexiblelayout.data.ActionEvent> T createData() {
        Class<T> dataClass = (Class<T>) descriptor.getDataClass();
        if (dataClass == null) {
            // With no data class named, the base class com.huawei.flexiblelayout.data.ActionEvent is created
            // instead.
            dataClass = (Class<T>) (Class<?>) com.huawei.flexiblelayout.data.ActionEvent.class;
        }
        // The type name is passed as the constructor argument, so a type "banner" yields a data
        // object built with "banner".
        return (T) ObjectCreator.createWithArg(dataClass, descriptor.getTypeName());
    }


    private static class ClassViewDescriptor extends CardTypeInfo {
        private String name;
        private Class<? extends LayoutComponent> componentClass;
        private Class<?> dataClass;

        public ClassViewDescriptor(String name, Class<? extends LayoutComponent> componentClass) {
            this.name = name;
            this.componentClass = componentClass;
        }

        @Override
        public Class<?> getViewClass() {
            return componentClass;
        }

        @Override
        public Class<?> getDataClass() {
            if (dataClass == null) {
                // Looked up on first use and then cached. A null lookup result is not cached, so
                // the lookup runs again on each call.
                dataClass = ViewClassUtils.findDataClass(componentClass);
            }
            return dataClass;
        }

        @Override
        public String getTypeName() {
            return name;
        }
    }
}
