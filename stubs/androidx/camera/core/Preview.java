/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): the preview use
 * case. The stand-in camera has no sensor stream, so nothing reaches the surface.
 */
package androidx.camera.core;

import androidx.camera.core.resolutionselector.ResolutionSelector;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        // Only stored; CameraX would hand the provider a surface request once bound.
        this.surfaceProvider = surfaceProvider;
    }

    /** Null, as in CameraX while no stream runs. */
    public ResolutionInfo getResolutionInfo() {
        return null;
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Builder setResolutionSelector(ResolutionSelector resolutionSelector) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
