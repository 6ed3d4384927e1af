/*
 * Stores attribute values per state name, with "normal" as the default state. putAttribute keeps
 * the rule that every attribute set in any other state also has an entry in the normal map,
 * holding NONE when no normal value was given. Because of this, getAttributes can build a map that
 * resets a state's attributes to their normal values.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AttributeStateMap {
    private static final String DEFAULT_STATE = "normal";

    private final Map<String, Map<String, PropertyValue>> stateMap;

    public AttributeStateMap() {
        stateMap = new HashMap<String, Map<String, PropertyValue>>();
    }

    public Map<String, PropertyValue> getStateMap(String state) {
        return stateMap.get(state);
    }

    public void putAttribute(String state, String attributeName, PropertyValue value) {
        Map<String, PropertyValue> temp = stateMap.get(state);
        if (temp == null) {
            temp = new HashMap<String, PropertyValue>();
            stateMap.put(state, temp);
        }
        temp.put(attributeName, value);
        // Example: putAttribute("pressed", "color", v) also adds color=NONE to the normal map, and
        // a later normal value for color overwrites that placeholder.
        if (!DEFAULT_STATE.equals(state)) {
            temp = stateMap.get(DEFAULT_STATE);
            if (temp == null) {
                temp = new HashMap<String, PropertyValue>();
                stateMap.put(DEFAULT_STATE, temp);
            }
            if (!temp.containsKey(attributeName)) {
                temp.put(attributeName, PropertyValue.NONE);
            }
        }
    }

    /**
     * With isIncreased true, or for an unknown state, returns the state's own map (not a copy) or
     * null. Otherwise returns a new map with the same attribute names holding the normal values,
     * so "pressed" with {color} gives {color: the normal color or NONE}. attrsNormal is non-null
     * here because putAttribute creates it for any state that has attributes.
     */
    public Map<String, PropertyValue> getAttributes(String state, boolean isIncreased) {
        Map<String, PropertyValue> attrs = stateMap.get(state);
        if (!isIncreased && attrs != null) {
            Map<String, PropertyValue> result = new HashMap<String, PropertyValue>();
            Map<String, PropertyValue> attrsNormal = stateMap.get(DEFAULT_STATE);
            Set<String> attrNames = attrs.keySet();
            for (String name : attrNames) {
                PropertyValue value = attrsNormal.get(name);
                result.put(name, value == null ? PropertyValue.NONE : value);
            }
            return result;
        }
        return attrs;
    }
}
