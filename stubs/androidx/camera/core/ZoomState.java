/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): the zoom of a
 * bound camera.
 */
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    float getLinearZoom();
}
