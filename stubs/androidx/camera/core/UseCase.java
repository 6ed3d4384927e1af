// Stand-in for androidx.camera.core.UseCase (CameraX core): something a camera is bound to (preview, capture).
package androidx.camera.core;

public abstract class UseCase {
    int targetAspectRatio = AspectRatio.RATIO_4_3;
    private Camera camera;

    public int getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /** The camera this use case is bound to, or null. */
    public Camera getCamera() {
        return camera;
    }

    /** Called by the camera provider when the use case is bound (library-internal in CameraX). */
    public void onAttach(Camera camera) {
        this.camera = camera;
    }

    /** Called by the camera provider when the use case is unbound (library-internal in CameraX). */
    public void onDetach() {
        this.camera = null;
    }
}
