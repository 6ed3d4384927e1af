/*
 * A bottom-sheet dialog that sizes its window by the device's column grid and stays fully
 * expanded. Each constructor records the orientation and smallest screen width, and onCreate sets
 * the window width. Callers must invoke handleConfigurationChange themselves; it recomputes the
 * width only when one of the recorded values has changed.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

/**
 * MenuBottomDialog
 *
 */

public class MenuBottomDialog extends BottomSheetDialog {
    private static final String TAG = "MenuBottomDialog";

    /**
     * Stays at -1 only if the configuration was null at construction; then the first
     * handleConfigurationChange call differs from any real orientation and always resizes.
     */
    private int screenOrientation = -1;

    private int screenWidthDp = -1;

    public MenuBottomDialog(@NonNull Context context) {
        super(context);
        readConfiguration(context);
    }

    public MenuBottomDialog(@NonNull Context context, int theme) {
        super(context, theme);
        readConfiguration(context);
    }

    protected MenuBottomDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        readConfiguration(context);
    }

    private void readConfiguration(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration != null) {
            screenOrientation = configuration.orientation;
            // Records smallestScreenWidthDp rather than the current width, so rotating alone
            // changes only the orientation field.
            screenWidthDp = configuration.smallestScreenWidthDp;
        }
    }

    private void updateWindowWidth() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext());
        hwColumnSystem.updateConfigation(getContext());
        Object object = getContext().getSystemService(Context.WINDOW_SERVICE);
        if (!(object instanceof WindowManager)) {
            return;
        }
        // On 8- or 12-column grids the dialog takes the width of six columns. On any other count,
        // including 2 or 4, it fills the whole width; in both cases the height matches the parent.
        if (ColumnSystemUtils.isEightColumns(hwColumnSystem) || ColumnSystemUtils.isTwelveColumns(hwColumnSystem)) {
            // for 8,12 columns system
            int windowWidth = (int)hwColumnSystem.getColumnWidth( 6);
            window.setLayout(windowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // for two or four columns system
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void handleConfigurationChange(Configuration configuration) {
        int orientation = configuration.orientation;
        int screenWidthDpValue = configuration.smallestScreenWidthDp;
        // Both values must match the recorded ones to skip. For example, rotating from portrait to
        // landscape changes the orientation and triggers a resize even when the smallest width
        // stays the same.
        if (orientation == screenOrientation && screenWidthDpValue == screenWidthDp) {
            // do nothing if no orientation and smallest-screen-width not change
            return;
        }
        updateWindowWidth();
        screenOrientation = orientation;
        screenWidthDp = screenWidthDpValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateWindowWidth();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens fully expanded with hiding and dragging disabled, so the user cannot swipe the
        // sheet down or collapse it.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        getBehavior().setHideable(false);
        getBehavior().setDraggable(false);
    }
}
