/*
 * Keeps one process-wide application Context in a static volatile field, read through
 * getAppContext or the singleton's getContext. The field is filled only while it is still null.
 * attach or init fill it from a Context the application passes in. Otherwise getAppContext fills
 * it lazily by asking the framework classes ActivityThread and AppGlobals for the current
 * Application through reflection.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 提供全局的ApplictionContext, 用于Context的统一取得
 */

public class AppContextHolder {

    /**
     * Volatile, so the double-checked read in getAppContext sees a value that another thread
     * wrote.
     */
    private static volatile Context appContext;

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The application context, as getAppContext.
     */
    public Context getContext() {
        return getAppContext();
    }

    /**
     * 获取ApplictionContext
     *
     * @return Context
     */
    public static Context getAppContext() {
        if (appContext == null) {
            synchronized (AppContextHolder.class) {
                if (appContext == null) {
                    // On API 18 and above, or when already on the main thread, the lookup runs on
                    // the calling thread. Otherwise it is posted to the main looper, and this
                    // thread blocks on the latch until it has run.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ||
                        Looper.myLooper() == Looper.getMainLooper()) {
                        appContext = resolveApplicationContext();
                    } else {
                        try {
                            final CountDownLatch latch = new CountDownLatch(1);
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    appContext = resolveApplicationContext();
                                    latch.countDown();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(runnable);
                            latch.await();
                        } catch (InterruptedException e) {
                            // If the wait is interrupted, the lookup runs on the calling thread
                            // instead.
                            appContext = resolveApplicationContext();
                        }
                    }
                }
            }
        }
        // This can be null when both reflective lookups fail. The field then stays null and the
        // next call tries again.
        return appContext;
    }

    /**
     * Tries ActivityThread.currentApplication first, then AppGlobals.getInitialApplication, and
     * returns null if both fail. Any exception, including a null Application, moves on to the next
     * step.
     */
    private static Context resolveApplicationContext() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Application application = (Application) activityThreadClass.getMethod("currentApplication").invoke(null);
            return application.getApplicationContext();
        } catch (Exception e) {
            // ignore
        }
        try {
            Class<?> appGlobalsClass = Class.forName("android.app.AppGlobals");
            Application application = (Application) appGlobalsClass.getMethod("getInitialApplication").invoke(null, null);
            return application.getApplicationContext();
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * 初始化ApplictionContext
     *
     * @param context Context
     */
    /**
     * Called from the Application's attachBaseContext: the same as init.
     */
    public static void attach(Context context) {
        // During attachBaseContext the application context may not be set up yet; the
        // application itself is then kept.
        if (appContext == null && context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /**
     * Unlike attach, this needs a non-null context, and it stores the getApplicationContext result
     * even if that result is null.
     */
    public static void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
