// Stands in for the maker's remote module-binding framework: remote.ui.activity.ActivityRequest, with only the members this project calls.
// AUTOSKEL
package remote.ui.activity;

public class ActivityRequest {
}
