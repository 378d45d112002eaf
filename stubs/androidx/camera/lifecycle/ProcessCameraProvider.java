/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, Google's
 * repository only) and the camera device behind it. The camera is a device: there is none here,
 * so no frames come by themselves. feedFrame(Bitmap) is the stand-in's entry point: the camera
 * "sees" the image once and hands it to every bound ImageAnalysis whose lifecycle owner is
 * started. The bound camera has a torch (enableTorch switches what getTorchState reports), a 1x-4x
 * digital zoom, and a fixed focus.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // Complete at once; CameraX's future completes after camera setup.
        return Futures.immediateFuture(INSTANCE);
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            // A use case already bound moves to this owner and the selector is ignored; CameraX
            // throws IllegalArgumentException when a use case is bound to another owner, and picks
            // the camera by the selector.
            bound.put(useCase, owner);
        }
        return new DeviceCamera();
    }

    public synchronized void unbindAll() {
        bound.clear();
    }

    /**
     * Hands bitmap as one camera frame to the analyzer of every bound ImageAnalysis whose owner is
     * started (use cases of destroyed owners are unbound, as CameraX does); returns how many got it.
     */
    public static int feedFrame(Bitmap bitmap) {
        List<ImageAnalysis> started = new ArrayList<>();
        synchronized (INSTANCE) {
            for (Iterator<Map.Entry<UseCase, LifecycleOwner>> it = INSTANCE.bound.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<UseCase, LifecycleOwner> entry = it.next();
                Lifecycle.State state = entry.getValue().getLifecycle().getCurrentState();
                if (state == Lifecycle.State.DESTROYED) {
                    it.remove();
                } else if (entry.getKey() instanceof ImageAnalysis && state.isAtLeast(Lifecycle.State.STARTED)) {
                    started.add((ImageAnalysis) entry.getKey());
                }
            }
        }
        int fed = 0;
        for (ImageAnalysis analysis : started) {
            if (analysis.analyzeFrame(bitmap)) {
                fed++;
            }
        }
        return fed;
    }

    private static final class DeviceCamera implements Camera, CameraControl, CameraInfo {
        private static final float MAX_ZOOM = 4f;

        private final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);
        private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new Zoom(1f));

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
            update(torchState, torch ? TorchState.ON : TorchState.OFF);
            return Futures.immediateVoidFuture();
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            if (ratio < 1f || ratio > MAX_ZOOM) {
                return Futures.immediateFailedFuture(new IllegalArgumentException("zoom ratio out of range: " + ratio));
            }
            update(zoomState, new Zoom(ratio));
            return Futures.immediateVoidFuture();
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            if (linearZoom < 0f || linearZoom > 1f) {
                return Futures.immediateFailedFuture(new IllegalArgumentException("linear zoom out of range: " + linearZoom));
            }
            // Maps linearly onto the ratio, so 0.5 gives 1 + 0.5 × 3 = 2.5x; CameraX interpolates
            // the crop width instead, giving 1 / (1 + 0.5 × (1/4 − 1)) = 1.6x for the same range.
            return setZoomRatio(1f + linearZoom * (MAX_ZOOM - 1f));
        }

        @Override
        public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
            return Futures.immediateFailedFuture(new IllegalStateException("fixed-focus camera"));
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return torchState;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoomState;
        }

        @Override
        public boolean hasFlashUnit() {
            return true;
        }

        @Override
        public boolean isFocusMeteringSupported(FocusMeteringAction action) {
            return false;
        }

        private static <T> void update(MutableLiveData<T> data, T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                data.setValue(value);
            } else {
                data.postValue(value);
            }
        }
    }

    private static final class Zoom implements ZoomState {
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return ratio;
        }

        @Override
        public float getMaxZoomRatio() {
            return DeviceCamera.MAX_ZOOM;
        }

        @Override
        public float getMinZoomRatio() {
            return 1f;
        }

        @Override
        public float getLinearZoom() {
            // So 2.5x reads back as 0.5 here, where CameraX reports 0.8.
            return (ratio - 1f) / (DeviceCamera.MAX_ZOOM - 1f);
        }
    }
}
