/*
 * Manages pooled JavaScript engine contexts through JSRuntimePool. init initializes the pool,
 * fills it with five engines and registers the handlers that convert Java values for scripts.
 * acquireEngine hands out a pooled context, or builds one when the pool is empty. WarmupTask adds
 * two engines when fewer than three remain idle. release stops the warmup task, then closes and
 * releases the pool.
 */
package com.huawei.fastapp;

import com.huawei.quickcard.jslite.extension.ConsoleLog;
import com.huawei.quickcard.quackjsadapter.JavaScriptObjectHandler;
import com.huawei.quickcard.quackjsadapter.JsObjectAdapter;
import com.koushikdutta.quack.JavaScriptObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsLiteEngineManager {

    public static final String TAG = "JsLiteEngine";

    private static final int WARMUP_COUNT = 5;

    private static final int MIN_IDLE_COUNT = 3;

    private static final WarmupTask warmupTask = new WarmupTask();

    private JsLiteEngineManager() {
    }

    /**
     * Pre-creates engines into the pool
     *
     * @param count number of engines to create
     */
    static void warmUpEngines(int count) {
        fillPool(count);
    }

    /**
     * Every new context gets a console object, whether it goes into the pool or straight to a
     * caller.
     */
    private static JsBridgeContext createEngine() {
        JsBridgeContext jsc = JSRuntimePool.INSTANCE.acquire();
        registerConsole(jsc);
        return jsc;
    }

    /**
     * Acquiring also cancels any pending warmup through ExecutorHolder.
     */
    public static JsBridgeContext acquireEngine() {
        final JsBridgeContext engine =
                JSRuntimePool.INSTANCE.isPoolEmpty() ? createEngine()
                                                     : JSRuntimePool.INSTANCE.takeContext();
        cancelWarmup();
        return engine;
    }

    private static void fillPool(int number) {
        for (int i = 0; i < number; i++) {
            // New engines go straight back into the pool, so the pool grows by number.
            JSRuntimePool.INSTANCE.returnContext(createEngine());
        }
    }

    public static void init() {
        JSRuntimePool.INSTANCE.initialize();
        fillPool(WARMUP_COUNT);
        registerTypeAdapters();
    }

    /**
     * Whether the engine pool is ready
     *
     * @return true if the pool is initialized
     */
    public static boolean isReady() {
        return JSRuntimePool.INSTANCE.isInitialized();
    }

    private static void cancelWarmup() {
        ExecutorHolder.cancel(warmupTask);
    }

    private static void registerConsole(JsBridgeContext jsc) {
        jsc.set("console", new ConsoleLog());
    }

    // 注册JS交互时各类型值的转换器
    private static void registerTypeAdapters() {
        // wrapJsObject, set below as the fallback resolver, covers values with no type-specific
        // handler.
        ValueHandlerRegistry.register(JavaScriptObject.class, new JavaScriptObjectHandler());
        ValueHandlerRegistry.register(JSONObject.class, new JsonConverter());
        ValueHandlerRegistry.register(JSONArray.class, new JsonArrayValueHandler());

        ValueHandlerRegistry.register(Map.class, new MapDataAdapter());
        ValueHandlerRegistry.register(List.class, new ListDataHandler());
        ValueHandlerRegistry.register(Object[].class, new ArrayValueHandler());
        ValueHandlerRegistry.setFallbackResolver(JsLiteEngineManager::wrapJsObject);

    }

    public static void release() {
        ExecutorHolder.stop(warmupTask);
        JSRuntimePool.INSTANCE.closeAllContexts();
        JSRuntimePool.INSTANCE.release();
    }

    /**
     * Wraps the object in a JsObjectAdapter only when the registry finds a handler for it;
     * otherwise returns it unchanged.
     */
    public static Object wrapJsObject(Object object) {
        PropertyAccessor accessor = ValueHandlerRegistry.findHandler(object);
        if (accessor != null) {
            return new JsObjectAdapter(object);
        }
        return object;
    }

    /**
     * Refills the pool when it runs low
     */
    static class WarmupTask implements Runnable {
        @Override
        public void run() {
            // With threshold three and refill two, a pool of 2 grows to 4 and a pool of 3 is left
            // alone.
            if (JSRuntimePool.INSTANCE.getPoolSize() < MIN_IDLE_COUNT) {
                warmUpEngines(2);
            }
        }
    }
}
