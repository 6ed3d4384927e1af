/*
 * Reads the states, attributes and text attached to a View into plain strings. forView wraps the
 * view in a ViewStateReader. Each getter fetches the view's NodeProperties through NestedMapUtils;
 * for states and attributes, it copies only the listed keys that have a value, converted with
 * toString. A null view yields an empty map or an empty string rather than an error.
 */
package com.huawei.fastapp;

import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ViewStateCollector {
    public static ViewStateReader forView(View view) {
        return new ViewStateReader(view);
    }

    public static class ViewStateReader {
        private final View view;

        private ViewStateReader(View view) {
            this.view = view;
        }

        /**
         * Keys without a value are skipped, and null names give an empty map. Example: names
         * {"checked","focused"} with only checked present gives {"checked": value.toString()}.
         */
        private Map<String, String> collectStates(Set<String> names,
                                                  NodeProperties properties) {
            Map<String, String> states = new HashMap<>();
            if (names != null) {
                Map<String, PropertyValue> attrMap = properties.getPropertyMap();
                for (String name : names) {
                    PropertyValue value = attrMap.get(name);
                    if (value != null) {
                        states.put(name, value.toString());
                    }
                }
            }
            return states;
        }

        public Map<String, String> getStates() {
            // Returns a new mutable map on each call, so callers may modify the result.
            if (view == null) {
                return new HashMap<>();
            }
            NodeProperties container = NestedMapUtils.getProperties(view);
            return collectStates(container.getStateKeys(), container);
        }

        public String getText() {
            if (view == null) {
                return "";
            }
            NodeProperties container = NestedMapUtils.getProperties(view);
            CharSequence text = container.getText();
            // Missing text is reported as "" instead of null.
            return text != null ? text.toString() : "";
        }

        public Map<String, String> getAttributes() {
            if (view == null) {
                return new HashMap<>();
            }
            NodeProperties container = NestedMapUtils.getProperties(view);
            return collectStates(container.getAttributeKeys(), container);
        }
    }
}
