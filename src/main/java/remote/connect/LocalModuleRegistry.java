/*
 * In-memory ModuleRegistry that maps module names to RemoteModule instances and resolves a name to
 * that module's service handle. When constructed with true, it hands itself to BootstrapRegistry.
 */
package remote.connect;

import java.util.HashMap;
import java.util.Map;

import remote.module.BootstrapRegistry;
import remote.module.ModuleRegistry;
import remote.service.RemoteModule;
import remote.service.ServiceHandle;

public class LocalModuleRegistry implements ModuleRegistry {

    private Map<String, RemoteModule> modules = new HashMap<String, RemoteModule>();

    public LocalModuleRegistry(boolean bRegister) {
        if (bRegister) {
            BootstrapRegistry.register(this);
        }
    }

    // The first module registered under a name is kept.
    @Override
    public void addRemoteModule(String moduleName, RemoteModule remoteApp) {
        RemoteModule m = modules.get(moduleName);
        if (m == null) {
            modules.put(moduleName, remoteApp);
        }
    }

    /**
     * Empties the map, so a name that was cleared can be registered again by addRemoteModule.
     */
    protected void clear() {
        modules.clear();
    }

    @Override
    public ServiceHandle lookup(String moduleName) {
        // An unknown name yields null rather than an exception.
        RemoteModule moduleApp = modules.get(moduleName);
        if (moduleApp != null) {
            return moduleApp.getServiceHandle();
        }
        return null;
    }

    public RemoteModule getModule(String moduleName) {
        return modules.get(moduleName);
    }
}
