// Stand-in for the JS bridge's pseudo-class state tracker of a component (returned by
// the component's getCardPseudoUtil): records which view is active between begin/end updates.
package com.taobao.weex.ui.component;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class CardPseudoUtil {
    private final Set<Integer> mUpdating = new HashSet<>();
    private boolean mResetEnabled = true;
    private boolean mActive;

    public void updateState(View view, boolean isActive) {
        mActive = isActive;
    }

    public void beginUpdate(int identity) {
        mUpdating.add(identity);
    }

    public void endUpdate(int identity) {
        mUpdating.remove(identity);
    }

    public boolean isUpdating(int identity) {
        return mUpdating.contains(identity);
    }

    public void setResetEnabled(boolean enabled) {
        mResetEnabled = enabled;
    }

    public boolean isResetEnabled() {
        return mResetEnabled;
    }

    public boolean isActive() {
        return mActive;
    }
}
