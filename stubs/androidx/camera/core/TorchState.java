// Stand-in for androidx.camera.core.TorchState (CameraX core).
package androidx.camera.core;

public class TorchState {
    public static final int OFF = 0;
    public static final int ON = 1;

    private TorchState() {
    }
}
