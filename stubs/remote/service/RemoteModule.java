// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): service.RemoteModule, a module with its service handle.
package remote.service;

public class RemoteModule {
    private final String name;

    private final ServiceHandle serviceHandle;

    public RemoteModule(String name) {
        this.name = name;
        this.serviceHandle = new ServiceHandle(name);
    }

    public String getName() {
        return name;
    }

    public ServiceHandle getServiceHandle() {
        return serviceHandle;
    }
}
