/*
 * Converts values between JavaScript engine objects and Java wrappers. toJava coerces engine
 * objects, while fromJson wraps parsed JSON into the same wrapper types.
 */
package com.huawei.fastapp;

import com.koushikdutta.quack.JavaScriptObject;
import com.koushikdutta.quack.QuackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsValueConverter {
    static Object toJava(Object value) {
        if (value instanceof JavaScriptObject) {
            JavaScriptObject js = (JavaScriptObject) value;
            QuackContext quackContext = js.quackContext;
            // Arrays become JsArray and every other engine object becomes JsonScriptObject, both
            // through the object's own QuackContext.
            return js.isArray() ? quackContext.coerceJavaScriptToJava(JsArray.class, js) : quackContext.coerceJavaScriptToJava(JsonScriptObject.class, js);
        } else {
            return value;
        }
    }

    static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return new JsonScriptObject((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JsArray jsArray = new JsArray();
            JSONArray jsonArray = (JSONArray) value;
            // Each element is converted recursively. An element that throws JSONException is
            // skipped, so the result can be shorter than the input.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsArray.add(fromJson(jsonArray.get(i)));
                } catch (JSONException ignored) {
                }
            }
            return jsArray;
        } else {
            return value;
        }
    }
}
