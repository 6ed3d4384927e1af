// Stands in for the maker's module-binding framework (v1 core): v1.common.framework.util.ui.color.ColorHelper, with only the members this project calls.
// AUTOGEN
package v1.common.framework.util.ui.color;

public class ColorHelper {
    public static boolean isDarkColor(int a0) {
        return false;
    }
}
