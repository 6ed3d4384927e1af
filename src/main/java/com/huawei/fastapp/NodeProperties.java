/*
 * Collects the state of one rendered node: fields overwritten by plain setters, plus maps for
 * event handlers, extras, bound property values and views keyed by class name. Extras, style,
 * views and properties are created lazily on first need, while eventHandlers exists from
 * construction. Text is fixed by the first setText call.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NodeProperties {
    private String name;

    private CharSequence text;

    private Set<String> keys;

    private Set<String> classNames;

    private ComponentHolder border;

    private float[] radii;

    private String description;

    /**
     * Set by the first setText, after which the text no longer changes.
     */
    private boolean textSet;

    /**
     * Width and height start at -1 until set.
     */
    private float width = -1;

    private float height = -1;

    /**
     * visible and clickable start false.
     */
    private boolean visible = false;

    private boolean clickable = false;

    private NodeStyle style;

    /**
     * Created eagerly, so getEventHandlers never returns null; putEventHandler replaces an
     * existing handler of the same name.
     */
    private Map<String, PropertyValue> eventHandlers = new HashMap<>();

    private Map<String, Object> extras;

    /**
     * The current value of each style and attribute bound on the view, by name (see setProperty).
     */
    private Map<String, PropertyValue> properties;

    /**
     * Views keyed by class name; null until the first putView.
     */
    private Map<String, View> views;

    private ViewTreeNode listener;

    public void setName(String name) {
        this.name = name;
    }

    public void setKeys(Set<String> keys) {
        this.keys = keys;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Map<String, PropertyValue> getEventHandlers() {
        return eventHandlers;
    }

    public Set<String> getClassNames() {
        return classNames;
    }

    public ComponentHolder getBorder() {
        return border;
    }

    public float[] getRadii() {
        return radii;
    }

    public String getDescription() {
        return description;
    }

    @Nullable
    public NodeStyle getStyle() {
        return style;
    }

    @Nullable
    public ViewTreeNode getListener() {
        return listener;
    }

    public CharSequence getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    @NonNull
    public Map<String, Object> getExtras() {
        if (extras == null) {
            // Initial capacity 10; later calls return the same map, so callers may fill it
            // directly.
            extras = new HashMap<>(10);
        }
        return extras;
    }

    public Set<String> getKeys() {
        return keys;
    }

    @Nullable
    public View getView(String className) {
        // Returns null both when no view was ever stored and when none is stored under this class
        // name.
        if (views == null) {
            return null;
        }
        return views.get(className);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    @NonNull
    public NodeStyle getOrCreateStyle() {
        // Creates the style once; getStyle stays null until this is first called.
        if (style == null) {
            style = new NodeStyle();
        }
        return style;
    }

    public void putView(String className, View component) {
        if (views == null) {
            views = new HashMap<>();
        }
        views.put(className, component);
    }

    public void putEventHandler(String name, PropertyValue value) {
        eventHandlers.put(name, value);
    }

    public void setClassNames(Set<String> classNames) {
        this.classNames = classNames;
    }

    public void setBorder(ComponentHolder border) {
        this.border = border;
    }

    public void setRadii(float[] radii) {
        this.radii = radii;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setListener(ViewTreeNode listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        // Only the first call takes effect, even if it passed null; later calls are ignored.
        if (this.textSet) {
            return;
        }
        this.text = text;
        textSet = true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Records the value last bound under the name, so the card's data api reads what the view
     * shows; null removes it.
     */
    public void setProperty(String name, PropertyValue value) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    @Nullable
    public PropertyValue getProperty(String name) {
        return properties == null ? null : properties.get(name);
    }

    /**
     * Every bound style and attribute by name; empty, never null, before the first setProperty.
     */
    @NonNull
    public Map<String, PropertyValue> getPropertyMap() {
        if (properties == null) {
            properties = new HashMap<>();
        }
        return properties;
    }

    /**
     * The attribute names given by setKeys; null until then.
     */
    @Nullable
    public Set<String> getStateKeys() {
        // Returns the same set as getKeys.
        return keys;
    }

    /**
     * The names of the styles bound on the view so far (see setProperty).
     */
    @NonNull
    public Set<String> getAttributeKeys() {
        // The key set is a live view of the property map, so removing a name from it also removes
        // that property.
        return getPropertyMap().keySet();
    }
}
