// Stands in for the maker's module-binding framework (v1 core): v1.app.base.ui.support.dialog.DialogClickListener, with only the members this project calls.
package v1.app.base.ui.support.dialog;

import android.app.Activity;
import android.content.DialogInterface;

public class DialogClickListener {
    public void onClick(Activity a0, DialogInterface a1, int a2) {
    }

    public void onCancel(Activity a0, DialogInterface a1) {
    }
}
