/*
 * Holds one recent task found by ActivityBackUtil: the task ids, the base intent, the resolved
 * activity and its package. Those fields are final and package-private, and moveTaskOrStart reads
 * them directly. Only the selected flag can change.
 */
package app.activity.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class RecentTask {

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean selected;

    final ResolveInfo resolveInfo;
    final Intent intent;
    final int taskId;
    final int persistentId;
    final String packageName;

    public RecentTask(int id, int persistentId, ResolveInfo resolveInfo, Intent intent,
                      String packageName) {
        this.resolveInfo = resolveInfo;
        this.intent = intent;
        this.taskId = id;
        this.persistentId = persistentId;
        this.packageName = packageName;
    }

    public boolean isUnresolved() {
        return resolveInfo == null;
    }

    /**
     * An empty instance has taskId -1, which moveTaskOrStart treats as not running, and
     * isUnresolved returns true for it.
     */
    public RecentTask() {

        resolveInfo = null;
        intent = null;
        taskId = -1;
        persistentId = -1;
        packageName = null;
    }

}
