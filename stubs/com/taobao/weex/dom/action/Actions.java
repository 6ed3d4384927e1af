// Stand-in for the JS bridge's DOM action parser (com.taobao.weex.dom.action.Actions): turns the
// render calls the script side sends ("createBody", "addElement", "updateStyle", ...) into
// FastDomAction records.
package com.taobao.weex.dom.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Actions {
    private static final String STATE_NORMAL = "normal";

    /**
     * One render call; null for a method this parser does not know.
     */
    public static FastDomAction parse(String method, JSONArray args) {
        if (method == null) {
            return null;
        }
        FastDomAction action = new FastDomAction();
        JSONArray a = args == null ? new JSONArray() : args;
        switch (method) {
            case "createBody":
                action.action = FastDomAction.ACTION_CREATE_BODY;
                parseFromJson(a.getJSONObject(0), action);
                break;
            case "addElement":
                action.action = FastDomAction.ACTION_ADD;
                action.parentRef = a.getString(0);
                parseFromJson(a.getJSONObject(1), action);
                action.index = a.size() > 2 && a.get(2) != null ? a.getIntValue(2) : -1;
                break;
            case "removeElement":
                action.action = FastDomAction.ACTION_REMOVE;
                action.ref = a.getString(0);
                break;
            case "moveElement":
                action.action = FastDomAction.ACTION_MOVE;
                action.ref = a.getString(0);
                action.parentRef = a.getString(1);
                action.index = a.size() > 2 && a.get(2) != null ? a.getIntValue(2) : -1;
                break;
            case "updateStyle":
                action.action = FastDomAction.ACTION_UPDATE_STYLE;
                action.ref = a.getString(0);
                putStyles(a.getJSONObject(1), action);
                break;
            case "updateAttrs":
                action.action = FastDomAction.ACTION_UPDATE_ATTRS;
                action.ref = a.getString(0);
                putAll(a.getJSONObject(1), action.attributes);
                break;
            case "addEvent":
                action.action = FastDomAction.ACTION_ADD_EVENT;
                action.ref = a.getString(0);
                addEvents(a.get(1), action);
                break;
            case "removeEvent":
                action.action = FastDomAction.ACTION_REMOVE_EVENT;
                action.ref = a.getString(0);
                addEvents(a.get(1), action);
                break;
            case "createFinish":
                action.action = FastDomAction.ACTION_CREATE_FINISH;
                break;
            case "updateFinish":
                action.action = FastDomAction.ACTION_UPDATE_FINISH;
                break;
            case "refreshFinish":
                action.action = FastDomAction.ACTION_REFRESH;
                break;
            case "updateTitleBar":
                action.action = FastDomAction.ACTION_UPDATE_TITLE_BAR;
                putAll(a.getJSONObject(0), action.attributes);
                break;
            default:
                return null;
        }
        return action;
    }

    /**
     * Fills an action from one element: ref, type, attr, style, event and children.
     */
    public static void parseFromJson(JSONObject element, FastDomAction action) {
        if (element == null || action == null) {
            return;
        }
        if (element.containsKey("ref")) {
            action.ref = element.getString("ref");
        }
        if (element.containsKey("type")) {
            action.type = element.getString("type");
        }
        putAll(element.getJSONObject("attr"), action.attributes);
        putStyles(element.getJSONObject("style"), action);
        addEvents(element.get("event"), action);
        if (element.containsKey("repeatIdx")) {
            action.repeatIdx = element.getIntValue("repeatIdx");
        }
        if (element.containsKey("repeatExp")) {
            action.repeatExp = element.getString("repeatExp");
        }
        JSONArray children = element.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                FastDomAction child = new FastDomAction();
                child.action = FastDomAction.ACTION_ADD;
                child.parentRef = action.ref;
                child.index = i;
                child.source = action.source;
                parseFromJson(children.getJSONObject(i), child);
                action.children.add(child);
            }
        }
    }

    private static void putAll(JSONObject from, Map<String, Object> to) {
        if (from != null) {
            to.putAll(from);
        }
    }

    /**
     * Styles are kept per property and per state: a plain value is the "normal" state's value, an
     * object maps states to values.
     */
    private static void putStyles(JSONObject style, FastDomAction action) {
        if (style == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : style.entrySet()) {
            Map<String, Object> byState = new HashMap<>();
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                byState.putAll((JSONObject) value);
            } else {
                byState.put(STATE_NORMAL, value);
            }
            action.styles.put(entry.getKey(), byState);
        }
    }

    private static void addEvents(Object events, FastDomAction action) {
        if (events instanceof JSONArray) {
            for (Object e : (JSONArray) events) {
                if (e != null) {
                    action.events.add(e.toString());
                }
            }
        } else if (events instanceof String) {
            action.events.add((String) events);
        } else if (events != null) {
            JSONArray array = JSON.parseArray(JSON.toJSONString(events));
            for (Object e : array) {
                action.events.add(String.valueOf(e));
            }
        }
    }
}
