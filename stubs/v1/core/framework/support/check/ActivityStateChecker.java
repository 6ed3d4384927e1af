// Stands in for the maker's module-binding framework (v1 core): v1.core.framework.support.check.ActivityStateChecker, with only the members this project calls.
// AUTOSKEL
package v1.core.framework.support.check;

public class ActivityStateChecker {
}
