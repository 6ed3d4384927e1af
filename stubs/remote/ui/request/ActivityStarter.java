// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): ui.request.ActivityStarter, which opens a module's activity.
package remote.ui.request;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class ActivityStarter {
    private static final ActivityStarter INSTANCE = new ActivityStarter();

    public static ActivityStarter getInstance() {
        return INSTANCE;
    }

    public boolean startActivity(Context context, ActivityRequest request, Intent extras) {
        if (context == null || request == null) {
            return false;
        }
        Intent intent = request.createIntent(context);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
