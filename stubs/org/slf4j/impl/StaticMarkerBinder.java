// Stand-in for an SLF4J binding's marker binder (org.slf4j.impl is supplied by a logging backend; none is bundled).
// Binds the marker factory to the basic in-memory factory, as SLF4J's simple bindings do.
package org.slf4j.impl;

import com.huawei.fastapp.BasicMarkerFactory;
import com.huawei.fastapp.PackageStore;

public class StaticMarkerBinder {
    public static final StaticMarkerBinder SINGLETON = new StaticMarkerBinder();

    private final PackageStore markerFactory = new BasicMarkerFactory();

    private StaticMarkerBinder() {
    }

    public static StaticMarkerBinder getSingleton() {
        return SINGLETON;
    }

    public PackageStore getMarkerFactory() {
        return markerFactory;
    }

    public String getMarkerFactoryClassStr() {
        return BasicMarkerFactory.class.getName();
    }
}
