// Stands in for the app framework's activity state check (shrunk to package v1.core.framework.support.check),
// reached through the interface bus: whether an activity must close at once.
package v1.core.framework.support.check;

import android.app.Activity;

public interface ActivityStateChecker {
    boolean needFinish(Activity activity);
}
