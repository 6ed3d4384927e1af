/*
 * Wraps an org.json JSONObject as a FieldAccessor and supplies a Quack coercion that stringifies a
 * JavaScriptObject and parses the text into a new JsObject. Reads convert values with
 * JsValueConverter.fromJson and writes with JsValueConverter.toJava. A read whose converted value
 * is a different object is written back, so later reads see the converted form.
 */
package com.huawei.fastapp;

import com.koushikdutta.quack.JavaScriptObject;
import com.koushikdutta.quack.QuackCoercion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 对象映射
 *
 */
public class JsObject implements FieldAccessor {

    /**
     * JavaScript 对象到 JsObject 的转换器，转换失败时返回null
     */
    public static QuackCoercion<JsObject, Object> COERCION = new QuackCoercion<JsObject, Object>() {
        @Override
        public JsObject coerce(Class type, Object arg) {
            // The cast assumes arg is a JavaScriptObject; text from stringify that fails to parse
            // makes the coercion return null.
            JavaScriptObject result = (JavaScriptObject) arg;
            try {
                JSONObject json = new JSONObject(result.stringify());
                return new JsObject(json);
            } catch (JSONException exception) {
                return null;
            }
        }
    };

    /**
     * json
     */
    private JSONObject json;

    /**
     * JsObject类
     *
     * @param json json
     */
    public JsObject(JSONObject json) {
        this.json = json;
    }

    /**
     * 获取json
     *
     * @return json
     */
    public Object getJson() {
        return json;
    }

    /**
     * 设置json
     *
     * @param json json
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * 获取id对应的 value
     *
     * @param id 键
     * @return 值
     */
    @Override
    public Object getFieldValue(String id) {
        try {
            // A missing key makes JSONObject.get throw JSONException, so absent fields read as
            // null.
            Object value = json.get(id);
            Object result = JsValueConverter.fromJson(value);
            // This is an identity comparison, so the value is stored back only when conversion
            // produced a new object.
            if (value != result) {
                setFieldValue(id, result);
            }
            return result;
        } catch (JSONException exception) {
            return null;
        }
    }

    /**
     * 设置 id value
     *
     * @param id    键
     * @param value 值
     */
    @Override
    public void setFieldValue(String id, Object value) {
        try {
            // A JSONException from put is swallowed, and the key keeps its previous value, if any.
            json.put(id, JsValueConverter.toJava(value));
        } catch (JSONException exception) {
            // ignored
        }
    }
}
