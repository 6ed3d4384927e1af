package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Helpers for reading, writing and removing values along a key path through nested maps, plus node
 * properties kept in view tags.
 */
public class NestedMapUtils {
    /**
     * get node
     *
     * @param view View
     * @return ViewTreeNode
     */
    public static ViewTreeNode getNode(View view) {
        // A null view yields null and no properties are created.
        if (view == null) {
            return null;
        }

        return getProperties(view).getListener();
    }

    /**
     * get float number from map
     *
     * @param map          Map
     * @param defaultValue default value
     * @param keys         keys
     * @return float value
     */
    public static float getFloatOr(Map map, float defaultValue, String... keys) {
        Float f = getFloat(map, keys);
        return f != null ? f : defaultValue;
    }

    /**
     * get float number from map
     *
     * @param map  Map
     * @param keys keys
     * @return Float
     */
    public static Float getFloat(Map<?, ?> map, String... keys) {
        Object obj = getNested(map, keys);
        // Numbers are converted and strings are parsed. Any other value, or a parse failure, gives
        // null.
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        } else {
            if (obj instanceof String) {
                return toFloat((String) obj);
            }
        }
        return null;
    }

    /**
     * get value from map with nested keys
     *
     * @param map  Map
     * @param keys keys
     * @return object
     */
    public static Object getNested(Map<?, ?> map, String... keys) {
        // A null map, or null or empty keys, yields null.
        if (map == null || keys == null || keys.length == 0) {
            return null;
        }

        // Every key but the last must lead to a Map. For example, keys ("a","b") on {a:{b:1}} give
        // 1, but on {a:5} they give null.
        for (int i = 0; i < keys.length - 1; i++) {
            Object object = map.get(keys[i]);
            if (object instanceof Map) {
                map = (Map) object;
            } else {
                return null;
            }
        }
        return map.get(keys[keys.length - 1]);
    }

    /**
     * get int number from map
     *
     * @param map          map
     * @param defaultValue default value
     * @param keys         keys
     * @return int value
     */
    public static int getIntOr(Map map, int defaultValue, String... keys) {
        Integer i = getInt(map, keys);
        return i != null ? i : defaultValue;
    }

    /**
     * get int number from map
     *
     * @param map  map
     * @param keys keys
     * @return Integer
     */
    public static Integer getInt(Map<?, ?> map, String... keys) {
        Object object = getNested(map, keys);
        if (object instanceof Number) {
            // intValue truncates, so 2.9 becomes 2. The string "2.9" fails parseInt and gives
            // null.
            return ((Number) object).intValue();
        } else {
            if (object instanceof String) {
                return toInt((String) object);
            }
        }
        return null;
    }

    /**
     * get node properties
     *
     * @param view View
     * @return NodeProperties
     */
    @NonNull
    public static NodeProperties getProperties(View view) {
        // Created on first access and stored in the view tag, so later calls return the same
        // instance. A tag value of any other type is replaced.
        Object ext = view.getTag(com.huawei.quickcard.core.R.id.quick_card_properties);
        if (!(ext instanceof NodeProperties)) {
            ext = new NodeProperties();
            view.setTag(com.huawei.quickcard.core.R.id.quick_card_properties, ext);
        }
        return (NodeProperties) ext;
    }

    /**
     * convert string to float
     *
     * @param str string
     * @return Float
     */
    public static Float toFloat(String str) {
        // A null or malformed string returns null instead of throwing.
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * convert string to int
     *
     * @param str string
     * @return Integer
     */
    public static Integer toInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * put value to map with nested keys
     *
     * @param map   map
     * @param value value
     * @param keys  keys
     */
    public static void putNested(Map map, Object value, String... keys) {
        if (map == null || keys == null || keys.length == 0) {
            return;
        }

        // Missing levels are created. A non-map value in the middle of the path is replaced by a
        // new HashMap and lost. For example, putting x at ("a","b") into {a:5} gives {a:{b:x}}.
        for (int i = 0; i < keys.length - 1; i++) {
            Object object = map.get(keys[i]);
            if (object instanceof Map) {
                map = (Map) object;
            } else {
                object = new HashMap<>();
                map.put(keys[i], object);
                map = (Map) object;
            }
        }
        map.put(keys[keys.length - 1], value);
    }

    /**
     * remove value from map with nested keys
     *
     * @param map  map
     * @param keys keys
     */
    public static void removeNested(Map map, String... keys) {
        if (map == null || keys == null || keys.length == 0) {
            return;
        }

        // Returns without change if any intermediate level is missing or is not a map.
        for (int i = 0; i < keys.length - 1; i++) {
            Object object = map.get(keys[i]);
            if (object instanceof Map) {
                map = (Map) object;
            } else {
                return;
            }
        }
        map.remove(keys[keys.length - 1]);
    }

    /**
     * given a view, find the nearest node below the enclosing CardRoot and dispatch the card
     * to it and all its parent nodes, outermost first
     *
     * @param cardRoot the card
     * @param anchor   the given view
     */
    public static void applyNodes(CardContext cardRoot, View anchor) {
        View current = anchor;
        ViewTreeNode selected = null;

        // Walks up the parents until a view has a listener or a CardRoot is reached. The CardRoot
        // itself is never checked.
        while (null == selected && !(current instanceof CardRoot)) {
            selected = getProperties(current).getListener();
            current = (View) current.getParent();
        }

        if (null == selected) {
            return;
        }

        // The stack reverses the child-to-parent chain, so dispatch runs outermost first.
        Stack<ViewTreeNode> stack = new Stack<>();
        while (null != selected) {
            stack.push(selected);
            selected = selected.getParentNode();
        }

        while (!stack.isEmpty()) {
            ViewTreeNode node = stack.pop();
            if (node == null) {
                break;
            }
            node.dispatch(cardRoot);

        }
    }
}
