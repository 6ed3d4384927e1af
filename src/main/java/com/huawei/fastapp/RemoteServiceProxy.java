package com.huawei.fastapp;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.orb.exception.ApiNotExistException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service proxy
 */
public abstract class RemoteServiceProxy<T> implements ServiceContract {

    private T instance;

    private String serviceName;

    /**
     * Shared by every proxy subclass and keyed only by action name, so registering an action name
     * that is already present replaces its specs for all proxies.
     */
    private static Map<String, List<ParamSpec>> paramTypes = new HashMap<>();

    /**
     * Constructor
     *
     * @param builder builder
     */
    public RemoteServiceProxy(Builder builder) {
        ServiceEntry entry = RemoteConnector.getInstance().lookup(builder.lookupKey);
        if (!TextUtils.isEmpty(builder.serviceName)) {
            this.serviceName = builder.serviceName;
        }
        // Options are sent only when the entry has an interceptor, and they ask it to skip
        // interception. Otherwise the options stay null.
        Bundle options = null;
        if (entry.getInterceptor() != null) {
            options = new Bundle();
            options.putBoolean("DoNotIntercept", true);
        }
        // An unset or empty service name creates the default service. A set name selects the
        // service by name.
        instance = TextUtils.isEmpty(serviceName) ? entry.create(getServiceClass(), options)
                : entry.createByName(getServiceClass(), serviceName, options);
        // The service cannot be null.
        if (instance == null) {
            // Construction fails here, so a proxy built through the Builder never holds a null
            // instance.
            throw new ApiNotExistException();
        }
    }

    /**
     * Constructor
     *
     */
    public RemoteServiceProxy(T instance) {
        // A proxy built this way has a null service name and never performs a lookup.
        this.instance = instance;
    }

    /**
     * Create a builder object for {@link RemoteServiceProxy}
     *
     * @return builder object
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Register the parameter specifications of an action.
     *
     * @param action    Action name
     * @param paramSpec Parameter type specification
     */
    protected static void registerParams(String action, ParamSpec... paramSpec) {
        // The order of the specs must match the argument order that castArgs later receives.
        List<ParamSpec> list = Arrays.asList(paramSpec);
        paramTypes.put(action, list);
    }

    /**
     * Type conversion
     *
     * @param spec Parameter specification
     * @param arg  Parameter object
     * @return Converted object
     */
    protected Object castArg(ParamSpec spec, Object arg) {
        // Each argument must implement TypeCaster. Otherwise this throws ClassCastException, and a
        // null argument throws NullPointerException.
        return ((TypeCaster) arg).cast(spec.getType());
    }

    /**
     * Convert all arg objects.
     *
     * @param name Action name
     * @param args Arg objects
     * @return Converted objects
     */
    protected Object[] castArgs(String name, Object... args) {
        List<ParamSpec> list = paramTypes.get(name);
        // An unregistered action and a count mismatch both return an empty array instead of
        // throwing. For example, an action registered with 2 specs and called with 3 args gets an
        // empty array, which looks the same as a zero-argument call.
        if (list == null || list.size() != args.length) {
            return new Object[0];
        }

        Object[] ret = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            ret[i] = castArg(list.get(i), args[i]);
        }
        return ret;
    }

    @Override
    public void release() {
    }

    /**
     * Obtain the service name.
     *
     * @return Service name
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Obtain the service class type.
     *
     * @return Service class type
     */
    public abstract Class<T> getServiceClass();

    /**
     * Get the name of this proxy.
     *
     * @return Name
     */
    public abstract String getName();

    /**
     * Always throws {@link ApiNotExistException}.
     *
     * @param api  Api name
     * @param args Arguments
     * @return never returns
     */
    public Object invokeFallback(String api, Object... args) {
        throw new ApiNotExistException();
    }

    /**
     * Obtain the service instance.
     *
     * @return Service instance
     */
    public T getInstance() {
        return instance;
    }

    /**
     * Set the service instance.
     *
     * @param instance Service instance
     */
    public void setInstance(T instance) {
        this.instance = instance;
    }

    /**
     * Builder object
     */
    public static class Builder {

        private String lookupKey;

        private String serviceName;

        /**
         * Constructor
         */
        private Builder() {
        }

        /**
         * Set the service name.
         *
         * @param serviceName Service name
         * @return this
         */
        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        /**
         * Construct the corresponding {@link RemoteServiceProxy}
         *
         * @param clazz {@link RemoteServiceProxy} argument constructor
         * @return {@link RemoteServiceProxy}
         * @throws NoSuchMethodException     ServiceProxy2Clazz has no constructor with only one Builder parameter.
         * @throws IllegalAccessException    No permission for the getConstructor and newInstance methods.
         * @throws InvocationTargetException The constructor cannot be invoked.
         * @throws InstantiationException    The object cannot be constructed by using the constructor.
         */
        public RemoteServiceProxy build(Class<?> clazz) throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException, InstantiationException {
            // getConstructor finds only a public constructor that takes a single Builder.
            // Exceptions from that constructor, such as ApiNotExistException, arrive wrapped in
            // InvocationTargetException.
            Constructor<?> constructor = clazz.getConstructor(Builder.class);
            Object object = constructor.newInstance(this);
            return (RemoteServiceProxy) object;
        }

        /**
         * Set the lookupKey.
         *
         * @param lookupKey Lookup key
         * @return this
         */
        public Builder setLookupKey(String lookupKey) {
            this.lookupKey = lookupKey;
            return this;
        }
    }
}
