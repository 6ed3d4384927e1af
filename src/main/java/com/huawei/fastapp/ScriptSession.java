package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * The interface to script session class to provide script session generation and
 * management implementation.
 *
 */
public interface ScriptSession {
    /**
     * Get the evaluate result from runtime.
     *
     * @param script The script to evaluate in string.
     * @return The result to evaluate in object.
     */
    Object evaluate(@NonNull String script);

    /**
     * Get the external global object from runtime.
     *
     * @param name The name of the global object.
     * @return The external global object.
     */
    Object get(String name);

    /**
     * Get the external global values from object.
     *
     * @param names The names of the values.
     * @return The external global values from object.
     */
    Object[] getValues(@NonNull String[] names);

    /**
     * Set the external global object in runtime.
     *
     * @param name The name of the global object.
     * @param value The global object.
     */
    void set(String name, Object value);

    /**
     * Get the id of this script session.
     *
     * @return The id of this script session.
     */
    int getId();

    /**
     * Execute a function with provided parameters.
     *
     * @param functionName The name of the function.
     * @param params       The array of parameter while this is not null.
     * @param types        The array of parameter type.
     * @return The execute result.
     */
    Object call(@NonNull String functionName, @Nullable Collection<String> params,
            @Nullable Collection<String> types);

    /**
     * Close this script session.
     */
    void close();
}
