/*
 * Maps tag names to shared component instances, and module names to ability classes, in two static
 * HashMaps. The static block fills the component map when the class loads. Each component goes
 * under its own tag name, and MultiTagComponent goes under each alias it reports. Lookups by an
 * unknown tag fall back to the "div" entry, so getComponent returns null only when nothing is
 * stored under "div".
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.quickcard.views.list.ListComponent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of card components by tag name; unknown tags fall back to "div".
 */
public class CardComponentRegistry {
    private static final String TAG = "ComponentRegistry";

    private static final Map<String, BaseCardComponent> components = new HashMap<String, BaseCardComponent>();

    @Nullable
    public static BaseCardComponent getComponent(String name) {
        BaseCardComponent component = components.get(name);
        if (component == null) {
            component = components.get("div");
        }

        return component;
    }

    @NonNull
    public static List<String> getComponentNames() {
        Set<String> names = components.keySet();
        // Returns a new list each time, so callers can change it without touching the registry;
        // its order follows HashMap iteration.
        return new LinkedList<String>(names);
    }

    /**
     * Ability classes registered by module name (for example "@system.prompt"). A later registration
     * with the same name replaces the earlier class.
     */
    private static final Map<String, Class<?>> abilityClasses = new HashMap<String, Class<?>>();

    public static void registerClass(String name, Class<?> abilityClass) {
        DebugLog.info(TAG, "register class " + name);
        abilityClasses.put(name, abilityClass);
    }

    @Nullable
    public static Class<?> getRegisteredClass(String name) {
        return abilityClasses.get(name);
    }

    /**
     * A later component with the same tag replaces the earlier one, because putComponent
     * overwrites the map entry.
     */
    public static void register(BaseCardComponent component) {
        putComponent(component.getTagName(), component);
    }

    private static void putComponent(String name, BaseCardComponent component) {
        DebugLog.info(TAG, "register " + name);
        components.put(name, component);
    }

    public static void registerAliases(@NonNull BaseCardComponent component) {
        String[] aliases = component.getTagNames();
        // A null or empty alias array adds nothing. getTagName() is not used here, so a component
        // registered only through this method is reachable only under its aliases.
        if (aliases != null && aliases.length > 0) {
            for (String affix : aliases) {
                putComponent(affix, component);
            }
        }
    }

    static {
        register(new DivComponent());
        register(new NativeViewComponent());
        register(new SimpleCardComponent());
        register(new StackViewFactory());
        register(new ListComponent());
        registerAliases(new MultiTagComponent());
    }
}
