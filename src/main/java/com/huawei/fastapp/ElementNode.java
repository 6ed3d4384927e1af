/*
 * Mutable tree node that holds a parsed element: its type, ref, text content, child nodes, event
 * names, attributes and nested style maps. Collections start as null and are replaced whole
 * through setters, except children, which addChild can create lazily. getAttrValue turns an
 * attribute's typed value into a string. ElementKeys names the keys for these parts.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ElementNode.
 *
 */
public class ElementNode {
    private String type;
    private String ref;
    private String content;
    private List<ElementNode> children;
    private Set<String> events;
    private Map<String, PropertyValue> attrs;
    private Map<String, Map<String, PropertyValue>> styles;
    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public List<ElementNode> getChildren() {
        return children;
    }

    /**
     * addChild.
     *
     * @param child child
     */
    public void addChild(ElementNode child) {
        // Because creation is lazy, getChildren returns null rather than an empty list until a
        // child is added or setChildren is called.
        if (children == null) {
            children = new ArrayList<ElementNode>();
        }
        children.add(child);
    }

    public void setChildren(List<ElementNode> children) {
        this.children = children;
    }

    public Set<String> getEvents() {
        return events;
    }

    public void setEvents(Set<String> events) {
        this.events = events;
    }

    public void setAttrs(Map<String, PropertyValue> attrs) {
        this.attrs = attrs;
    }

    public Map<String, Map<String, PropertyValue>> getStyles() {
        return styles;
    }

    public void setStyles(Map<String, Map<String, PropertyValue>> styles) {
        this.styles = styles;
    }

    public Map<String, PropertyValue> getAttrs() {
        return attrs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    /**
     * getAttrValue.
     *
     * @param attrKey attrKey
     * @return value
     */
    public String getAttrValue(String attrKey) {
        // A null attribute map, a missing key or a value of any other subtype all give null. A
        // null value fails every instanceof check below.
        if (attrs == null) {
            return null;
        }
        PropertyValue attrValue = attrs.get(attrKey);
        String result = null;
        if (attrValue instanceof PropertyValue.ComponentStyleValue) {
            ComponentSpec componentSpec = attrValue.getComponentSpec();
            // A component value without a spec also gives null.
            if (componentSpec == null) {
                return result;
            }
            result = componentSpec.getValue();
        } else if (attrValue instanceof PropertyValue.StringStyleValue) {
            result = attrValue.getStringValue();
        } else if (attrValue instanceof PropertyValue.NumberStyleValue) {
            // The number is turned into text with String.valueOf, so the result follows Java's
            // default formatting for its type.
            result = String.valueOf(attrValue.getNumberValue());
        }
        return result;
    }

    public interface ElementKeys {
        String TYPE = "type";
        String REF = "ref";
        String ATTR = "attr";
        String STYLE = "style";
        String EVENT = "event";
        String CHILDREN = "children";
    }
}
