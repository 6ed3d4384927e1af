package com.huawei.quickcard.flexiblelayoutadapter;

import com.huawei.fastapp.ArrayValueHandler;
import com.huawei.fastapp.ComponentRegistry4;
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
import com.huawei.fastapp.ServiceInvoker2;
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
     * Creating an instance registers the value handlers in the static ComponentRegistry4.
     * ObjectValueAdapter serves both MutableParams and JsonValueWrapper, and ArrayValueAdapter
     * serves both MutableObjectList and JsonArrayAccessor.
     */
    public ExpressionFactory() {
        ComponentRegistry4.register(JavaScriptObject.class, new JavaScriptObjectHandler());
        ComponentRegistry4.register(JSONObject.class, new JsonConverter());
        ComponentRegistry4.register(JSONArray.class, new JsonArrayValueHandler());
        ComponentRegistry4.register(Map.class, new MapDataAdapter());
        ComponentRegistry4.register(List.class, new ListDataHandler());
        ComponentRegistry4.register(Object[].class, new ArrayValueHandler());
        ComponentRegistry4.register(MutableParams.class, new ObjectValueAdapter<>());
        ComponentRegistry4.register(MutableObjectList.class, new ArrayValueAdapter<>());
        ComponentRegistry4.register(JsonValueWrapper.class, new ObjectValueAdapter<>());
        ComponentRegistry4.register(JsonArrayAccessor.class, new ArrayValueAdapter<>());
        ComponentRegistry4.setFallbackResolver(ExpressionFactory::wrapForJs);
    }

    public static Object wrapForJs(Object obj) {
        // Only values with a registered handler are wrapped in JsObjectAdapter; all others are
        // returned unchanged.
        PropertyAccessor adapter = ComponentRegistry4.findHandler(obj);
        if (adapter != null) {
            return new JsObjectAdapter(obj);
        }
        return obj;
    }

    @Override
    public ServiceInvoker2 createCall(ScriptSession scriptSession) {
        // Each call gets a new wrapper bound to the given session.
        return new JsContextWrapper(scriptSession);
    }
}
