package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of ValueResolvers indexed by name.
 *
 */
public final class ValueResolverRegistry {
    private static final Map<String, ValueResolver> resolvers = new HashMap<String, ValueResolver>();

    /**
     * Returns the live map, so changes made through it change the registry itself.
     */
    public static Map<String, ValueResolver> getResolvers() {
        return resolvers;
    }

    /**
     * Register a ValueResolver for the given name.
     *
     * @param name resolver name
     * @param resolver ValueResolver
     */
    public static void register(String name, ValueResolver resolver) {
        // Registering an existing name replaces the earlier resolver.
        resolvers.put(name, resolver);
    }

    /**
     * A functional interface for a value resolver.
     */
    public interface ValueResolver {
        /**
         * Resolves a value from the given cache.
         *
         * @param cache cache interface
         * @return resolved value
         */
        String resolve(CacheInterface cache);
    }
}
