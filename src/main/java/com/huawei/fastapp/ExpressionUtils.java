/*
 * Keeps shared static registries of string collections and log listeners, checks strings for
 * simple number forms, and turns org.json trees into plain Java lists and maps. appendToPrimary
 * adds a data string to every registered primary collection. dispatchEvent adds an event type to
 * every secondary collection and then passes the event to each listener. The collections and
 * listeners are process-wide static state, so every caller sees the same registrations until they
 * are removed. The parse methods convert nested JSON recursively and return null when the library
 * raises JSONException.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionUtils {
    /**
     * Holds the targets of appendToPrimary. A collection registered twice is stored twice, so it
     * receives each value twice.
     */
    private static final List<Collection<String>> primaryCollections = new ArrayList<Collection<String>>();
    private static final List<Collection<String>> secondaryCollections = new ArrayList<Collection<String>>();
    /**
     * Listeners are notified by dispatchEvent in the order they were added. addListener rejects
     * null.
     */
    private static final List<LogListener> listeners = new ArrayList<LogListener>();

    public static void addPrimaryCollection(Collection collection) {
        if (collection != null) {
            primaryCollections.add(collection);
        }

    }

    public static void addSecondaryCollection(Collection collection) {
        if (collection != null) {
            secondaryCollections.add(collection);
        }

    }

    /**
     * Returns true only when the string is at least 3 characters long, ends in 'd' then 'p' (char
     * codes 100 and 112), and has only ASCII digits (48–57) or '.' (46) before that suffix. For
     * example, "1.5dp" is true, "dp" is too short, and "1pxdp" fails on 'p'. The number of dots is
     * not limited, so "1..2dp" also passes.
     */
    public static boolean isDpValue(String value) {
        if (value == null) {
            return false;
        } else {
            int valueLength = value.length();
            if (valueLength >= 3 && value.charAt(valueLength - 2) == 100 && value.charAt(valueLength - 1) == 112) {
                for (int i = 0; i < valueLength - 2; ++i) {
                    char c = value.charAt(i);
                    if ((c < 48 || c > 57) && c != 46) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts only ASCII '0' to '9'. A sign such as "+1" fails, and an empty string returns true
     * because the loop never runs.
     */
    public static boolean isDigits(String value) {
        if (value == null) {
            return false;
        } else {
            int valueLength = value.length();

            for (int i = 0; i < valueLength; ++i) {
                char c = value.charAt(i);
                if (c < 48 || c > 57) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Works like isDigits but also allows '.' anywhere and in any count. For example, "3.14" and
     * "." both pass, and "-1" fails.
     */
    public static boolean isDecimal(String value) {
        if (value == null) {
            return false;
        } else {
            int valueLength = value.length();

            for (int i = 0; i < valueLength; ++i) {
                char c = value.charAt(i);
                if ((c < 48 || c > 57) && c != 46) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Needs at least one character before a trailing '%' (code 37), and that prefix may contain
     * only digits or '.'. For example, "50%" is true, while "%" and "a%" are false.
     */
    public static boolean isPercentage(String value) {
        if (value == null) {
            return false;
        } else {
            int valueLength = value.length();
            if (valueLength >= 2 && value.charAt(valueLength - 1) == 37) {
                for (int i = 0; i < valueLength - 1; ++i) {
                    char c = value.charAt(i);
                    if ((c < 48 || c > 57) && c != 46) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Adds data to each registered primary collection in registration order, and the event
     * argument plays no part in the result.
     */
    public static void appendToPrimary(int event, String data) {
        for(int i = 0; i < primaryCollections.size(); ++i) {
            Collection<String> collection = primaryCollections.get(i);
            collection.add(data);
        }

    }

    /**
     * Adds type to every secondary collection first, and only then calls print on each listener
     * with all four arguments.
     */
    public static void dispatchEvent(int event, String type, Object target, Object currentTarget) {
        for(int i = 0; i < secondaryCollections.size(); ++i) {
            Collection<String> collection = secondaryCollections.get(i);
            collection.add(type);
        }

        // This is a for-each over the ArrayList, so a listener that adds or removes listeners from
        // inside print makes the iterator throw ConcurrentModificationException.
        for(LogListener listener : listeners) {
            if (listener != null) {
                listener.print(event, type, target, currentTarget);
            }
        }

    }

    /**
     * Copies the array into a new ArrayList in index order. Nested arrays become Lists and nested
     * objects become Maps through mutual recursion, and any other element is kept exactly as opt
     * returned it. A null array yields null rather than an empty list.
     */
    private static List convertArray(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        } else {
            List list = new ArrayList();
            int count = array.length();

            for(int i = 0; i < count; ++i) {
                Object value = array.opt(i);
                if (value instanceof JSONArray) {
                    value = convertArray((JSONArray)value);
                } else if (value instanceof JSONObject) {
                    value = convertObject((JSONObject)value);
                }

                list.add(value);
            }

            return list;
        }
    }

    /**
     * Builds a HashMap from the object's keys and converts nested arrays and objects recursively,
     * so the original key order is not kept. obj must not be null, because keys() is called on it
     * directly.
     */
    private static Map convertObject(JSONObject obj) throws JSONException {
        Map<String, Object> map = new HashMap();

        String key;
        Object value;
        // The map.put in the for-update clause runs after each loop body, so the stored value is
        // the converted one.
        for(Iterator e = obj.keys(); e.hasNext(); map.put(key, value)) {
            key = (String)e.next();
            value = obj.opt(key);
            if (value instanceof JSONArray) {
                value = convertArray((JSONArray)value);
            } else if (value instanceof JSONObject) {
                value = convertObject((JSONObject)value);
            } else {
                value = obj.opt(key);
            }
        }

        return map;
    }

    public static void addListener(LogListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }

    }

    /**
     * List.remove drops only the first equal entry. A collection that was added twice stays
     * registered once.
     */
    public static void removePrimaryCollection(Collection collection) {
        if (collection != null) {
            primaryCollections.remove(collection);
        }

    }

    /**
     * Same single-removal rule as removePrimaryCollection.
     */
    public static void removeSecondaryCollection(Collection collection) {
        if (collection != null) {
            secondaryCollections.remove(collection);
        }

    }

    /**
     * Parses text as a JSON array and converts it. Malformed text makes the library throw
     * JSONException, which is turned into a null result.
     */
    public static List parseArrayString(String text) {
        try {
            JSONArray array = new JSONArray(text);
            return convertArray(array);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null array gives null through convertArray's own check.
     */
    public static List parseArray(JSONArray array) {
        try {
            return convertArray(array);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Parses text as a JSON object. Malformed JSON is reported as null instead of an exception.
     */
    public static Map parseObjectString(String text) {
        try {
            JSONObject object = new JSONObject(text);
            return convertObject(object);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Only JSONException is caught, so child must be non-null.
     */
    public static Map parseObject(JSONObject child) {
        try {
            return convertObject(child);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Removes the first matching registration. Passing null is ignored.
     */
    public static void removeListener(LogListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

    }

}
