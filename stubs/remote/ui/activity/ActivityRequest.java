// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): ui.activity.ActivityRequest, a request to open a module's activity.
package remote.ui.activity;

import android.content.Intent;

public class ActivityRequest {
    private final String moduleName;

    private final String activityAlias;

    public ActivityRequest(String moduleName, String activityAlias) {
        this.moduleName = moduleName;
        this.activityAlias = activityAlias;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getActivityAlias() {
        return activityAlias;
    }

    /** The intent to start: the activity is found by its alias as an action in the app. */
    public Intent createIntent(android.content.Context context) {
        Intent intent = new Intent(activityAlias);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
