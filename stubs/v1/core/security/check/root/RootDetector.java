// Stands in for the maker's module-binding framework (v1 core): v1.core.security.check.root.RootDetector, with only the members this project calls.
// AUTOGEN
package v1.core.security.check.root;

public class RootDetector {
    public static boolean isRooted() {
        return false;
    }
}
