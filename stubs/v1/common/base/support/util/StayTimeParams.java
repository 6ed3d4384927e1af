// Stands in for the maker's module-binding framework (v1 core): v1.common.base.support.util.StayTimeParams, with only the members this project calls.
// AUTOSKEL
package v1.common.base.support.util;

public class StayTimeParams {
}
