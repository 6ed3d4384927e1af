/*
 * Creates an instance of any class through its no-argument constructor. If reflection throws
 * InstantiationException or IllegalAccessException, it logs the error and returns null.
 */
package com.huawei.appmarket.sdk.diagnose.core;

import com.huawei.appmarket.sdk.log.HiAppLogger;

/**
 * 日志工厂
 */
public class DiagnoseLogFactory {
    
    public static <T> T create(Class<T> tClass) {
        T t = null;
        try {
            t = tClass.newInstance();
        } catch (InstantiationException e) {
            HiAppLogger.info2("DiagnoseLogFactory", "productDiagnoseLogger InstantiationException : " + e.toString());
        } catch (IllegalAccessException e) {
            HiAppLogger.info2("DiagnoseLogFactory", "productDiagnoseLogger IllegalAccessException : " + e.toString());
        }
        return t;
    }
}
