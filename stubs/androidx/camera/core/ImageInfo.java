/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): metadata of a
 * camera frame.
 */
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
