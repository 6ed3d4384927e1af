/*
 * Filling and lookup both go through one static map. init registers the built-in registrars once;
 * each registrar is handed the map itself, so it writes entries straight into it. registerAttr
 * adds single entries, and findHandler reads them. Every static method locks on the class, so
 * these calls never run concurrently with each other.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Which skin attribute handler (SkinAttr) handles an attribute name on a view class. The
 * HandlerRegistrars fill it; a lookup walks up the view's class hierarchy.
 */
public final class AttrKeyRegistry {
    /**
     * Shared by all static methods and changed only inside them or inside a registrar they call.
     */
    private static final Map<AttributeKey, Class<? extends SkinAttr>> HANDLERS = new HashMap<>();

    private AttrKeyRegistry() {
    }

    /**
     * An attribute name on a view class.
     */
    public static final class AttributeKey {
        private final String attrName;

        private final Class<?> viewClass;

        /**
         * Either part may be null; equals and hashCode use Objects helpers, so a null name or
         * class still compares and hashes without throwing.
         */
        private AttributeKey(String attrName, Class<?> viewClass) {
            this.attrName = attrName;
            this.viewClass = viewClass;
        }

        public static AttributeKey of(String attrName, Class<?> viewClass) {
            return new AttributeKey(attrName, viewClass);
        }

        /**
         * Same result as of; neither factory caches keys, so each call returns a new key.
         */
        public static AttributeKey create(String attrName, Class<?> viewClass) {
            return of(attrName, viewClass);
        }

        public String getAttrName() {
            return attrName;
        }

        public Class<?> getViewClass() {
            return viewClass;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AttributeKey)) {
                return false;
            }
            AttributeKey other = (AttributeKey) o;
            // Class equality is identity, so a key for a subclass never matches an entry stored
            // under its superclass; findHandler walks the hierarchy for that reason.
            return Objects.equals(attrName, other.attrName) && Objects.equals(viewClass, other.viewClass);
        }

        @Override
        public int hashCode() {
            return Objects.hash(attrName, viewClass);
        }
    }

    /**
     * Read and written only inside the synchronized init, so the class lock guards it.
     */
    private static boolean initialized;

    /**
     * Registers the handlers of every built-in registrar, once.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // Set before any registrar runs, so if a registrar throws, the ones after it are never
        // registered and later init calls will not retry.
        initialized = true;
        register(new AppBarHandlerRegistrar());
        register(new AttributeRegistrarImpl());
        register(new CheckedTextViewSkinConfig());
        register(new CompoundButtonSkinMappings());
        register(new CompoundButtonSkinRegistry());
        register(new ExpandableListIndicatorRegistry());
        register(new ImageViewRegistrar());
        register(new ProgressBarStyleRegistry());
        register(new SearchViewStyleRegistrar());
        register(new SeekBarRegistrar());
        register(new SpinnerStyleRegistrar());
        register(new TabLayoutAttributeRegistry());
        register(new TagRegistrar());
        register(new TextInputPasswordToggleProvider());
        register(new TextViewAttrRegistry());
        register(new ToolbarAttrRegistrar());
    }

    /**
     * Maps the attribute name on the view class to its handler, replacing an earlier mapping.
     */
    public static synchronized void registerAttr(String attrName, Class<? extends SkinAttr> attr, Class<?> view) {
        HANDLERS.put(AttributeKey.of(attrName, view), attr);
    }

    /**
     * A null registrar is ignored rather than rejected.
     */
    public static synchronized void register(HandlerRegistrar registrar) {
        if (registrar != null) {
            registrar.registerHandlers(HANDLERS);
        }
    }

    /**
     * The handler of the attribute on the view's class or its nearest superclass; null when none.
     */
    public static synchronized Class<? extends SkinAttr> findHandler(String attrName, View view) {
        if (attrName == null || view == null) {
            return null;
        }
        // For a view of class B extending A extending View, this tries (name, B), then (name, A),
        // then (name, View) and upward, stopping before Object; the first hit is returned, so the
        // most specific class wins.
        for (Class<?> cls = view.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Class<? extends SkinAttr> handler = HANDLERS.get(AttributeKey.of(attrName, cls));
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }
}
