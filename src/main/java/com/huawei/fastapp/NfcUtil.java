/*
 * Reads NFC-related device information: whether a package is installed and meets a version code,
 * whether the device has the NFC feature, and system properties read by reflection on
 * android.os.SystemProperties. getNfcShowPlan combines these checks. It needs NFC support, a
 * non-empty pipe-separated product config whose fields match fixed codes, and a matching second
 * property before it returns PLAN_CARRERA; every other path returns PLAN_NONE. The reflective
 * two-argument getter is looked up once and cached in a volatile field.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NfcUtil
{
    private static final String TAG = "NfcUtil";

    /**
     * Monitor for the one-time lookup of systemPropertiesGet.
     */
    private static final byte[] LOCK = new byte[0];

    public static final int PLAN_NONE = 0;

    public static final int PLAN_CARRERA = 2;

    /**
     * Volatile so that the double-checked initialization in getSystemProperty publishes the
     * looked-up Method safely to other threads.
     */
    private static volatile Method systemPropertiesGet = null;

    /**
     * Check whether the app has been installed
     *
     * @return true : installed; false : not installed
     */
    public static boolean isAppInstalled(Context context, final String packageName)
    {
        boolean installed = false;
        // Null or empty names return false without querying the package manager; a package that is
        // not found is logged and also yields false.
        if (packageName == null || packageName.isEmpty())
        {
            return installed;
        }
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, " checkAppInstalled NameNotFoundException: " + e.getMessage());
        }
        if (packageInfo != null)
        {
            installed = true;
        }

        return installed;
    }

    /**
     * Check whether the app version meets the requirements
     *
     * @return true : meets; false: not meet
     */
    public static boolean isAppVersionAtLeast(Context context, String packageName, Long version)
    {
        // Starts true and is cleared only when the installed version is below the requested one.
        // For example, with version 100, an installed 120 returns true and an installed 90 returns
        // false.
        boolean versionMeet = true;
        PackageManager pm = context.getPackageManager();
        // Below API 28 only the int versionCode is read; from API 28 getLongVersionCode is used.
        // In both branches a package that is not found returns false, not the default true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            try
            {
                long longVersion = pm.getPackageInfo(packageName, 0).versionCode;
                Log.i(TAG, "getVersion: " + longVersion);
                if (longVersion < version)
                {
                    versionMeet = false;
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e(TAG, " getAppVersion NameNotFoundException: " + e.getMessage());
                return false;
            }
        }
        else
        {
            try
            {
                long longVersion = pm.getPackageInfo(packageName, 0).getLongVersionCode();
                Log.i(TAG, "getLongVersionCode: " + longVersion);
                if (longVersion < version)
                {
                    versionMeet = false;
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e(TAG, " getAppVersion NameNotFoundException: " + e.getMessage());
                return false;
            }
        }
        return versionMeet;
    }

    /**
     * Get nfc show plan
     *
     * @return PLAN_NONE : no plan, PLAN_CARRERA : carrera plan
     */
    public static int getNfcShowPlan(Context context)
    {
        if (!isNfcSupported(context))
        {//Not support NFC
            Log.i(TAG, "getNFCShowPlan, The phone is not support nfc.");
            return PLAN_NONE;
        }
        // The property value split on the pipe character; the fields at indices 0, 3 and 4 are
        // compared with fixed codes below.
        String[] productConfig = getProductConfig();
        if (productConfig == null || productConfig.length == 0)
        {//No config info
            Log.i(TAG, "getNFCShowPlan, no product config exist.");
            return PLAN_NONE;
        }
        else
        {//config info exist
            Log.i(TAG, "getNFCShowPlan, DealWith SupportESE.");
            if ("01".equals(productConfig[0]))
            {//support ese
                // The length check guards the access to index 4, so a config with fewer than five
                // fields never reaches PLAN_CARRERA.
                if (productConfig.length > 4 && "01".equals(productConfig[3])
                        && "02".equals(productConfig[4]))
                {//carrera
                    Log.i(TAG, "getNFCShowPlan, carrera show plan.");
                    Log.i(TAG, "getNFCShowPlan, config fits carrera.");
                    String defaultValue = "156";
                    // The same string serves as the default and as the expected value, so an unset
                    // property also matches; a null result from getSystemProperty fails the equals
                    // check.
                    String optValue = getSystemProperty("ro.config.hw_optb", defaultValue);
                    if (defaultValue.equals(optValue))
                    {
                        return PLAN_CARRERA;
                    }
                }
            }
            else
            {
                Log.i(TAG, "getNFCShowPlan, do not support ese.");
            }
        }
        return PLAN_NONE;
    }

    public static String[] getProductConfig()
    {
        String[] productConfig = null;
        String errorCode = "getProductConfig ClassNotFoundException.";
        try
        {
            String hwVersion = "ro.product.wallet.nfc";
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            // Invokes the static one-argument get; the receiver argument is ignored for static
            // methods.
            String configInfo = (String)getMethod.invoke(classType, hwVersion);
            Log.i(TAG, "getProductConfig, product config info: " + configInfo);
            if (!TextUtils.isEmpty(configInfo))
            {
                // The pipe is escaped because split takes a regular expression; a null or empty
                // value leaves productConfig null, which getNfcShowPlan treats as no config.
                productConfig = configInfo.split("\\|");
            }
            return productConfig;
        }
        catch (ClassNotFoundException e)
        {
            errorCode = "getProductConfig, ClassNotFoundException.";
        }
        catch (NoSuchMethodException e)
        {
            errorCode = "getProductConfig NoSuchMethodException.";
        }
        catch (IllegalAccessException e)
        {
            errorCode = "getProductConfig IllegalAccessException.";
        }
        catch (IllegalArgumentException e)
        {
            errorCode = "getProductConfig IllegalArgumentException.";
        }
        catch (InvocationTargetException e)
        {
            errorCode = "getProductConfig InvocationTargetException.";
        }
        // Reached only after an exception, so productConfig is still null here.
        Log.e(TAG, errorCode);
        return productConfig;
    }

    /**
     * Get system property's value by key and default value.
     *
     *@param key          : need to search key
     *@param defaultValue : the value the system returns when the key is not set
     * @return property value, or Null if failed
     */
    public static String getSystemProperty(String key, String defaultValue)
    {
        String propertyValue = null;
        Log.i(TAG, "PropertyUtils defaultValue: " + defaultValue);
        try
        {
            // Double-checked locking: the outer check skips the lock once the Method is cached,
            // and the inner check stops two threads from both doing the lookup.
            if (systemPropertiesGet == null)
            {
                synchronized (LOCK)
                {
                    if (systemPropertiesGet == null)
                    {
                        Class<?> sysClass = Class.forName("android.os.SystemProperties");
                        systemPropertiesGet = sysClass.getDeclaredMethod(
                                "get", String.class, String.class);
                    }
                }
            }
            // The receiver is null because get is static; any failure is swallowed and null is
            // returned rather than defaultValue.
            propertyValue = (String)systemPropertiesGet.invoke(null, key, defaultValue);
        }
        catch (ClassNotFoundException ignore)
        {
            Log.i(TAG, "PropertyUtils defaultValue: " + defaultValue);
            //  not handle exception
        }
        catch (RuntimeException ignore)
        {
            Log.i(TAG, "PropertyUtils defaultValue: " + defaultValue);
            //  not handle exception
        }
        catch (Exception ignore)
        {
            Log.i(TAG, "PropertyUtils defaultValue: " + defaultValue);
            //  not handle exception
        }
        return propertyValue;
    }

    /**
     * Check whether the phone support nfc
     *
     * @param context context
     * @return true : support; false : not support
     */
    public static boolean isNfcSupported(Context context)
    {
        return context.getPackageManager().hasSystemFeature("android.hardware.nfc");
    }

}
