// Stands in for the maker's module-binding framework platform library (lib.platform.hmf): services.inject.Injector, which sets an object's String fields named in an
// InjectBindingRegistry.
package lib.platform.hmf.services.inject;

import java.lang.reflect.Field;
import java.util.Map;

public class Injector {
    private final InjectBindingRegistry registry;

    public Injector(InjectBindingRegistry registry) {
        this.registry = registry;
    }

    public Object inject(Object target) {
        if (target == null || registry == null) {
            return target;
        }
        for (Map.Entry<String, String> binding : registry.getBindings().entrySet()) {
            for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(binding.getKey());
                    if (field.getType() == String.class) {
                        field.setAccessible(true);
                        field.set(target, binding.getValue());
                    }
                    break;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                } catch (IllegalAccessException e) {
                    break;
                }
            }
        }
        return target;
    }
}
