/*
 * Call result that holds a raw value and serializes it with the default serializer each time get()
 * is called.
 */
package invoke.result;

import remote.core.invoke.Serializers;

public class ResultWrapper extends CallResult {

    private final Object value;

    public ResultWrapper(Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return Serializers.getDefault()
                .serialize(value);
    }
}
