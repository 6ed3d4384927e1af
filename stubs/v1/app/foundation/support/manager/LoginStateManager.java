// Stands in for the maker's module-binding framework (v1 core): v1.app.foundation.support.manager.LoginStateManager, with only the members this project calls.
// AUTOGEN
package v1.app.foundation.support.manager;

public class LoginStateManager {
    public static String getInstance() {
        return null;
    }
}
