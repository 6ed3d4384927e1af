/*
 * Base for registries that supply module bootstraps by connector name. Subclasses fill the map and
 * decide how ModuleRegistry instances are registered.
 */
package remote.module;

import java.util.HashMap;
import java.util.Map;

import remote.core.BootstrapProvider;
import remote.core.RemoteModuleBootstrap;

public abstract class RemoteModuleRegistry implements BootstrapProvider {

  private Map<String, RemoteModuleBootstrap> mRemoteModuleBootstrapMap;

  protected abstract void registerRemoteModule(Map<String, RemoteModuleBootstrap> map);

  // The bootstrap map is filled lazily on first lookup.
  public synchronized Object getRemoteModuleBootstrap(String connector) {
    if (mRemoteModuleBootstrapMap == null) {
      mRemoteModuleBootstrapMap = new HashMap<>();
      // Runs only once, on the first lookup; since the method is synchronized, concurrent first
      // lookups cannot fill the map twice.
      registerRemoteModule(mRemoteModuleBootstrapMap);
    }
    return mRemoteModuleBootstrapMap.get(connector);
  }

  public abstract void register(ModuleRegistry registry);
}
