/*
 * A java.util.List backed by an ArrayList; each value put in through add or set passes through
 * JsValueConverter.toJava first, so the list holds converted values. COERCION builds such a list
 * from a JavaScript array object.
 */
package com.huawei.fastapp;

import com.koushikdutta.quack.JavaScriptObject;
import com.koushikdutta.quack.QuackCoercion;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class JavaScriptArrayList extends AbstractList
{
    /**
     * Returns a new list for a JavaScriptObject that is an array, and null for anything else.
     */
    public static QuackCoercion<JavaScriptArrayList, Object> COERCION;

    private List<Object> items;

    public JavaScriptArrayList() {
        this.items = new ArrayList<Object>();
    }

    public void add(final int n, final Object o) {
        this.items.add(n, JsValueConverter.toJava(o));
    }

    public boolean add(final Object o) {
        return this.items.add(JsValueConverter.toJava(o));
    }

    public Object get(final int n) {
        return this.items.get(n);
    }

    public Object set(final int n, final Object o) {
        return this.items.set(n, JsValueConverter.toJava(o));
    }

    public int size() {
        return this.items.size();
    }

    static {
        JavaScriptArrayList.COERCION = new QuackCoercion<JavaScriptArrayList, Object>() {
            private JavaScriptArrayList convertArray(JavaScriptObject jo) {
                JavaScriptArrayList list = new JavaScriptArrayList();
                // Reads the array's length property, then fetches each index; add converts each
                // element.
                int length = ((Number) jo.get("length")).intValue();
                for (int i = 0; i < length; i++) {
                    list.add(jo.get(i));
                }
                return list;
            }

            @Override
            public JavaScriptArrayList coerce(Class cls, Object object) {
                if (object instanceof JavaScriptObject) {
                    JavaScriptObject jo = (JavaScriptObject) object;
                    if (jo.isArray()) {
                        return convertArray(jo);
                    }
                }
                return null;
            }
        };
    }
}
