/*
 * Wraps one raw value with a Kind that callers branch on. kindOf picks the kind for the plain
 * constructor, of() sends numbers, strings and component specs to subclasses, and the typed
 * getters convert the held object when read, falling back to 0, false or null instead of throwing.
 * The shared constants carry kinds that kindOf never yields, and only name and watchable can
 * change after construction.
 */
package com.huawei.fastapp;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A parsed style or attribute value of a card or component, with its kind. The plain class holds
 * any object; the nested classes hold numbers, dp and percent sizes, strings, enum values and
 * arrays. NONE stands for "no value".
 */
public class PropertyValue {
    /**
     * What a value holds.
     */
    public enum Kind {
        /**
         * In the shown code EMPTY, UNDEFINED and DEFAULT come only from the shared constants, and
         * DP, PERCENT and ENUM only from the subclasses below, never from kindOf.
         */
        NONE,
        EMPTY,
        UNDEFINED,
        DEFAULT,
        BOOLEAN,
        NUMBER,
        DP,
        PERCENT,
        STRING,
        ENUM,
        ARRAY,
        OBJECT,
        WRAPPER
    }

    public static final PropertyValue NONE = new PropertyValue(Kind.NONE, null);

    public static final PropertyValue EMPTY = new PropertyValue(Kind.EMPTY, null);

    public static final PropertyValue UNDEFINED = new PropertyValue(Kind.UNDEFINED, null);

    public static final PropertyValue DEFAULT = new PropertyValue(Kind.DEFAULT, null);

    private final Kind kind;

    private final Object value;

    private String name;

    private boolean watchable;

    public PropertyValue() {
        this(Kind.NONE, null);
    }

    public PropertyValue(Object value) {
        this(kindOf(value), value);
    }

    protected PropertyValue(Kind kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Order matters: Boolean is tested before Number, and a JSONObject gets WRAPPER rather than
     * OBJECT; anything unmatched, a ComponentSpec included, falls to OBJECT.
     */
    private static Kind kindOf(Object value) {
        if (value == null) {
            return Kind.NONE;
        }
        if (value instanceof Boolean) {
            return Kind.BOOLEAN;
        }
        if (value instanceof Number) {
            return Kind.NUMBER;
        }
        if (value instanceof CharSequence) {
            return Kind.STRING;
        }
        if (value instanceof JSONArray) {
            return Kind.ARRAY;
        }
        if (value instanceof JSONObject) {
            return Kind.WRAPPER;
        }
        return Kind.OBJECT;
    }

    public Kind getKind() {
        return kind;
    }

    public Object getValue() {
        return value;
    }

    /**
     * getValue, getRaw and getRawValue all return the same held object.
     */
    public Object getRaw() {
        return value;
    }

    public Object getRawValue() {
        return value;
    }

    /**
     * The script object this value holds (a JsObject handed over from a card script), else null.
     */
    public com.huawei.quickcard.base.interfaces.JsObject getJsObject() {
        return value instanceof com.huawei.quickcard.base.interfaces.JsObject
            ? (com.huawei.quickcard.base.interfaces.JsObject) value : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Whether the value comes from a data binding that must be watched for changes.
     */
    public boolean isWatchable() {
        return watchable;
    }

    public void setWatchable(boolean watchable) {
        this.watchable = watchable;
    }

    /**
     * Tests the held object, not the kind, so an EnumStyleValue holding a Boolean also answers
     * true.
     */
    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean isNumber() {
        return kind == Kind.NUMBER;
    }

    public boolean isDp() {
        return kind == Kind.DP;
    }

    public boolean isPercent() {
        return kind == Kind.PERCENT;
    }

    /**
     * A PERCENT value is not a dimension here, although getDimension would still read its
     * fraction.
     */
    public boolean isDimension() {
        return kind == Kind.NUMBER || kind == Kind.DP;
    }

    public boolean isString() {
        return kind == Kind.STRING;
    }

    /**
     * Also tests by type, so a JSONArray from of() or the plain constructor and an ArrayStyleValue
     * both count.
     */
    public boolean isArray() {
        return value instanceof JSONArray;
    }

    public boolean isObject() {
        return kind == Kind.OBJECT || kind == Kind.WRAPPER;
    }

    /**
     * A non-Boolean value is parsed from its text, so the string "TRUE" gives true while the
     * number 1 and null give false.
     */
    public boolean getBoolean() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public boolean asBoolean() {
        return getBoolean();
    }

    /**
     * Anything that is not a Number is read as trimmed text parsed to a Float: " 12.5 " gives
     * 12.5f, while "12px" or null gives the Integer 0.
     */
    public Number getNumber() {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value != null) {
            try {
                return Float.parseFloat(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Unlike getNumber, a null value gives null here; unparsable text still gives 0.
     */
    public Number getNumberValue() {
        return value instanceof Number ? (Number) value : (value == null ? null : getNumber());
    }

    /**
     * EMPTY and DEFAULT count as valid, as do all subclass kinds.
     */
    public boolean isValid() {
        return kind != Kind.NONE && kind != Kind.UNDEFINED;
    }

    public Integer asInteger() {
        return getInteger();
    }

    public float getFloat() {
        return getNumber().floatValue();
    }

    /**
     * getDimension, getDp and getPercent all return the same float as getFloat; the kind is not
     * checked.
     */
    public float getDimension() {
        return getFloat();
    }

    public float getDp() {
        return getFloat();
    }

    public float getPercent() {
        return getFloat();
    }

    public int getIntValue() {
        return getNumber().intValue();
    }

    /**
     * Truncates toward zero through intValue: "3.9" gives 3 and "-3.9" gives -3.
     */
    public Integer getInteger() {
        return getNumber().intValue();
    }

    /**
     * A null value stays null rather than becoming the text "null".
     */
    public String getString() {
        return value == null ? null : String.valueOf(value);
    }

    public String getStringValue() {
        return getString();
    }

    public String asString() {
        return getString();
    }

    public JSONArray getArray() {
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONObject getJsonObject() {
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    @Override
    public String toString() {
        return "PropertyValue{" + kind + ", " + value + '}';
    }

    /**
     * "Not set": the same as NONE.
     */
    public static final PropertyValue UNSET = NONE;

    /**
     * Wraps a raw value: numbers, strings and component specs get their own kinds, null gives NONE.
     */
    public static PropertyValue of(Object raw) {
        if (raw == null) {
            return NONE;
        }
        // An existing PropertyValue is returned as is, not copied, so the shared constants pass
        // through unchanged.
        if (raw instanceof PropertyValue) {
            return (PropertyValue) raw;
        }
        if (raw instanceof Number) {
            return new NumberStyleValue((Number) raw);
        }
        // Any CharSequence is stored as its toString result, so a later change to a StringBuilder
        // does not show.
        if (raw instanceof CharSequence) {
            return new StringStyleValue(raw.toString());
        }
        if (raw instanceof ComponentSpec) {
            return new ComponentStyleValue((ComponentSpec) raw);
        }
        // Everything else, such as a Boolean or a JSONArray, gets its kind from kindOf.
        return new PropertyValue(raw);
    }

    public static PropertyValue from(Object raw) {
        return of(raw);
    }

    /**
     * True only when the held object is a ComponentSpec; isDynamic gives the same answer.
     */
    public boolean isExpression() {
        return value instanceof ComponentSpec;
    }

    public boolean isDynamic() {
        return isExpression();
    }

    public boolean isJsObject() {
        return value instanceof com.huawei.quickcard.base.interfaces.JsObject;
    }

    public ComponentSpec getComponentSpec() {
        return value instanceof ComponentSpec ? (ComponentSpec) value : null;
    }

    public ComponentSpec getExpression() {
        return getComponentSpec();
    }

    public static class ComponentStyleValue extends PropertyValue {
        public ComponentStyleValue(ComponentSpec spec) {
            super(Kind.OBJECT, spec);
        }
    }

    /**
     * IntValue, NumberStyleValue and NumberValue all carry Kind.NUMBER and differ only in the type
     * they accept.
     */
    public static class IntValue extends PropertyValue {
        public IntValue(int value) {
            super(Kind.NUMBER, value);
        }
    }

    public static class NumberStyleValue extends PropertyValue {
        public NumberStyleValue(Number value) {
            super(Kind.NUMBER, value);
        }
    }

    public static class NumberValue extends PropertyValue {
        public NumberValue(Number number) {
            super(Kind.NUMBER, number);
        }
    }

    /**
     * The dp amount is held as a Float and read back through getDp or getFloat.
     */
    public static class DpValue extends PropertyValue {
        public DpValue(float dp) {
            super(Kind.DP, dp);
        }
    }

    /**
     * A percent size, held as a fraction (50% is 0.5).
     */
    public static class PercentValue extends PropertyValue {
        public PercentValue(float fraction) {
            super(Kind.PERCENT, fraction);
        }
    }

    public static class StringStyleValue extends PropertyValue {
        public StringStyleValue(String string) {
            super(Kind.STRING, string);
        }
    }

    /**
     * Any object may be held; getString gives its text.
     */
    public static class EnumStyleValue extends PropertyValue {
        public EnumStyleValue(Object enumValue) {
            super(Kind.ENUM, enumValue);
        }
    }

    public static class ArrayStyleValue extends PropertyValue {
        public ArrayStyleValue(JSONArray array) {
            super(Kind.ARRAY, array);
        }
    }
}
