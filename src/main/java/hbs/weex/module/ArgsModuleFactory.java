/*
 * Builds Weex module instances from a class. It passes the stored constructor arguments when any
 * are set and uses the no-argument constructor otherwise. It also carries a cacheable flag that
 * defaults to true.
 */
package hbs.weex.module;

import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;

public class ArgsModuleFactory<T extends WXModule> extends TypeModuleFactory<T> {

    private Object[] arguments;

    private boolean cacheable = true;

    public ArgsModuleFactory(Class<T> clz) {
        super(clz);
    }

    public void setArguments(Object... arguments) {
        // Keeps the caller's array itself, unlike the array constructor, which stores a clone.
        this.arguments = arguments;
    }

    public boolean getCacheable() {
        return cacheable;
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (arguments == null) {
            return mClazz.newInstance();
        }
        // Each argument must be non-null, and the constructor is looked up by the arguments' exact
        // runtime classes. For example, arguments ("a", 3) need a public constructor taking
        // (String, Integer), not (String, int).
        Class<?>[] types = new Class[arguments.length];
        for (int i = 0; i < arguments.length; ++i) {
            types[i] = arguments[i].getClass();
        }
        return mClazz.getConstructor(types).newInstance(arguments);
    }

    public ArgsModuleFactory(Class<T> clz, Object[] arguments) {
        super(clz);
        this.arguments = arguments.clone();
    }

    public ArgsModuleFactory(Class<T> clz, Object[] arguments, boolean isCacheable) {
        this(clz, arguments);
        this.cacheable = isCacheable;
    }
}
