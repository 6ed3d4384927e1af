/*
 * Supplies a process-wide application Context and caches it in a volatile static field once it is
 * found. getContext reads the field with double-checked locking; when the field is empty, it fills
 * it through obtainContext, which reads the current Application reflectively, and setContext can
 * seed the field first. Below JELLY_BEAN_MR2, a background caller posts the lookup to the main
 * looper and blocks until it runs.
 */
package com.huawei.appgallery.base.simopt;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/**
 * @className:ApplicationContext
 */
public class ApplicationContext {
    private static final String TAG = "ApplicationContext";
    private volatile static Context context;

    public static Context getContext() {
        if (context == null) {
            // Below JELLY_BEAN_MR2 the main thread looks up without the class lock, since a
            // background caller may hold it while waiting on a task posted to the main looper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                    && Looper.myLooper() == Looper.getMainLooper()) {
                Context c = obtainContext();
                // Fills the field only if it is still empty, so a value stored meanwhile by
                // setContext or another thread is kept.
                if (context == null) {
                    context = c;
                }
                return context;
            }
            synchronized (ApplicationContext.class) {
                if (context == null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                            && Looper.myLooper() != Looper.getMainLooper()) {
                        try {
                            final CountDownLatch mutex = new CountDownLatch(1);
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    context = obtainContext();
                                    mutex.countDown();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(task);
                            // Blocks while holding the class lock until the main thread has run
                            // the task and counted the latch down.
                            mutex.await();
                            return context;
                        } catch (InterruptedException e) {
                            Log.e(TAG, "interrupted when get context, this should only happen when api is below 19");
                        }
                    }
                    // Reached on API 18 and above, or after an interrupted wait; a null result
                    // leaves the field empty, so the next call tries again.
                    context = obtainContext();
                }
            }
        }
        return context;
    }

    /**
     * Tries ActivityThread.currentApplication, then AppGlobals.getInitialApplication, and returns
     * the context of the first application found. A null Application throws NullPointerException
     * inside the try, and the catch turns that into the next attempt or a null return.
     */
    private static Context obtainContext() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Method method = at.getMethod("currentApplication");
            Application application = (Application) method.invoke(null);
            return application.getApplicationContext();
        } catch (Exception e) {
            Log.e(TAG, "obtain activityThread failed" + e.toString());
            try {
                Class<?> at = Class.forName("android.app.AppGlobals");
                Method method = at.getMethod("getInitialApplication");
                Application application = (Application) method.invoke(null, null);
                return application.getApplicationContext();
            } catch (Exception e2) {
                Log.e(TAG, "obtain AppGlobals failed" + e2.toString());
                return null;
            }
        }
    }

    /**
     * Keeps only the first value, so once the field is set later calls are ignored; the argument
     * must be non-null because its application context is taken.
     */
    public static void setContext(Context context) {
        if (ApplicationContext.context == null) {
            ApplicationContext.context = context.getApplicationContext();
        }
    }
}
