/*
 * Builds a FlexData container tree from a card's JSON description. parseCard checks the root's
 * name, type and children, then creates the card container and attaches its "for", "if", "show",
 * "style" and "preload" attributes. It passes the children to parseChildren, which recurses
 * through parseChild for nested containers and leaves. The card itself is passed down as root, so
 * every named nested container takes the card's name as prefix and is registered with the layout
 * engine. Entries with a missing or unknown type, and containers without children, are logged and
 * dropped rather than failing the parse.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.data.FlexData;

/**
 * Parse card layout by the json file.
 */
public class CardLayoutParser {
    private static final String TAG = "CardLayoutParser";

    private final FlexibleLayoutEngine layout;

    /**
     * Constructor.
     *
     * @param layout FlexibleLayout
     */
    public CardLayoutParser(@NonNull FlexibleLayoutEngine layout) {
        this.layout = layout;
    }

    /**
     * A value counts as a template only when it starts with "{{" and ends with "}}":
     * "{{item.title}}" passes, while "item.title" and "{{item" fail, and null fails instead of
     * throwing.
     */
    static boolean isTemplateExpression(String data) {
        return data != null && data.startsWith("{{") && data.endsWith("}}");
    }

    /**
     * The type picks the branch. Container types need a non-empty children array and recurse. Leaf
     * types take their data and attributes directly. Anything else is skipped with a warning.
     */
    private void parseChild(FlexData.ContainerNode root, FlexData.ContainerNode parent, JSONObject json) {
        String type = json.optString("type", "");
        if (TextUtils.isEmpty(type)) {
            LogDispatcher.warn(TAG, "Ignore dirty data.");
        } else if (CardTypeChecker.isContainerType(type)) {
            JSONArray childJson = json.optJSONArray("children");
            if (childJson == null || childJson.length() == 0) {
                LogDispatcher.warn(TAG, "Ignore dirty data.");
                return;
            }
            FlexData.ContainerNode node = FlexData.newContainer(type);
            applyForCondition(node, json);
            applyContainerIfCondition(node, json);
            applyContainerShow(node, json);
            applyContainerStyle(node, json);
            applyPreload(node, json);
            // Children are parsed before the node is added to its parent, so the parent receives a
            // fully built subtree.
            parseChildren(root, node, childJson);
            parent.addChild(node);
            String name = json.optString("name");
            if (!TextUtils.isEmpty(name)) {
                // The prefix comes from root, not from parent: a container named "list" inside
                // card "home" becomes "home#list" at any nesting depth.
                node.setName(root.getName() + "#" + name);
                this.layout.registerDataListener(node);
            }
        } else if (CardTypeChecker.isLeafType(type)) {
            Object data = json.opt("data");
            // opt returns the raw value, which may be a JSONObject, another type or null;
            // JsonWrapperUtils converts it before it becomes the leaf's data.
            FlexData.LeafNode leaf = FlexData.newLeaf(type).setData(JsonWrapperUtils.toJsonObject(data));
            applyLeafIfCondition(leaf, json);
            applyLeafShow(leaf, json);
            applyLeafStyle(leaf, json);
            if (data instanceof JSONObject) {
                wrapTemplateValues((JSONObject) data);
            }
            parent.addChild(leaf);
        } else {
            LogDispatcher.warn(TAG, "Ignore dirty data.");
        }
    }

    /**
     * Array entries that are not JSON objects, such as strings, numbers or nulls, are skipped
     * without the warning that parseChild logs.
     */
    private void parseChildren(FlexData.ContainerNode root, FlexData.ContainerNode node, JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                parseChild(root, node, json);
            }
        }
    }

    /**
     * optString yields "" when "for" is absent, and "" fails the template check, so plain or
     * missing values add no attribute.
     */
    void applyForCondition(FlexData.ContainerNode node, JSONObject json) {
        String expr = json.optString("for");
        if (isTemplateExpression(expr)) {
            node.addAttribute(new ReportingDataProvider(expr));
        }
    }

    void applyLeafIfCondition(FlexData.LeafNode node, JSONObject json) {
        String expr = json.optString("if");
        if (isTemplateExpression(expr)) {
            node.addAttribute(new IfExpression(expr));
        }
    }

    void applyContainerIfCondition(FlexData.ContainerNode node, JSONObject json) {
        String expr = json.optString("if");
        if (isTemplateExpression(expr)) {
            node.addAttribute(new IfExpression(expr));
        }
    }

    /**
     * Parse
     *
     * @param json root JSONObject
     * @return card data node
     */
    public FlexData.ContainerNode parseCard(@NonNull JSONObject json) {
        // Each of the three checks returns null, so callers must handle a null card when the name
        // or type is missing or the children array is missing or empty.
        String cardName = json.optString("name", "");
        if (TextUtils.isEmpty(cardName)) {
            LogDispatcher.warn(TAG, "Ignore dirty data.");
            return null;
        }
        String cardType = json.optString("type", "");
        if (TextUtils.isEmpty(cardType)) {
            LogDispatcher.warn(TAG, "Ignore dirty data.");
            return null;
        }
        JSONArray children = json.optJSONArray("children");
        if (children == null || children.length() == 0) {
            LogDispatcher.warn(TAG, "Ignore dirty data.");
            return null;
        }
        FlexData.ContainerNode card = FlexData.newContainer(cardType).setName(cardName);
        applyForCondition(card, json);
        applyContainerIfCondition(card, json);
        applyContainerShow(card, json);
        applyContainerStyle(card, json);
        applyPreload(card, json);
        // The card is passed as both root and parent, so its direct children attach to it and
        // nested names use its name as prefix.
        parseChildren(card, card, children);
        return card;
    }

    /**
     * A preload block is used only if it has a non-empty "task". Its optional "data" object has
     * its template values wrapped, and is then converted and passed together with the engine to
     * PreloadTask.
     */
    void applyPreload(FlexData.ContainerNode node, JSONObject json) {
        JSONObject preload = json.optJSONObject("preload");
        if (preload != null) {
            String command = preload.optString("task");
            if (!TextUtils.isEmpty(command)) {
                JSONObject param = preload.optJSONObject("data");
                if (param != null) {
                    wrapTemplateValues(param);
                }
                node.addAttribute(new PreloadTask(this.layout, command, JsonWrapperUtils.toJsonObject(param)));
            }
        }
    }

    void applyLeafShow(FlexData.LeafNode node, JSONObject json) {
        String expr = json.optString("show");
        if (isTemplateExpression(expr)) {
            node.addAttribute(new ConditionalDataProvider(expr));
        }
    }

    void applyContainerShow(FlexData.ContainerNode node, JSONObject json) {
        String expr = json.optString("show");
        if (isTemplateExpression(expr)) {
            node.addAttribute(new ConditionalDataProvider(expr));
        }
    }

    /**
     * A string style and an object style each build a TemplateDataSource through the matching
     * constructor; any other type, or no style at all, adds nothing.
     */
    void applyLeafStyle(FlexData.LeafNode node, JSONObject json) {
        Object style = json.opt("style");
        if (style instanceof String) {
            node.addAttribute(new TemplateDataSource((String) style));
        } else if (style instanceof JSONObject) {
            node.addAttribute(new TemplateDataSource((JSONObject) style));
        }
    }

    void applyContainerStyle(FlexData.ContainerNode node, JSONObject json) {
        Object style = json.opt("style");
        if (style instanceof String) {
            node.addAttribute(new TemplateDataSource((String) style));
        } else if (style instanceof JSONObject) {
            node.addAttribute(new TemplateDataSource((JSONObject) style));
        }
    }

    /**
     * Replaces each value whose string form is a template with a VariableExpression, in place: in
     * {"price":"{{p}}","unit":"kg"} only "price" is swapped and "unit" is kept.
     */
    void wrapTemplateValues(@NonNull JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.optString(key);
            if (isTemplateExpression(value)) {
                try {
                    // put only replaces an existing key, so the key set being iterated does not
                    // change. A JSONException here is ignored and the value stays a string.
                    json.put(key, new VariableExpression(value));
                } catch (JSONException e) {
                }
            }
        }
    }
}
