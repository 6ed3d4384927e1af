// Stands in for the maker's module-binding framework (v1 core): v1.app.base.ui.support.dialog.AlbumPicker, with only the members this project calls.
package v1.app.base.ui.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

public class AlbumPicker {
    public static int getSidePadding(Activity a0) {
        return 0;
    }

    public static void fitButtonText(Context a0, Button a1, String a2) {
    }

    public static void setAllCaps(boolean a0) {
    }

    public static void adjustDialogWindow(Dialog a0) {
    }
}
