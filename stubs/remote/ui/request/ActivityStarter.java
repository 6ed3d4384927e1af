// Stands in for the maker's remote module-binding framework: remote.ui.request.ActivityStarter, with only the members this project calls.
// AUTOGEN
package remote.ui.request;

public class ActivityStarter {
    public static String getInstance() {
        return null;
    }
}
