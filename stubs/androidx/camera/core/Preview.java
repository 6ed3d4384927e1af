// Stand-in for androidx.camera.core.Preview (CameraX core): the preview use case and the surface provider it draws
// into.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    /**
     * Only stores the provider, whereas CameraX also requests a surface from it once the use case
     * is bound.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public static final class Builder {
        private int aspectRatio = AspectRatio.RATIO_4_3;

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Preview build() {
            Preview preview = new Preview();
            preview.targetAspectRatio = aspectRatio;
            return preview;
        }
    }
}
