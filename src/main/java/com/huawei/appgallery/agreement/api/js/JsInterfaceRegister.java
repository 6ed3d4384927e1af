/*
 * Holds one registered implementation class of the privacy script bridge and builds a fresh
 * instance of it on each request through its public no-argument constructor. register must run
 * before getJsInterface for any non-null result, and a later register replaces the earlier class
 * for all following calls.
 */
package com.huawei.appgallery.agreement.api.js;

import com.huawei.appgallery.agreement.AgreementLog;

import java.lang.reflect.InvocationTargetException;

public class JsInterfaceRegister {

    private static final String TAG = "JsInterfaceRegister";
    /**
     * Static state shared by every caller; null until register is called, and register(null)
     * resets it.
     */
    private static Class<? extends IPrivacyJsInterface> jsClass = null;

    /**
     * Returns null both when nothing is registered and when reflection fails, so callers must
     * handle null.
     */
    public static IPrivacyJsInterface getJsInterface() {
        if (jsClass == null) {
            AgreementLog.LOG.i(TAG, "getJsInterface jsClass == null, return default");
            return null;
        }
        IPrivacyJsInterface iPrivacyJsInterface = null;
        try {
            // Each call creates a new object; a class without a public no-argument constructor
            // ends in the NoSuchMethodException branch, and a constructor that throws ends in
            // InvocationTargetException.
            iPrivacyJsInterface = jsClass.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            AgreementLog.LOG.e(TAG, "getTitle NoSuchMethodException, error: " + e.toString());
        } catch (InstantiationException e) {
            AgreementLog.LOG.e(TAG, "getTitle InstantiationException, error: " + e.toString());
        } catch (IllegalAccessException e) {
            AgreementLog.LOG.e(TAG, "getTitle IllegalAccessException, error: " + e.toString());
        } catch (IllegalArgumentException e) {
            AgreementLog.LOG.e(TAG, "getTitle IllegalArgumentException, error: " + e.toString());
        } catch (InvocationTargetException e) {
            AgreementLog.LOG.e(TAG, "getTitle InvocationTargetException, error: " + e.toString());
        }
        return iPrivacyJsInterface;
    }

    public static void register(Class<? extends IPrivacyJsInterface> clazz) {
        jsClass = clazz;
    }

}
