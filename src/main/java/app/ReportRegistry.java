/*
 * Keeps one ReportHandler per handler class in a shared concurrent map, created by reflection the
 * first time it is asked for; register puts in a ready-made instance and replaces any earlier one.
 */
package app;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one handler instance per report class, made on first use.
 */
public final class ReportRegistry {
    private static final String TAG = "ReportRegistry";

    private static final ConcurrentHashMap<Class<?>, ReportHandler> HANDLERS = new ConcurrentHashMap<>();

    private ReportRegistry() {
    }

    public static ReportHandler getHandler(Class<? extends ReportHandler> clazz) {
        if (clazz == null) {
            return null;
        }
        ReportHandler handler = HANDLERS.get(clazz);
        if (handler != null) {
            return handler;
        }
        try {
            // Needs a no-argument constructor; if it is missing or throws, null is returned and
            // nothing is cached, so the next call tries again.
            handler = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            HiAppLogger.error(TAG, "cannot create report handler " + clazz.getSimpleName());
            return null;
        }
        // Two threads may both build a handler; putIfAbsent keeps the first stored one, and both
        // callers get it.
        ReportHandler old = HANDLERS.putIfAbsent(clazz, handler);
        return old != null ? old : handler;
    }

    public static void register(Class<? extends ReportHandler> clazz, ReportHandler handler) {
        if (clazz != null && handler != null) {
            HANDLERS.put(clazz, handler);
        }
    }
}
