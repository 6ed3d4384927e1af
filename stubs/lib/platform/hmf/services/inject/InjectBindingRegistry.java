// Stands in for the maker's module-binding framework platform library (lib.platform.hmf): services.inject.InjectBindingRegistry, the values to inject into a
// protocol object's fields, by field name.
package lib.platform.hmf.services.inject;

import lib.platform.hmf.orb.Codable;

import java.util.HashMap;
import java.util.Map;

public class InjectBindingRegistry implements Codable {
    private HashMap<String, String> bindings = new HashMap<>();

    public void bind(String fieldName, String value) {
        bindings.put(fieldName, value);
    }

    public Map<String, String> getBindings() {
        return bindings;
    }
}
