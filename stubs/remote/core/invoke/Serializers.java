// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.invoke.Serializers, the serializer in use (by default, values pass as they are
// when they can cross a Bundle, and as their text otherwise).
package remote.core.invoke;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public final class Serializers {
    private static Serializer defaultSerializer = new Serializer() {
        @Override
        public Object serialize(Object value) {
            if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Bundle || value instanceof Parcelable || value instanceof Serializable) {
                return value;
            }
            return String.valueOf(value);
        }
    };

    private Serializers() {
    }

    public static synchronized Serializer getDefault() {
        return defaultSerializer;
    }

    public static synchronized void setDefault(Serializer serializer) {
        if (serializer != null) {
            defaultSerializer = serializer;
        }
    }
}
