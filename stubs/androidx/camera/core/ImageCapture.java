// Stand-in for androidx.camera.core.ImageCapture (CameraX core): the still-capture use case. It keeps its flash and
// capture modes; a capture needs a bound camera and, with no camera device in this stand-in, reports an error.
package androidx.camera.core;

import android.net.Uri;
import android.util.Rational;

import java.io.File;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;
    public static final int FLASH_MODE_AUTO = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public static final int ERROR_INVALID_CAMERA = 4;

    private final int captureMode;
    private int flashMode;
    private Rational cropAspectRatio;

    ImageCapture(int captureMode, int flashMode, int aspectRatio) {
        this.captureMode = captureMode;
        this.flashMode = flashMode;
        this.targetAspectRatio = aspectRatio;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * Only stored, and nothing in this stub reads it, while CameraX crops captured images to this
     * ratio.
     */
    public void setCropAspectRatio(Rational aspectRatio) {
        this.cropAspectRatio = aspectRatio;
    }

    /**
     * Never captures: this stub reports ERROR_CAMERA_CLOSED for a bound use case and
     * ERROR_INVALID_CAMERA for an unbound one, in both cases through the executor, whereas CameraX
     * takes and saves a picture with a bound camera.
     */
    public void takePicture(final OutputFileOptions outputFileOptions, Executor executor,
            final OnImageSavedCallback imageSavedCallback) {
        final ImageCaptureException error = getCamera() != null
                ? new ImageCaptureException(ERROR_CAMERA_CLOSED, "No camera device is available", null)
                : new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera [" + this + "]", null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                imageSavedCallback.onError(error);
            }
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Metadata {
        private boolean reversedHorizontal;
        private boolean reversedVertical;
        private android.location.Location location;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }

        public boolean isReversedVertical() {
            return reversedVertical;
        }

        public void setReversedVertical(boolean reversedVertical) {
            this.reversedVertical = reversedVertical;
        }

        public android.location.Location getLocation() {
            return location;
        }

        public void setLocation(android.location.Location location) {
            this.location = location;
        }
    }

    public static final class OutputFileOptions {
        private final File file;
        private final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public File getFile() {
            return file;
        }

        public Metadata getMetadata() {
            return metadata;
        }

        public static final class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {
        private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
        private int flashMode = FLASH_MODE_OFF;
        private int aspectRatio = AspectRatio.RATIO_4_3;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode, flashMode, aspectRatio);
        }
    }
}
