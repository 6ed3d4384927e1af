// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (material, not served): a platform Dialog
// whose window sits at the bottom of the screen.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;

public class BottomSheetDialog extends Dialog {
    private BottomSheetBehavior<FrameLayout> behavior;

    public BottomSheetDialog(Context context) {
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected BottomSheetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The behavior of the sheet; the dialog starts hideable, and hiding the sheet cancels it.
     */
    public BottomSheetBehavior<FrameLayout> getBehavior() {
        if (behavior == null) {
            behavior = new BottomSheetBehavior<>();
            behavior.setHideable(true);
            behavior.setStateListener(newState -> {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            });
        }
        return behavior;
    }

    private void supportRequestWindowFeature(int featureId) {
        requestWindowFeature(featureId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
