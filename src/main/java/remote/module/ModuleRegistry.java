/*
 * Name-keyed store of remote modules that resolves a name to a service handle.
 */
package remote.module;

import remote.service.RemoteModule;
import remote.service.ServiceHandle;

public interface ModuleRegistry {

  ServiceHandle lookup(String name);

  void addRemoteModule(String name, RemoteModule remoteApp);
}
