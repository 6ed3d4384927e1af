/*
 * Creates and caches service objects keyed by class, from a list of entries of type c. getService
 * finds the entry for a class. When h() is true for that entry, the first instance created is
 * cached and reused; otherwise each call builds a new one. An instance comes from e() when that is
 * non-null, and is otherwise built by reflection from the class returned by g().
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.core.c;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service Repository
 *
 */
public final class ServiceRepository {
    /**
     * Keyed by f() of each entry; a later entry with the same key replaces an earlier one.
     */
    private final Map<Class<?>, c> factories = new HashMap<>();

    private final Map<Class<?>, Object> instances = new HashMap<>();

    ServiceRepository(List<c> repository) {
        registerServices(repository);
    }

    private static Object createService(final ServiceHost helper, final c entry) {
        if (entry.e() != null) {
            return entry.e();
        }

        Class<?> clazz = entry.g();
        if (clazz == null) {
            return null;
        }

        try {
            // Constructors are tried in this order: (Context, ServiceHost), then (Context), then
            // the no-argument newInstance. Any instantiation, access or invocation exception is
            // logged and yields null.
            Constructor constructor = findConstructor(clazz, Context.class, ServiceHost.class);
            if (constructor != null) {
                return constructor.newInstance(helper.getContext(), helper);
            } else {
                constructor = findConstructor(clazz, Context.class);
                if (constructor != null) {
                    return constructor.newInstance(helper.getContext());
                }
            }
            return clazz.newInstance();
        } catch (InstantiationException ex) {
            Log.e("ServiceRepository", "Instantiate service exception " + ex.getLocalizedMessage());
        } catch (InvocationTargetException ex) {
            Log.e("ServiceRepository", "Instantiate service exception " + ex.getLocalizedMessage());
        } catch (IllegalAccessException ex) {
            Log.e("ServiceRepository", "Instantiate service exception " + ex.getLocalizedMessage());
        }
        return null;
    }

    private static Constructor findConstructor(Class<?> clazz, Class<?>... parameters) {
        for (Constructor constructor : clazz.getDeclaredConstructors()) {
            Class<?>[] arguments = constructor.getParameterTypes();

            if (arguments.length != parameters.length) {
                continue;
            }

            // every parameter type has to match exactly
            boolean valid = true;

            for (int i = 0; i < parameters.length; i++) {
                // Types are compared by identity, so a constructor taking a subtype or supertype
                // of the requested type does not match.
                if (arguments[i] != parameters[i]) {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                return constructor;
            }
        }
        return null;
    }

    public <T> T getService(final ServiceHost helper, final Class<?> serviceCls) {
        c entry = factories.get(serviceCls);
        if (entry == null) {
            return null;
        }

        if (entry.h()) {
            Object service = instances.get(serviceCls);
            if (service != null) {
                return (T) service;
            }
        }

        Object service = createService(helper, entry);
        // A null result is never cached, so a later call tries to create the service again.
        if (service != null && entry.h()) {
            instances.put(serviceCls, service);
        }
        return (T) service;
    }

    public void registerServices(List<c> repository) {
        if (repository == null) {
            return;
        }

        for (c entry : repository) {
            factories.put(entry.f(), entry);
        }
    }
}
