// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): ui.request.ActivityRequest, a request to open a module's activity.
package remote.ui.request;

public class ActivityRequest extends remote.ui.activity.ActivityRequest {
    public ActivityRequest(String moduleName, String activityAlias) {
        super(moduleName, activityAlias);
    }
}
