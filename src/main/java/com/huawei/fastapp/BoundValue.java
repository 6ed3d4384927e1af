/*
 * Caches one value resolved from a CardContext for a parsed key path and hands it to a
 * ModelChangeListener. fetchAndNotify passes the cached value when hasValue is set; otherwise it
 * first asks source.resolveValue(this) and caches the result. markStale clears hasValue so the
 * next fetchAndNotify resolves again. notified records that the listener has seen the current
 * value, and the owning ViewTreeNode is held only weakly.
 */
package com.huawei.fastapp;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public class BoundValue {
    private final CardContext source;
    private final ComponentSpec keyPath;
    private final ModelChangeListener callback;

    /**
     * hasValue means the cached value is current; notified means the callback has received it
     * since it last changed.
     */
    boolean hasValue;
    boolean notified;

    private WeakReference<ViewTreeNode> ownerRef;
    private Object value;

    public BoundValue(CardContext source, ComponentSpec keyPath, ModelChangeListener onModelDidChange) {
        this.source = source;
        this.keyPath = keyPath;
        callback = onModelDidChange;
        hasValue = false;
    }

    public BoundValue(CardContext source, String keyPath, ModelChangeListener onModelDidChange) {
        this.source = source;
        this.keyPath = ComponentSpec.parse(keyPath);
        callback = onModelDidChange;
    }

    public Object getValue() {
        return value;
    }

    public ViewTreeNode getOwner() {
        return ownerRef != null ? ownerRef.get() : null;
    }

    public ComponentSpec getKeyPath() {
        return keyPath;
    }

    public Set<String> getKeys() {
        return keyPath != null ? keyPath.getKeys() : Collections.<String>emptySet();
    }

    public Set<String> getAllKeys() {
        return keyPath != null ? keyPath.getAllKeys() : Collections.<String>emptySet();
    }

    public boolean isNotified() {
        return notified;
    }

    public boolean isValueSet() {
        return hasValue;
    }

    public void markStale() {
        hasValue = false;
    }

    public void setOwner(ViewTreeNode owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    /**
     * notified is reset only when the new value differs by Objects.equals, so storing an equal
     * value still counts as delivered.
     */
    public void setValue(Object value) {
        boolean sameValue = Objects.equals(value, this.value);

        this.value = value;
        hasValue = true;

        if (!sameValue) {
            notified = false;
        }
    }

    /**
     * With a null callback nothing is resolved and neither flag changes.
     */
    public void fetchAndNotify() {
        if (callback != null) {
            if (hasValue) {
                notified = true;
                callback.accept(value);
            } else {
                Object tmpValue = source.resolveValue(this);

                value = tmpValue;
                notified = true;
                hasValue = true;

                callback.accept(tmpValue);
            }
        }
    }

    /**
     * hasValue is set first, so fetchAndNotify takes the cached branch and never calls
     * resolveValue from here.
     */
    public void setValueAndNotify(Object value) {
        this.value = value;
        hasValue = true;
        fetchAndNotify();
    }
}
