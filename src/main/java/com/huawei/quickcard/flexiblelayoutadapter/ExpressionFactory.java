/*
 * Registers value handlers in the static ValueHandlerRegistry when constructed, so that JavaScript
 * objects, org.json values, maps, lists, object arrays and the flexible-layout wrapper types can
 * each be read through a PropertyAccessor. It also installs wrapForJs as the registry's fallback
 * resolver, which wraps objects that have a registered handler in a JsObjectAdapter. createCall
 * gives each script session its own JsContextWrapper. Because the registry is static, constructing
 * an instance changes lookups for every later caller.
 */
package com.huawei.quickcard.flexiblelayoutadapter;

import com.huawei.fastapp.ArrayValueHandler;
import com.huawei.fastapp.ValueHandlerRegistry;
import com.huawei.fastapp.JsonArrayAccessor;
import com.huawei.fastapp.JsonConverter;
import com.huawei.fastapp.JsonArrayValueHandler;
import com.huawei.fastapp.JsonValueWrapper;
import com.huawei.fastapp.ListDataHandler;
import com.huawei.fastapp.MapDataAdapter;
import com.huawei.fastapp.MutableObjectList;
import com.huawei.fastapp.MutableParams;
import com.huawei.fastapp.PropertyAccessor;
import com.huawei.fastapp.RequestCreator;
import com.huawei.fastapp.ScriptSession;
import com.huawei.fastapp.ScriptSessionWrapper;
import com.huawei.quickcard.jslite.JsContextWrapper;
import com.huawei.quickcard.quackjsadapter.JavaScriptObjectHandler;
import com.huawei.quickcard.quackjsadapter.JsObjectAdapter;
import com.koushikdutta.quack.JavaScriptObject;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * expression factory
 */
public class ExpressionFactory implements RequestCreator {
    private static final String TAG = "ExpressionFactory";

    /**
     * Creating an instance registers the value handlers in the static ValueHandlerRegistry.
     * ObjectValueAdapter serves both MutableParams and JsonValueWrapper, and ArrayValueAdapter
     * serves both MutableObjectList and JsonArrayAccessor.
     */
    public ExpressionFactory() {
        ValueHandlerRegistry.register(JavaScriptObject.class, new JavaScriptObjectHandler());
        ValueHandlerRegistry.register(JSONObject.class, new JsonConverter());
        ValueHandlerRegistry.register(JSONArray.class, new JsonArrayValueHandler());
        ValueHandlerRegistry.register(Map.class, new MapDataAdapter());
        ValueHandlerRegistry.register(List.class, new ListDataHandler());
        ValueHandlerRegistry.register(Object[].class, new ArrayValueHandler());
        ValueHandlerRegistry.register(MutableParams.class, new ObjectValueAdapter<>());
        ValueHandlerRegistry.register(MutableObjectList.class, new ArrayValueAdapter<>());
        ValueHandlerRegistry.register(JsonValueWrapper.class, new ObjectValueAdapter<>());
        ValueHandlerRegistry.register(JsonArrayAccessor.class, new ArrayValueAdapter<>());
        // Installed after all handlers are registered, so wrapForJs can find these handlers when
        // the registry invokes it.
        ValueHandlerRegistry.setFallbackResolver(ExpressionFactory::wrapForJs);
    }

    /**
     * Returns a new JsObjectAdapter around obj when findHandler returns an adapter for it, for
     * example a JSONObject given the registration above, and obj itself otherwise. The adapter
     * that was found serves only as a test and is not passed on.
     */
    public static Object wrapForJs(Object obj) {
        PropertyAccessor adapter = ValueHandlerRegistry.findHandler(obj);
        if (adapter != null) {
            return new JsObjectAdapter(obj);
        }
        return obj;
    }

    @Override
    public ScriptSessionWrapper createCall(ScriptSession scriptSession) {
        // Each call gets a new wrapper bound to the given session.
        return new JsContextWrapper(scriptSession);
    }
}
