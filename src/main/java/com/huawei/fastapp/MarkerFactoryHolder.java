/*
 * Binds one shared PackageStore from the slf4j StaticMarkerBinder when the class loads. Its static
 * methods then serve markers from that store.
 */
package com.huawei.fastapp;

import org.slf4j.impl.StaticMarkerBinder;

public class MarkerFactoryHolder {
    static PackageStore factory;

    static {
        try {
            factory = createFactory();
        } catch (NoClassDefFoundError e) {
            // Without a binder class on the classpath, a BasicMarkerFactory is used instead.
            factory = new BasicMarkerFactory();
        } catch (Exception e) {
            ReportUtil.report("Unexpected failure while binding MarkerFactory", e);
        }
    }

    private MarkerFactoryHolder() {
    }

    private static PackageStore createFactory() throws NoClassDefFoundError {
        try {
            return StaticMarkerBinder.getSingleton().getMarkerFactory();
        } catch (NoSuchMethodError e) {
            return StaticMarkerBinder.SINGLETON.getMarkerFactory();
        }
    }

    public static LogMarker getMarker(String str) {
        return factory.getLocalPackageInfo(str);
    }

    public static PackageStore getFactory() {
        return factory;
    }

    public static LogMarker createMarker(String str) {
        return factory.getPackageInfo(str);
    }
}
