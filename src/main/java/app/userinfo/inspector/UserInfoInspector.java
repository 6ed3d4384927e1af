/*
 * Lifecycle contract for an inspector attached to an Activity, with a visibility flag.
 */
package app.userinfo.inspector;

import android.app.Activity;

public interface UserInfoInspector {
    void attach(Activity activity);

    boolean isVisible();

    void onDestroy();

    void setVisible(boolean visible);

    void start();
}
