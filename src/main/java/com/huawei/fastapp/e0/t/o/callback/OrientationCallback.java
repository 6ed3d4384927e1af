/*
 * Lets a caller learn whether screen orientation is locked.
 */
package com.huawei.fastapp.e0.t.o.callback;

public interface OrientationCallback {
    void setOrientationLocked(boolean isOrientationLocked);
}
