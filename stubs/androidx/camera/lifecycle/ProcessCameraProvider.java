// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX lifecycle): binds use cases to a camera of
// the device for a lifecycle owner. It looks the camera up through the platform CameraManager (by lens facing);
// with no such camera, binding fails as CameraX does. The bound camera keeps torch and zoom state.
package androidx.camera.lifecycle;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;
    private final Context context;
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider(context);
        }
        return Futures.immediateFuture(instance);
    }

    /**
     * The lifecycle owner is ignored and each call makes a new camera, whereas CameraX ties the
     * binding to the owner's lifecycle.
     */
    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
            UseCase... useCases) {
        String cameraId = findCamera(cameraSelector);
        if (cameraId == null) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        BoundCamera camera = new BoundCamera(cameraId);
        for (UseCase useCase : useCases) {
            if (!bound.contains(useCase)) {
                bound.add(useCase);
            }
            useCase.onAttach(camera);
        }
        return camera;
    }

    private String findCamera(CameraSelector selector) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                Integer wanted = selector.getLensFacing();
                if (wanted == null || facing == null) {
                    return id;
                }
                boolean front = facing == CameraCharacteristics.LENS_FACING_FRONT;
                if (front == (wanted == CameraSelector.LENS_FACING_FRONT)) {
                    return id;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
        return null;
    }

    public boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bound.remove(useCase);
            useCase.onDetach();
        }
    }

    public void unbindAll() {
        unbind(bound.toArray(new UseCase[0]));
    }

    public List<UseCase> getBoundUseCases() {
        return new ArrayList<>(Arrays.asList(bound.toArray(new UseCase[0])));
    }

    private static final class BoundCamera implements Camera, CameraControl, CameraInfo {
        private final String cameraId;
        private final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);
        private float zoomRatio = 1f;

        BoundCamera(String cameraId) {
            this.cameraId = cameraId;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            // Always succeeds even though hasFlashUnit is false, whereas CameraX fails the future
            // when the camera has no flash unit.
            torchState.postValue(torch ? 1 : 0);
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            zoomRatio = ratio;
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            // Sets the ratio to 1 + linearZoom with no range check; CameraX maps 0..1 onto the
            // camera's zoom range and fails outside it.
            zoomRatio = 1f + linearZoom;
            return Futures.immediateFuture(null);
        }

        @Override
        public androidx.lifecycle.LiveData<Integer> getTorchState() {
            return torchState;
        }

        @Override
        public boolean hasFlashUnit() {
            // Fixed to false here; CameraX reads the camera's flash availability.
            return false;
        }

        @Override
        public int getSensorRotationDegrees() {
            // Fixed to 0 here; CameraX derives the value from the sensor orientation.
            return 0;
        }
    }
}
