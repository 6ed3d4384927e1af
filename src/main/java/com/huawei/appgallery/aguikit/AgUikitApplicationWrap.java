/*
 * Keeps one process-wide wrapper around a Context. init stores the given context only if no
 * wrapper exists yet, and getInstance otherwise creates one from AppContextHolder's application
 * context. Whichever runs first decides the context, and later init calls are ignored. Both
 * methods lock the same object, so the null check and the creation cannot interleave across
 * threads.
 */
package com.huawei.appgallery.aguikit;

import android.content.Context;

import com.huawei.fastapp.AppContextHolder;

public class AgUikitApplicationWrap {
    private static final Object LOCK = new Object();
    private static volatile AgUikitApplicationWrap appWrapper;
    private final Context context;

    public AgUikitApplicationWrap(Context context) {
        this.context = context;
    }

    public static AgUikitApplicationWrap getInstance() {
        synchronized(LOCK) {
            if (appWrapper == null) {
                Context context = AppContextHolder.getAppContext();
                appWrapper = new AgUikitApplicationWrap(context);
            }

            return appWrapper;
        }
    }

    public static void init(Context context) {
        synchronized(LOCK) {
            if (appWrapper == null) {
                appWrapper = new AgUikitApplicationWrap(context);
            }

        }
    }

    public Context getContext() {
        return this.context;
    }
}
