/*
 * Static front for one shared app module registry: it looks up bootstrap objects by tag and
 * registers ModuleRegistry instances with it.
 */
package remote.module;

public class BootstrapRegistry {

  static com.huawei.fastapp.remote.AppRemoteModuleRegistry registry = new com.huawei.fastapp.remote.AppRemoteModuleRegistry();

  public static Object getBootstrap(String moduleTag) {
    return registry.getRemoteModuleBootstrap(moduleTag);
  }

  public static void register(ModuleRegistry moduleRegistry) {
    registry.register(moduleRegistry);
  }
}
