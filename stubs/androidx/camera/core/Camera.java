/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): a bound camera.
 */
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
