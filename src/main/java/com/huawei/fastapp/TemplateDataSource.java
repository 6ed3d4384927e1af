/*
 * Turns a template source into a ParamBuilder and attaches it as decorations on the ActionEvent
 * produced by the previous DataProcessor in a chain. The constructors fix sourceType once, and
 * buildData resolves that source for each request. An expression is evaluated against the
 * request's params, JSON is copied key by key, and a raw string goes through TemplateParser with
 * the config's ProviderRegistry. setPrevious must be called before process, otherwise process
 * returns null.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.flexiblelayout.data.ActionEvent;
import com.huawei.flexiblelayout.data.DataProcessor;
import com.huawei.flexiblelayout.data.DataRequest;
import com.huawei.flexiblelayout.data.FlexData;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDataSource implements DataProcessor {
    private static final int TYPE_EXPRESSION = 1;
    private static final int TYPE_JSON = 2;
    private static final int TYPE_STRING = 3;
    private DataProcessor dataCallback;
    private VariableExpression expression;
    private JSONObject jsonData;
    private String rawData;
    private int sourceType;

    public TemplateDataSource(String str) {
        // "{{...}}" is an expression; anything else is tried as JSON, then kept as a raw template string
        if (isTemplate(str)) {
            this.expression = new VariableExpression(str);
            this.sourceType = TYPE_EXPRESSION;
            return;
        }
        try {
            this.jsonData = new JSONObject(str);
            this.sourceType = TYPE_JSON;
        } catch (JSONException e) {
            this.rawData = str;
            this.sourceType = TYPE_STRING;
        }
    }

    public TemplateDataSource(JSONObject json) {
        this.jsonData = json;
        this.sourceType = TYPE_JSON;
    }

    /**
     * Needs both delimiters: "{{a}}" qualifies, but "{a}" and "{{a" do not, and null is rejected.
     */
    static boolean isTemplate(String str) {
        return str != null && str.startsWith("{{") && str.endsWith("}}");
    }

    @Override
    public void setPrevious(DataProcessor callback) {
        this.dataCallback = callback;
    }

    public void b(Object obj) {
    }

    @Override
    public ActionEvent process(FlexData.Node dataNode, DataRequest dataContext) {
        DataProcessor callback = this.dataCallback;
        if (callback == null) {
            return null;
        }
        // Decoration happens only on a non-null event from the previous processor; a null from it
        // is passed on unchanged.
        ActionEvent result = callback.process(dataNode, dataContext);
        if (result == null) {
            return null;
        }
        ParamBuilder params = buildData(dataContext);
        // When the source yields nothing, the event is returned undecorated rather than having its
        // decorations cleared.
        if (params != null) {
            result.setDecorations(params);
        }
        return result;
    }

    ParamBuilder resolveExpression(ProviderRegistry providerRegistry, VariableExpression variableExpression, ReadOnlyMap readOnlyMap) {
        Object value;
        // Evaluates the expression against the request params; a missing expression, missing
        // params or a null value gives null.
        if (variableExpression == null || readOnlyMap == null || (value = variableExpression.evaluate(readOnlyMap)) == null) {
            return null;
        }
        if (value instanceof ReadOnlyMap) {
            return mapFromObject((ReadOnlyMap) value);
        }
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        // A non-empty string is first tried as JSON, so {"a":1} gives a="1"; any other text is
        // resolved as a template. Empty strings and other value types give null.
        if ((value instanceof String) && !((String) value).isEmpty()) {
            try {
                return fromJson(new JSONObject((String) value));
            } catch (JSONException e) {
                return parseTemplate(providerRegistry, (String) value);
            }
        }
        return null;
    }

    ParamBuilder parseTemplate(ProviderRegistry providerRegistry, String str) {
        // Both a registry and non-empty text are required, so without a DataRequest config the
        // raw-string source yields null.
        if (providerRegistry == null || TextUtils.isEmpty(str)) {
            return null;
        }
        return TemplateParser.parse(str).resolve(providerRegistry);
    }

    ParamBuilder mapFromObject(ReadOnlyMap readOnlyMap) {
        if (readOnlyMap == null) {
            return null;
        }
        ParamBuilder paramBuilder = new ParamBuilder();
        for (String str : readOnlyMap.keys()) {
            Object obj = readOnlyMap.get(str);
            // Only non-empty String values are copied, so {a:"x", b:5, c:""} gives just a="x".
            if ((obj instanceof String) && !((String) obj).isEmpty()) {
                paramBuilder.put(str, (String) obj);
            }
        }
        return paramBuilder;
    }

    ParamBuilder fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ParamBuilder paramBuilder = new ParamBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            // optString turns each value into text, so unlike mapFromObject numbers are kept, with
            // 1 becoming "1".
            paramBuilder.put(next, json.optString(next));
        }
        return paramBuilder;
    }

    ParamBuilder buildData(DataRequest dataContext) {
        MutableParams mutableParams;
        ProviderRegistry providerRegistry;
        // With no DataRequest, params and registry stay null, so only a JSON source can still
        // produce parameters.
        if (dataContext != null) {
            MutableParams variables = dataContext.getParams();
            if (dataContext.getConfig() != null) {
                providerRegistry = dataContext.getConfig().getProviderRegistry();
            } else {
                providerRegistry = null;
            }
            mutableParams = variables;
        } else {
            mutableParams = null;
            providerRegistry = null;
        }
        int i = this.sourceType;
        if (i == TYPE_EXPRESSION) {
            return resolveExpression(providerRegistry, this.expression, mutableParams);
        }
        if (i == TYPE_JSON) {
            return fromJson(this.jsonData);
        }
        // The constructors assign only the three known types, so past this check only a raw-string
        // source remains.
        if (i != TYPE_STRING) {
            return null;
        }
        return parseTemplate(providerRegistry, this.rawData);
    }
}
