/*
 * Stand-in for CameraX (androidx.camera:camera-core, Google's repository only): a point to focus
 * on, in normalized (0..1) sensor coordinates.
 */
package androidx.camera.core;

public class MeteringPoint {
    final float x;
    final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
