/*
 * Turns a method's return value into a CallResult, choosing the form by the declared class.
 * Converters sit in one static map keyed by Type and shared by every caller. ObjectResult carries
 * a value unchanged, while ResultWrapper defers serialization until get().
 */
package invoke.result;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import remote.core.invoke.InvokeTypes;

public class ResultFactory {

    private static Map<Type, InvokeTypes.Creator> converters = new HashMap<>();

    public static void registerConverter(Type type, InvokeTypes.Creator converter) {
        // A later registration for the same type replaces the earlier one.
        converters.put(type, converter);
    }

    // A registered converter wins; interface results are passed on as they are,
    // anything else is serialized.
    public static CallResult wrap(Class<?> clazz, Object returnValue) {
        // Lookup uses the exact class object, so a subclass of a registered type finds no
        // converter.
        InvokeTypes.Creator converter = converters.get(clazz);
        if (converter != null) {
            return ObjectResult.of(converter.create(returnValue));
        }

        if (clazz.isInterface()) {
            return ObjectResult.of(returnValue);
        }

        return new ResultWrapper(returnValue);
    }

    static class ObjectResult extends CallResult {
        private final Object value;

        private ObjectResult(Object value) {
            this.value = value;
        }

        private static CallResult of(Object value) {
            return new ObjectResult(value);
        }

        @Override
        public Object get() {
            return value;
        }
    }
}
