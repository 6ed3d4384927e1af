// Stands in for the maker's remote module-binding framework: remote.core.BootstrapProvider, with only the members this project calls.
// AUTOSKEL
package remote.core;

public interface BootstrapProvider {
}
