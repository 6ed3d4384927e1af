// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.RemoteModuleBootstrap, what a remote module runs when it is first reached.
package remote.core;

public interface RemoteModuleBootstrap {
    void bootstrap(RemoteApp app);
}
