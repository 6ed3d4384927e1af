// Stand-in for androidx.core.view.NestedScrollingParentHelper (androidx.core): keeps the accepted nested scroll axes.
package androidx.core.view;

import android.view.View;
import android.view.ViewGroup;

public class NestedScrollingParentHelper {
    private int mNestedScrollAxes;

    public NestedScrollingParentHelper(ViewGroup viewGroup) {
    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedScrollAxes = axes;
    }

    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        mNestedScrollAxes = axes;
    }

    public int getNestedScrollAxes() {
        return mNestedScrollAxes;
    }

    public void onStopNestedScroll(View target) {
        mNestedScrollAxes = 0;
    }

    public void onStopNestedScroll(View target, int type) {
        mNestedScrollAxes = 0;
    }
}
