// Stands in for the maker's remote module-binding framework: remote.core.RemoteApp, with only the members this project calls.
// AUTOSKEL
package remote.core;

public class RemoteApp {
}
