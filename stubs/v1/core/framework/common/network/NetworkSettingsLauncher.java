// Stands in for the maker's module-binding framework (v1 core): v1.core.framework.common.network.NetworkSettingsLauncher, with only the members this project calls.
// AUTOSKEL
package v1.core.framework.common.network;

public class NetworkSettingsLauncher {
}
