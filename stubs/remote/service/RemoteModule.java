// Stands in for the maker's remote module-binding framework: remote.service.RemoteModule, with only the members this project calls.
// AUTOGEN
package remote.service;

public class RemoteModule {
    public ServiceHandle getServiceHandle() {
        return null;
    }
}
