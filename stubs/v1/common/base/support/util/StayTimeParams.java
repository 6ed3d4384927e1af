// Stands in for the maker's module-binding framework (v1 core): v1.common.base.support.util.StayTimeParams, with only the members this project calls.
// AUTOGEN
package v1.common.base.support.util;

public class StayTimeParams {
    public static Object build(long a0, String a1, String a2) {
        return null;
    }
}
