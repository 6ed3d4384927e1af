// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat (androidx.core): wraps the platform
// AccessibilityNodeInfo.
package androidx.core.view.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {
    private final AccessibilityNodeInfo mInfo;

    private AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        mInfo = info;
    }

    public static AccessibilityNodeInfoCompat wrap(AccessibilityNodeInfo info) {
        return info == null ? null : new AccessibilityNodeInfoCompat(info);
    }

    public AccessibilityNodeInfo unwrap() {
        return mInfo;
    }

    public boolean performAction(int action) {
        return mInfo.performAction(action);
    }

    public boolean performAction(int action, Bundle arguments) {
        return mInfo.performAction(action, arguments);
    }

    public CharSequence getText() {
        return mInfo.getText();
    }

    public CharSequence getContentDescription() {
        return mInfo.getContentDescription();
    }

    public void setText(CharSequence text) {
        mInfo.setText(text);
    }

    public void setContentDescription(CharSequence description) {
        mInfo.setContentDescription(description);
    }

    public void setClassName(CharSequence className) {
        mInfo.setClassName(className);
    }

    public void setClickable(boolean clickable) {
        mInfo.setClickable(clickable);
    }

    public void addAction(int action) {
        mInfo.addAction(action);
    }
}
