/*
 * Implements the property accessor for Quack script objects, so generic card code can count, list,
 * read and write their properties without knowing the engine. Key listing and bulk assignment run
 * small script snippets (Object.keys, Object.assign) evaluated in the object's own context. Reads
 * and writes go straight through get and set, with a numeric-index path for arrays. getSize and
 * isEmpty rely on the key listing for any object that is not an array.
 */
package com.huawei.quickcard.quackjsadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.PropertyAccessor;
import com.huawei.fastapp.ValueFormatter;
import com.koushikdutta.quack.JavaScriptObject;

/**
 * Property access on script objects of the Quack engine: the object's own enumerable keys are its
 * properties (an array's are its indexes), its JSON text its string form.
 */
public class JavaScriptObjectHandler implements PropertyAccessor<JavaScriptObject> {
    private static final String KEY_LENGTH = "length";

    /**
     * Script function source, evaluated again in the object's context on each call; Object.keys
     * lists only own enumerable string keys, so inherited properties are never counted.
     */
    private static final String OBJECT_KEYS = "(function(o){return Object.keys(o);})";

    private static final String OBJECT_ASSIGN = "(function(t,s){Object.assign(t,s);})";

    @Override
    public String getName(@NonNull JavaScriptObject obj) {
        return ValueFormatter.format(this, obj);
    }

    @Override
    public String stringify(@NonNull JavaScriptObject obj) {
        return obj.stringify();
    }

    @Override
    public int getSize(@NonNull JavaScriptObject obj) {
        if (obj.isArray()) {
            Object length = obj.get(KEY_LENGTH);
            // A length that is missing or not a Number counts as 0.
            return length instanceof Number ? ((Number) length).intValue() : 0;
        }
        // Non-array objects are sized by listing their keys, so each call evaluates and runs the
        // Object.keys snippet.
        return getPropertyNames(obj).length;
    }

    @Override
    public boolean isEmpty(@NonNull JavaScriptObject obj) {
        return getSize(obj) == 0;
    }

    @Override
    public void setContent(@NonNull JavaScriptObject obj, @NonNull Object content) {
        // Object.assign copies the content's own enumerable properties onto obj, overwriting
        // same-named ones and keeping the rest; if evaluation yields null, nothing changes.
        JavaScriptObject assign = obj.quackContext.evaluateForJavaScriptObject(OBJECT_ASSIGN);
        if (assign != null) {
            assign.call(obj, content);
        }
    }

    @NonNull
    @Override
    public String[] getPropertyNames(@NonNull JavaScriptObject obj) {
        JavaScriptObject keysFunction = obj.quackContext.evaluateForJavaScriptObject(OBJECT_KEYS);
        Object keys = keysFunction == null ? null : keysFunction.call(obj);
        // A null function or a non-object result gives an empty array rather than null, keeping
        // the @NonNull contract.
        if (!(keys instanceof JavaScriptObject)) {
            return new String[0];
        }
        JavaScriptObject keyArray = (JavaScriptObject) keys;
        Object length = keyArray.get(KEY_LENGTH);
        int size = length instanceof Number ? ((Number) length).intValue() : 0;
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            // String.valueOf also turns a null entry into the text "null".
            names[i] = String.valueOf(keyArray.get(i));
        }
        return names;
    }

    @Override
    public Object getProperty(@NonNull JavaScriptObject obj, @NonNull String name) {
        if (obj.isArray()) {
            try {
                // Numeric names read the element by integer index, others fall back to a named
                // lookup. Example: "2" gives obj.get(2), while "length" throws
                // NumberFormatException and reads obj.get("length").
                return obj.get(Integer.parseInt(name));
            } catch (NumberFormatException e) {
                return obj.get(name);
            }
        }
        return obj.get(name);
    }

    @Override
    public void setProperty(@NonNull JavaScriptObject obj, @NonNull String name, @Nullable Object value) {
        if (obj.isArray()) {
            try {
                // Returns after an index write so the value is not also stored under the string
                // name.
                obj.set(Integer.parseInt(name), value);
                return;
            } catch (NumberFormatException e) {
                // not an index: set as a named property below
            }
        }
        obj.set(name, value);
    }

    /**
     * Whether the object is a script array (its properties are read by index).
     */
    @Override
    public boolean isReadOnly(@NonNull JavaScriptObject obj) {
        return obj.isArray();
    }
}
