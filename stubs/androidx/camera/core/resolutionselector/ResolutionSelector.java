/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): how a use case
 * picks its size. The stand-in camera has no sensor sizes to pick from: its frames have the size
 * of the image handed in, so the choices are taken and not applied.
 */
package androidx.camera.core.resolutionselector;

public final class ResolutionSelector {
    public static final class Builder {
        public Builder setAspectRatioStrategy(AspectRatioStrategy aspectRatioStrategy) {
            return this;
        }

        public Builder setResolutionStrategy(ResolutionStrategy resolutionStrategy) {
            return this;
        }

        public Builder setResolutionFilter(ResolutionFilter resolutionFilter) {
            return this;
        }

        public ResolutionSelector build() {
            return new ResolutionSelector();
        }
    }
}
