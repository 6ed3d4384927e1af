// Stands in for the maker's module-binding framework (v1 core): v1.common.engine.core.install.AppInstallUtils, with only the members this project calls.
// AUTOSKEL
package v1.common.engine.core.install;

public class AppInstallUtils {
}
