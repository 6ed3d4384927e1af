/*
 * Creates an instance of the given class through its no-argument constructor by reflection.
 * Instantiation or access failures are logged at verbose level and return null instead of
 * throwing.
 */
package com.huawei.fastapp;

/**
 * <p>
 * Factory to create diagnose log module.
 * <p>
 */
public class DiagnoseLogFactory {
    public static <T> T createInstance(Class<T> className) {
        try {
            return className.newInstance();
        } catch (InstantiationException e) {
            AppLogger.verboseLog("DiagnoseLogFactory", "productDiagnoseLogger InstantiationException : " + e.toString());
        } catch (IllegalAccessException e) {
            AppLogger.verboseLog("DiagnoseLogFactory", "productDiagnoseLogger IllegalAccessException : " + e.toString());
        }
        return null;
    }
}
