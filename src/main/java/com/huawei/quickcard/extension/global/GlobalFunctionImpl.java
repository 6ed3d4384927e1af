package com.huawei.quickcard.extension.global;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.fastapp.CardContext;
import com.huawei.fastapp.CardComponentRegistry;
import com.huawei.fastapp.QuickCardLogger;
import com.huawei.quickcard.action.JsFunctionAction;
import com.huawei.quickcard.base.interfaces.JsObject;
import com.huawei.quickcard.extension.global.api.IGlobalFunction;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The global functions a card script sees (exported to it as "$Export", see FrameworkScripts):
 * element lookup and time from JsFunctionAction, modules ("@system.fetch", "@system.prompt" ...)
 * created from the ability classes registered in CardComponentRegistry with this object as their
 * global function, repeating timers on the main thread, and the text direction of a language.
 */
public class GlobalFunctionImpl extends JsFunctionAction implements IGlobalFunction {
    private static final String TAG = "GlobalFunctionImpl";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final SparseArray<Runnable> timers = new SparseArray<>();

    private final Map<String, Object> modules = new HashMap<>();

    private int nextTimerId = 1;

    @Override
    public void bindCardContext(CardContext cardContext) {
        setCardContext(cardContext);
    }

    /**
     * The module registered under the name, made once per card; null for unknown names or when
     * the module cannot be made.
     */
    @Override
    public synchronized Object requireModule(@Nullable String alias) {
        if (TextUtils.isEmpty(alias)) {
            return null;
        }
        Object module = modules.get(alias);
        if (module != null) {
            return module;
        }
        Class<?> moduleClass = CardComponentRegistry.getRegisteredClass(alias);
        if (moduleClass == null) {
            QuickCardLogger.error(TAG, "no module registered as " + alias);
            return null;
        }
        try {
            Constructor<?> constructor = moduleClass.getConstructor(IGlobalFunction.class);
            module = constructor.newInstance(this);
        } catch (ReflectiveOperationException e) {
            try {
                module = moduleClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                QuickCardLogger.error(TAG, "cannot create module " + alias);
                return null;
            }
        }
        modules.put(alias, module);
        return module;
    }

    @Override
    public boolean isNotNull(@Nullable Object object) {
        return object != null;
    }

    /**
     * Calls the script function (or Runnable) every delay milliseconds (at least 1) on the main
     * thread until cleared.
     *
     * @return the timer id, -1 when the callback cannot be called
     */
    @Override
    public synchronized int setInterval(Object callback, Object delay) {
        if (!(callback instanceof JsObject) && !(callback instanceof Runnable)) {
            return -1;
        }
        final long period = Math.max(1L, delay instanceof Number ? ((Number) delay).longValue() : 0L);
        final int id = nextTimerId++;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                synchronized (GlobalFunctionImpl.this) {
                    if (timers.get(id) != this) {
                        return;
                    }
                }
                try {
                    if (callback instanceof JsObject) {
                        ((JsObject) callback).call();
                    } else {
                        ((Runnable) callback).run();
                    }
                } catch (RuntimeException e) {
                    QuickCardLogger.error(TAG, "interval callback failed: " + e.getMessage());
                }
                handler.postDelayed(this, period);
            }
        };
        timers.put(id, tick);
        handler.postDelayed(tick, period);
        return id;
    }

    @Override
    public synchronized void clearInterval(int intervalID) {
        Runnable tick = timers.get(intervalID);
        if (tick != null) {
            handler.removeCallbacks(tick);
            timers.remove(intervalID);
        }
    }

    @Override
    public synchronized void clearAllInterval() {
        for (int i = 0; i < timers.size(); i++) {
            handler.removeCallbacks(timers.valueAt(i));
        }
        timers.clear();
    }

    /**
     * "rtl" when the language (a tag such as "ar" or "he-IL"; the device's language when empty)
     * is written right to left, else "ltr".
     */
    @Override
    public Object getLangDir(@Nullable Object words, @Nullable Object firstRet, @Nullable Object lastRet) {
        Locale locale = words == null || TextUtils.isEmpty(words.toString()) ? Locale.getDefault()
            : Locale.forLanguageTag(words.toString());
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr";
    }
}
