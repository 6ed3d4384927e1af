/*
 * Builds the card click delegate for a listener and an Activity. When a class has been registered
 * through setDelegateClass, it is created reflectively with those two arguments. If a reflection
 * step fails, the failure is logged and a DefaultCardClickDelegate is returned instead, which is
 * also the result when no class is registered.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.cardclick;

import android.app.Activity;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CardClickFactory {

    private static final String TAG = "CardClickFactory";

    /**
     * Process-wide choice shared by every later createDelegate call; null means the default
     * delegate is used.
     */
    private static Class<? extends CardClickDelegate> mDelegateClass;

    /**
     * 构造CardClickDelegate实例
     *
     * @param listener 卡片点击的实际处理
     * @param activity 所在的Activity
     * @return 由静态变量mDelegateClass指定的CardClickDelegate实现子类
     */
    public static CardClickDelegate createDelegate(CardEventListener listener, Activity activity) {
        if (mDelegateClass != null) {
            try {
                Class<?>[] argsTypes = new Class<?>[] {CardEventListener.class, Activity.class};
                // The registered class must declare a constructor taking exactly
                // (CardEventListener, Activity); otherwise NoSuchMethodException is logged and the
                // default delegate is built.
                Constructor<? extends CardClickDelegate> cons = mDelegateClass.getDeclaredConstructor(argsTypes);
                return cons.newInstance(listener, activity);
            } catch (InstantiationException exp) {
                AppLogger.warnLog(TAG, "InstantiationException: " + exp.toString());
            } catch (IllegalAccessException exp) {
                AppLogger.warnLog(TAG, "IllegalAccessException: " + exp.toString());
            } catch (NoSuchMethodException exp) {
                AppLogger.warnLog(TAG, "NoSuchMethodException: " + exp.toString());
            } catch (InvocationTargetException exp) {
                AppLogger.warnLog(TAG, "InvocationTargetException: " + exp.toString());
            }
        }
        return new DefaultCardClickDelegate(listener, activity);
    }

    public static void setDelegateClass(Class<? extends CardClickDelegate> clz) {
        mDelegateClass = clz;
    }
}
