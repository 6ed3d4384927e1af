// Stands in for the maker's remote module-binding framework: remote.core.Releasable, with only the members this project calls.
// AUTOSKEL
package remote.core;

public interface Releasable {
}
