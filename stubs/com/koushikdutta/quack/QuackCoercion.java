// Stand-in for the Quack JavaScript engine (QuickJS binding; not served by any registry). The engine is not rebuilt: objects keep the properties set on them, scripts evaluate to undefined (null).
package com.koushikdutta.quack;

public interface QuackCoercion<T, F> {
    T coerce(Class clazz, F o);
}
