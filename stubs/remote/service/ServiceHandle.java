// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): service.ServiceHandle, the services and activities a module offers.
package remote.service;

import remote.ui.request.ActivityRequest;

import java.util.HashMap;
import java.util.Map;

public class ServiceHandle {
    private final String moduleName;

    private final Map<Class<?>, Object> services = new HashMap<>();

    public ServiceHandle(String moduleName) {
        this.moduleName = moduleName;
    }

    public <T> void register(Class<T> api, T implementation) {
        services.put(api, implementation);
    }

    /** The module's implementation of api, or null when it offers none. */
    public <T> T create(Class<T> api) {
        Object service = services.get(api);
        return api.isInstance(service) ? api.cast(service) : null;
    }

    public ActivityRequest createActivityRequest(String activityAlias) {
        return new ActivityRequest(moduleName, activityAlias);
    }
}
