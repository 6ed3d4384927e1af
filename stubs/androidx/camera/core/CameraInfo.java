// Stand-in for androidx.camera.core.CameraInfo (CameraX core): the state of a bound camera.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<Integer> getTorchState();

    boolean hasFlashUnit();

    int getSensorRotationDegrees();
}
