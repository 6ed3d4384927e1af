/*
 * Gson factory that converts Android Bundles to and from JSON objects. Reading first parses the
 * object into an ordered list of name/value pairs, with readValue, readArray, readObject and
 * readNumber recursing into nested values. toBundle then turns that list into a Bundle: strings
 * and numbers become typed entries, non-empty arrays become serializable ArrayLists and nested
 * objects become child Bundles. Writing emits each Bundle key and has the enclosing Gson serialize
 * the value by its runtime class.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BundleTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so Gson tries other
        // factories; Bundle and any subclass of it are accepted.
        if (!Bundle.class.isAssignableFrom(type.getRawType())) {
            return null;
        } else {
            // The anonymous adapter captures gson so that write can hand each value back to it.
            return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
                // Elements are read with readValue until END_ARRAY, so an array may hold any JSON
                // value, including nested arrays and objects.
                private List<Object> readArray(JsonReader json) throws IOException {
                    List<Object> list = new ArrayList<Object>();
                    json.beginArray();
                    while (json.peek() != JsonToken.END_ARRAY) {
                        list.add(readValue(json));
                    }
                    json.endArray();
                    return list;
                }

                private Object readNumber(JsonReader json) throws IOException {
                    double value = json.nextDouble();
                    // Whole-number test: for 3.0, ceil is 3.0 and the difference is 0, so it
                    // becomes an integer; for 3.5, ceil is 4.0 and the difference is -0.5, so the
                    // double is kept.
                    if (value - Math.ceil(value) == 0) {
                        long l = (long) value;
                        // Values that fit in 32 bits become Integer, and larger ones such as
                        // 5000000000 stay Long. Every number is first read as a double, so
                        // integers beyond 2^53 have already lost precision here.
                        if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                            return (int) l;
                        } else {
                            return l;
                        }
                    } else {
                        return value;
                    }
                }

                // Objects are kept as a list of pairs rather than a map, so key order is preserved
                // and duplicate keys both survive. toBundle puts the pairs in order, so the last
                // duplicate wins.
                private List<Pair<String, Object>> readObject(JsonReader json) throws IOException {
                    List<Pair<String, Object>> map = new ArrayList<>();
                    json.beginObject();
                    while (json.peek() != JsonToken.END_OBJECT) {
                        switch (json.peek()) {
                            case NAME:
                                String name = json.nextName();
                                Object value = readValue(json);
                                map.add(new Pair<>(name, value));
                                break;
                            case END_OBJECT:
                                break;
                            default:
                                // Only name tokens are accepted inside an object; any other token
                                // ends the read with an error.
                                throw new IOException("expecting object.");
                        }
                    }
                    json.endObject();
                    return map;
                }

                // Dispatches on the next token. A JSON null is consumed and becomes a Java null.
                private Object readValue(JsonReader json) throws IOException {
                    switch (json.peek()) {
                        case STRING:
                            return json.nextString();
                        case NUMBER:
                            return readNumber(json);
                        case BOOLEAN:
                            return json.nextBoolean();
                        case BEGIN_ARRAY:
                            return readArray(json);
                        case BEGIN_OBJECT:
                            return readObject(json);
                        case NULL:
                            json.nextNull();
                            return null;
                        default:
                            throw new IOException("expecting value.");
                    }
                }

                private Bundle toBundle(List<Pair<String, Object>> params) throws IOException {
                    Bundle b = new Bundle();
                    for (Pair<String, Object> pair : params) {
                        String key = pair.first;
                        Object value = pair.second;
                        if (value instanceof String) {
                            b.putString(key, (String) value);
                        } else if (value instanceof Integer) {
                            b.putInt(key, (Integer) value);
                        } else if (value instanceof Long) {
                            b.putLong(key, (Long) value);
                        } else if (value instanceof Double) {
                            b.putDouble(key, (Double) value);
                        } else if (value instanceof List && !((List<?>) value).isEmpty()
                                && !(((List<?>) value).get(0) instanceof Pair)) {
                            // A non-empty list whose first element is not a Pair came from a JSON
                            // array and is stored as an ArrayList. Only the first element is
                            // checked, and arrays never hold Pairs directly because readArray
                            // wraps nested objects in their own lists.
                            b.putSerializable(key, new ArrayList<Object>((List<?>) value));
                        } else {
                            // The remaining cases are Parcelables and lists that are empty or hold
                            // pairs. Both kinds of list become child Bundles through recursion, so
                            // an empty JSON array reads back as an empty Bundle.
                            Parcelable parcelable;
                            if (value instanceof Parcelable) {
                                parcelable = (Parcelable) value;
                            } else if (value instanceof List) {
                                parcelable = toBundle((List<Pair<String, Object>>) value);
                            } else {
                                // Booleans and nulls reach this point, so an object such as
                                // {"a":true} or {"a":null} cannot be read into a Bundle.
                                throw new IOException("Unparcelable key, value: " + key);
                            }
                            b.putParcelable(key, parcelable);
                        }
                    }
                    return b;
                }

                @Override
                public Bundle read(JsonReader json) throws IOException {
                    switch (json.peek()) {
                        case BEGIN_OBJECT:
                            List<Pair<String, Object>> list = readObject(json);
                            return toBundle(list);
                        case NULL:
                            json.nextNull();
                            return null;
                        default:
                            break;
                    }
                    throw new IOException("expecting object.");
                }

                @Override
                public void write(JsonWriter out, Bundle value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.beginObject();
                        // Each value is written by Gson using its runtime class, and a nested
                        // Bundle comes back through this same factory. A value read back passes
                        // through the number rules above, so a long 7 returns as an int.
                        for (String key : value.keySet()) {
                            out.name(key);
                            Object obj = value.get(key);
                            if (obj == null) {
                                out.nullValue();
                            } else {
                                gson.toJson(obj, obj.getClass(), out);
                            }
                        }
                        out.endObject();
                    }
                }
            };
        }
    }
}
