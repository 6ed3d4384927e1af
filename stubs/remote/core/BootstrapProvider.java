// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.BootstrapProvider, which gives the bootstrap of a remote module.
package remote.core;

public interface BootstrapProvider {
    Object getRemoteModuleBootstrap(String connector);
}
